/*
 * Simulates a static memory block with an address bus, a data bus that is both read and driven,
 * and three active-low controls CE, OE and WE, and draws it on the circuit grid with live address
 * and data readouts. createEnginePeer wires the pins into an engine peer and resets all timing
 * state; each later evaluateOutput call decodes both buses, turns control levels into edge times,
 * and from them decides when a write ends and when outputs change, go undefined or float. A write
 * either stores the word, or marks one word or the whole memory undefined when timing limits are
 * broken. Sizes and timing limits are saved and loaded as a 19-field string and edited in the
 * inner RamProperties panel, whose getters accept a typed value only if it fits the limits already
 * accepted for related fields. respondToChanges applies the panel and keeps the sizes from before
 * the first edit, which restoreOriginalProperties and a failure while applying fall back to.
 */
package sim.lib.memory;

import gjt.BulletinLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Shape;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileWriter;
import java.io.IOException;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.MainWindow;
import sim.SaveLoadShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineException;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.util.DialogButton;
import sim.util.SimSeparator;

/**
 * class for the Ram.
 * The Ram is a memory element containing <code>2^addressLenght</code>
 * elements each of <code>busSize</code> bits.
 * The data word are written or read on the data bus when the control signals
 * inCE, inOE, inWE are enabled.
 * @see MemoryStructure
 *
 */
public class Ram extends MemoryStructure
    {

        /**
         * the icon
         */
        private static Image ICON=GuiFileLink.getImage(
                "sim/lib/memory/RamIcon.gif");

    
        /**
         *
         * @return the icon
         */
        public Image getIcon()
            {
                // The same static image is returned for every instance; it is loaded once when the
                // class is initialised.
                return ICON;
            }

        /**
         *
         * @return the string "RAM"
         */
        public String getBubbleHelp()
            {
                return "RAM";
            }


        /**
         * Creates a new <code>Ram</code> instance.
         *
         */
        public Ram()
            {
                super();
                // The default title drawn in the middle of the body; respondToChanges replaces it
                // with the name accepted in the property panel.
                ComponentName="RAM";
            }


        /**
         * Builds a fresh RAM with the same bus size and address space and newly initialised
         * storage. Neither the stored words, the title nor any timing value is carried over: the
         * copy keeps the timing values its own constructor and field initialisers give it.
         */
        protected Wrapper getCopy()
            {
                Ram result=new Ram();
                result.setBusSize(busSize);
                result.setAddressSpace(addressSpace);
                // Storage is initialised only after both sizes are set, the same order
                // loadWrapper, respondToChanges and restoreOriginalProperties keep, so the new
                // array matches the new dimensions.
                result.initializeMemory();
                return result;
            }

        /**
         * Draws the chip in grid units so it scales with the grid: an 8 by 5 body offset one
         * square from the origin, bus stubs on row 2 at both sides, control stubs hanging from the
         * bottom edge, labels, and two readout boxes showing the current address and data word.
         * Nothing is drawn while the component is hidden.
         */
        public void paint(Graphics g)
            {
                if (isVisible())
                    {
                        int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
                        // Quarter of a grid square, by integer division, used for text size and
                        // box placement. Example: gridGap 8 gives 2; gridGap 10 also gives 2.
                        int increment=gridGap/4;
                    
                        g.setColor(Color.lightGray);
                        // Light grey backgrounds of the two readout boxes. With gridGap 8
                        // (increment 2) the address box is at (8,26) and the data box at (44,26),
                        // each 28 by 10 pixels.
                        g.fillRect(gridGap,13*increment,14*increment,5*increment);
                        g.fillRect(22*increment,13*increment,14*increment,5*increment);
                    
                        g.setColor(brush);
                        // The body spans grid columns 1 to 9 and rows 1 to 6. The three stubs at
                        // columns 2, 5 and 8 run from row 6 to row 7, exactly where droped places
                        // CE, WE and OE.
                        g.drawRect(gridGap,gridGap,8*gridGap,5*gridGap);
                        g.drawLine(2*gridGap,6*gridGap,2*gridGap,7*gridGap);
                        g.drawLine(5*gridGap,6*gridGap,5*gridGap,7*gridGap);
                        g.drawLine(8*gridGap,6*gridGap,8*gridGap,7*gridGap);

                        // Three-pixel-thick bus stubs centred on row 2: the left one leads to the
                        // address pins at the component origin column, the right one to the data
                        // pins ten columns over, matching the offsets used by canDrop and droped.
                        g.fillRect(0,2*gridGap-1,gridGap,3);
                        g.fillRect(9*gridGap,2*gridGap-1,gridGap,3);
                        
                        g.setFont(new Font(Wrapper.FONT_NAME,Font.BOLD,3*increment));
                        FontMetrics fm=g.getFontMetrics(g.getFont());
                        // Bold title centred on column 5, the horizontal middle of the body, with
                        // its baseline on row 2.
                        g.drawString(ComponentName,5*gridGap-fm.stringWidth(ComponentName)/2,2*gridGap);
                        
                        g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN, 3*increment));
                        fm=g.getFontMetrics(g.getFont());
                        // Bus range labels. Example: requiredAddress 4 gives "A3-0" at the left;
                        // busSize 8 gives "D7-0", right-aligned one increment inside the right
                        // edge of the body.
                        g.drawString("A"+(requiredAddress-1)+"-0",gridGap+increment,12*increment);
                        String toDraw="D"+(busSize-1)+"-0";
                        g.drawString(toDraw,9*gridGap-increment-fm.stringWidth(toDraw),12*increment);

                        // Three underscores one text height above each control name act as an
                        // overbar, marking CE, OE and WE as active-low inputs.
                        g.drawString("___",2*gridGap-fm.stringWidth("___")/2,23*increment-fm.getHeight());
                        g.drawString("CE",2*gridGap-fm.stringWidth("CE")/2,23*increment);

                        g.drawString("___",8*gridGap-fm.stringWidth("___")/2,23*increment-fm.getHeight());
                        g.drawString("OE",8*gridGap-fm.stringWidth("OE")/2,23*increment);
                    
                        g.drawString("___",5*gridGap-fm.stringWidth("___")/2,23*increment-fm.getHeight());
                        g.drawString("WE",5*gridGap-fm.stringWidth("WE")/2,23*increment);


                        g.drawRect(gridGap,13*increment,14*increment,5*increment);
                        g.drawRect(22*increment,13*increment,14*increment,5*increment);

                        // The clip is narrowed to each readout box in turn so a hex string wider
                        // than its box is cut off instead of overlapping the body; the saved clip
                        // is put back afterwards.
                        Shape old=g.getClip();
                        // Each readout is skipped while its string is null, leaving an empty grey
                        // box.
                        if (addressToDraw!=null)
                            {
                                g.setClip(gridGap,13*increment,14*increment,5*increment);
                                g.drawString(addressToDraw,11*increment-fm.stringWidth(addressToDraw)/2,17*increment);
                            }
                    
                        if (dataToDraw!=null)
                            {
                                g.setClip(22*increment,13*increment,14*increment,5*increment);
                                g.drawString(dataToDraw,29*increment-fm.stringWidth(dataToDraw)/2,17*increment);
                            }
                        g.setClip(old);
                    }
            } // end of paint

        /**
         * inWE
         */
        protected Junction notWE=null;


        /**
         * A drop is allowed only if all five pin groups fit: address lines at the origin row 2,
         * data lines ten columns right, and one-wide CE, WE and OE pins at columns 2, 5 and 8 of
         * row 7. The && chain stops testing after the first failure.
         */
        public boolean canDrop()
            {
                boolean result=Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2,requiredAddress);
                result=result&&Wrapper.canDropJuncion(gridLocation.x+10,gridLocation.y+2,busSize);
                result=result&&Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+7,1);
                result=result&&Wrapper.canDropJuncion(gridLocation.x+5,gridLocation.y+7,1);
                result=result&&Wrapper.canDropJuncion(gridLocation.x+8,gridLocation.y+7,1);
                return result;
            }

        /**
         * Creates the pins at the same offsets canDrop tested and draws the component in black.
         * Resetting oldBusSize to 0 drops any size baseline, so the next property change records
         * the current sizes afresh.
         */
        public void droped()
            {
                address=Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,requiredAddress);
                data=Wrapper.setPinAt(gridLocation.x+10,gridLocation.y+2,busSize);
                notCE=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+7,1);
                notWE=Wrapper.setPinAt(gridLocation.x+5,gridLocation.y+7,1);
                notOE=Wrapper.setPinAt(gridLocation.x+8,gridLocation.y+7,1);
                changeColor(Color.black);
                oldBusSize=0;
            }
    
        /**
         * Detaches all five pins while the component is picked up and highlights it in green;
         * droped or checkAfterSelected deal with the pins once it is put down.
         */
        public void selected()
            {
                address.removePin();
                data.removePin();
                notCE.removePin();
                notOE.removePin();
                notWE.removePin();
                changeColor(Color.green);
            }
    
        /**
         * Runs Wrapper.checkPin on each of the five pin groups after a selection ends.
         */
        public void checkAfterSelected()
            {
                Wrapper.checkPin(address);
                Wrapper.checkPin(data);
                Wrapper.checkPin(notCE);
                Wrapper.checkPin(notOE);
                Wrapper.checkPin(notWE);
            }




        /**
         * Write timing limits in the same time units as the simulation clock; the property panel
         * labels them. aw, address valid to end of write: a write ending less than aw after the
         * last address change undefines the whole memory.
         */
        protected double aw=10.5;
        /**
         * Address set-up: if the write started less than as after the last address change, the
         * whole memory is undefined when the write ends.
         */
        protected double as=2.0;
        /**
         * Write pulse width: a write lasting less than wp undefines the addressed word instead of
         * storing it.
         */
        protected double wp=7.0;
        /**
         * Write recovery: length of the window after the end of a write in which a data bus change
         * is handled; outputs are floated at stopWriting+wr.
         */
        protected double wr=0.5;
        /**
         * Write to output: when a write starts, outputs still driven by a read float this long
         * afterwards.
         */
        protected double whz=5.0;
        /**
         * Data to write pulse overlap: the data bus must have held its value at least dw before
         * the write ends, otherwise the addressed word is undefined.
         */
        protected double dw=3.5;
        /**
         * Data hold: a data change before stopWriting+dh keeps the written value on the outputs
         * until that time, after which they are undefined.
         */
        protected double dh=0.5;
        /**
         * Output active from end of write: when a read is enabled as a write ends, valid output
         * starts ow later.
         */
        protected double ow=0.5;
    

        /**
         * Times of the last high-to-low and low-to-high edges of the WE input, set only on a
         * transition so repeated evaluations at one level leave them alone.
         */
        protected double notWE_goesLow;
        protected double notWE_goesHigh;
        /**
         * True while WE is high or undefined, that is inactive; false while it is a defined low.
         */
        protected boolean pastNotWE;
        /**
         * Start and end times of the current or last write; a write ends on the first evaluation
         * after its start where CE or WE is no longer active.
         */
        protected double startWriting;
        protected double stopWriting;
        /**
         * Time of the last change of the data bus value; a change to or from undefined counts.
         */
        private double dataChange;
        /**
         * Last decoded data bus value, or -1 while any data line is undefined.
         */
        private long oldData;
        /**
         * The value the last completed write stored, or -1 when that write undefined the word or
         * the memory; used for the data hold window.
         */
        private  long writtenData;
        /**
         * False from the end of a write until the first data bus change inside the recovery window
         * is handled, so each write is followed by at most one hold adjustment.
         */
        private boolean dataHandled;
        private boolean isWriting;
        /**
         * Number of address lines before the first unconfirmed property change; converted back to
         * a word count with 2^n when sizes are rolled back.
         */
        private int oldAddressSpace;

        /**
         * Decodes the address and data buses, updates the CE, OE and WE edge times, then takes one
         * of two paths. While CE and WE are not both low it finishes a pending write and handles
         * read enable, disable and address changes; while both are low it only starts a write.
         * Output changes are scheduled at future times through the inherited output helpers rather
         * than applied at currentTime.
         */
        public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer) throws EngineException
            {
                boolean foundUndefined=false;
                long base=1;
                long newValue=0;
                int loop;

                /* compute the new value of inputAdress */
                for (loop=0;loop<requiredAddress && !foundUndefined;loop++)
                    {
                        // Address lines sit at inputs 3+busSize upward, least significant first.
                        // Example with 3 lines A0=1, A1=0, A2=1: 1 + 4 = 5. The first undefined
                        // line makes the whole address -1 and stops the loop.
                        if (currentInputs[3+loop+busSize].isUndefined())
                            {
                                foundUndefined=true;
                                newValue=-1;
                            }
                        else if (currentInputs[3+loop+busSize].getValue())
                            newValue=newValue+base;
                        base=2*base;
                    }
            
                // A change is recorded with its time, and addressHandled is cleared so the read
                // code reschedules the outputs once for the new address; -1 and a defined address
                // count as different values.
                if (newValue!=oldAddress)
                    {
                        addressChange=currentTime;
                        oldAddress=(int)newValue;
                        addressHandled=false;
                    
                        /* treat the new address drawing */
                        if (oldAddress==-1)
                            {
                                // An undefined address shows one dash per hex digit in both
                                // readouts.
                                addressToDraw="-";
                                dataToDraw="-";
                                for (newValue=1;newValue<addressLenght;newValue++)
                                    addressToDraw=addressToDraw+"-";
                                for (newValue=1;newValue<wordLenght;newValue++)
                                    dataToDraw=dataToDraw+"-";
                            }
                        else
                            {
                                // Hex address left-padded with zeros to addressLenght digits, e.g.
                                // address 5 with two digits gives "05". The data readout is built
                                // from the highest stored digit down, since index 0 of a memory
                                // row holds the least significant digit.
                                addressToDraw=Integer.toHexString(oldAddress);
                                for (newValue=addressToDraw.length();newValue<addressLenght;newValue++)
                                    addressToDraw="0"+addressToDraw;
                                dataToDraw=new Character(memoryContent[oldAddress][wordLenght-1]).toString();
                                for (newValue=1;newValue<wordLenght;newValue++)
                                    dataToDraw=dataToDraw+memoryContent[oldAddress][wordLenght-(int)newValue-1];
                                addressToDraw=addressToDraw.toUpperCase();
                                dataToDraw=dataToDraw.toUpperCase();
                            }
                        // Repaints only this component so the readouts follow the address.
                        CentralPanel.ACTIVE_GRID.paintComponent(this);
                    }

                // end of evaluating the new value of address bus 

                // read the new value for the input bus
                foundUndefined=false;
                base=1;
                newValue=0;
                // Data lines are inputs 3 to 2+busSize, decoded the same way. The same nodes are
                // also this component's outputs, so the value read includes what the RAM itself
                // drives.
                for (loop=0;loop<busSize && !foundUndefined;loop++)
                    {
                        if (currentInputs[3+loop].isUndefined())
                            {
                                foundUndefined=true;
                                newValue=-1;
                            }
                        else if (currentInputs[3+loop].getValue())
                            newValue=newValue+base;
                        base=2*base;
                    }

                // dataChange moves only when the decoded value differs, which is what the dw
                // overlap check and the hold window below measure from.
                if (newValue!=oldData)
                    {
                        dataChange=currentTime;
                        oldData=newValue;
                    }
                // end of reading the input bus

                /* test the control signals inCE,inWE,inOE */
                if ((!currentInputs[0].isUndefined())&&(!currentInputs[0].getValue()))
                    {
                        if (pastNotCE)
                            notCE_goesLow=currentTime;
                        pastNotCE=false;
                    }
                else
                    {
                        if (!pastNotCE)
                            notCE_goesHigh=currentTime;
                        pastNotCE=true;
                    }

                if ((!currentInputs[1].isUndefined())&&(!currentInputs[1].getValue()))
                    {
                        if (pastNotOE)
                            notOE_goesLow=currentTime;
                        pastNotOE=false;
                    }
                else
                    {
                        if (!pastNotOE)
                            notOE_goesHigh=currentTime;
                        pastNotOE=true;
                    }

                // WE is tracked exactly like CE and OE; the three edge times feed the read and
                // write decisions below.
                if ((!currentInputs[2].isUndefined())&&(!currentInputs[2].getValue()))
                    {
                        if (pastNotWE)
                            notWE_goesLow=currentTime;
                        pastNotWE=false;
                    }
                else
                    {
                        if (!pastNotWE)
                            notWE_goesHigh=currentTime;
                        pastNotWE=true;
                    }
                /* end of  testing the control signals inCE,inWE,inOE. results in pastNotCE,
                   pastNotWE, pastNotOE, notCE_goesHigh, notCE_goesLow, etc */

                /* not writing: handle the end of a write, if any, and the reading */
                if (pastNotCE||pastNotWE)
                    {
                        // A write ends here only if time has moved past its start; a pulse that
                        // starts and ends at the same time is dropped without storing. Example
                        // with as 2, aw 10.5, wp 7, dw 3.5: address changed at 0, write 5 to 15,
                        // data changed at 10 gives 15 ≥ 10.5, 5 ≥ 2, pulse 10 ≥ 7 and 5 ≥ 3.5, so
                        // the word is stored; data changed at 13 leaves only 2, so the word is
                        // undefined.
                        if (isWriting && currentTime>startWriting)
                            {
                                dataHandled=false;
                                stopWriting=currentTime;
                                if ((currentTime-addressChange)<aw||(startWriting-addressChange)<as)
                                    {
                                        undefineWholeMemory();
                                        writtenData=-1;
                                    }
                                // if the write pulse is too small or a little overlapp is too small 
                                else if ((currentTime-startWriting)<wp||(currentTime-dataChange)<dw)
                                    {
                                        writeUndefineToMemory(oldAddress);
                                        writtenData=-1;
                                    }
                                else 
                                    {
                                        writeDataToMemory(oldAddress,oldData);
                                        writtenData=oldData;
                                    }
                            }
                        // Cleared on every evaluation here, so a write is finished at most once
                        // and the next CE or WE low edge can start a new one.
                        isWriting=false;

                        // Handles the first data change in [stopWriting, stopWriting+wr). Example
                        // with dh 0.2 and wr 0.5, write ended at 20: a change at 20.1 passes the
                        // written value to putData at 20.1, outputs go undefined at 20.2 and float
                        // at 20.5; a change at 20.3 goes undefined at 20.3 and floats at 20.5.
                        // With the defaults dh and wr are both 0.5, so the first branch covers the
                        // whole window.
                        if (dataChange>=stopWriting && dataChange<(stopWriting+wr) && !dataHandled )
                            {
                                if (dataChange<(stopWriting+dh))
                                    {
                                        putData(writtenData,dataChange,peer);
                                        undefineOutputs(stopWriting+dh,peer);
                                        floatOutputs(stopWriting+wr,peer);
                                    }
                                else if (dataChange<stopWriting+wr)
                                    {
                                        undefineOutputs(dataChange,peer);
                                        floatOutputs(stopWriting+wr,peer);
                                    }
                                dataHandled=true;
                            }

                        /* handle the start of read, if any  */
                        if (!pastNotCE && !pastNotOE)
                            {
                                // Read enabled. The edge that happened at this time sets
                                // startPutting, when valid data starts, and the time the outputs
                                // turn undefined. When CE and OE fall together, the slower access
                                // and the slower turn-on apply. Example: oe=3, acs=5 at t=50 give
                                // valid data at 55. A write ending at this time restarts the read
                                // after ow. With no edge now, the earlier times stay.
                                if (notOE_goesLow==currentTime && notCE_goesLow==currentTime)
                                    {
                                        startPutting=currentTime+Math.max(oe,acs);
                                        undefineOutputs(currentTime+Math.max(olz,clz),peer);
                                        addressHandled=false;
                                        isReading=true;
                                    }
                                else if(notOE_goesLow==currentTime)
                                    {
                                        startPutting=currentTime+oe;
                                        undefineOutputs(currentTime+olz,peer);
                                        addressHandled=false;
                                        isReading=true;
                                    }
                                else if (notCE_goesLow==currentTime)
                                    {
                                        startPutting=currentTime+acs;
                                        undefineOutputs(currentTime+clz,peer);
                                        addressHandled=false;
                                        isReading=true;
                                    }
                                else if (stopWriting==currentTime)
                                    {
                                        startPutting=currentTime+ow;
                                        undefineOutputs(startPutting,peer);
                                        addressHandled=false;
                                        isReading=true;
                                    }
                                // Schedules the word for the current address once per read start
                                // or address change. Example with oh 1 and aa 10: address changed
                                // at 100 and data due at 103 (at or after 101), so the word
                                // appears at 103; data already due at 90 is earlier than 101, so
                                // outputs turn undefined at 101 and show the new word at 110.
                                if (!addressHandled)
                                    {
                                        if (startPutting>=(addressChange+oh))
                                            setSignalsAt(oldAddress,startPutting,peer);
                                        else
                                            {
                                                undefineOutputs(addressChange+oh,peer);
                                                setSignalsAt(oldAddress,addressChange+aa,peer);
                                            }
                                        addressHandled=true;
                                    }
                            }
                        else
                            {
                                // Read disabled. If a read was running, outputs float after the
                                // release delay of the edge that just happened, the shorter of ohz
                                // and chz when OE and CE rise together: ohz 4 and chz 6 float at
                                // +4.
                                if (isReading)
                                    {
                                        if (notOE_goesHigh==currentTime && notCE_goesHigh==currentTime)
                                            {
                                                startFloating=currentTime+Math.min(ohz,chz);
                                                floatOutputs(startFloating,peer);
                                            }
                                        else if (notOE_goesHigh==currentTime)
                                            {
                                                startFloating=currentTime+ohz;
                                                floatOutputs(startFloating,peer);
                                            }
                                        else if (notCE_goesHigh==currentTime)
                                            {
                                                startFloating=currentTime+chz;
                                                floatOutputs(startFloating,peer);
                                            }
                                        isReading=false;
                                    }
                                // An address change while outputs are still driven, before their
                                // scheduled float, gets its new word scheduled as in a read, and
                                // the float is scheduled again at startFloating after it.
                                if (!addressHandled && startFloating>addressChange+oh)
                                    {
                                        if (startPutting>=(addressChange+oh))
                                            setSignalsAt(oldAddress,startPutting,peer);
                                        else
                                            {
                                                undefineOutputs(addressChange+oh,peer);
                                                setSignalsAt(oldAddress,addressChange+aa,peer);
                                            }
                                        floatOutputs(startFloating,peer);
                                        addressHandled=true;
                                    }
                            }
                    }
                else
                    {
                        /* handle the start of write, if any  */
                        if (!isWriting && (notCE_goesLow==currentTime || notWE_goesLow==currentTime))
                            {
                                // Start of a write on a CE or WE falling edge while the other is
                                // already low. Driven read outputs float whz later, and a pending
                                // float due later than that is brought forward. Example with whz 5
                                // at t=30: reading floats at 35, a float pending at 40 moves to
                                // 35. Nothing is stored until the write ends.
                                if (isReading)
                                    {
                                        startFloating=currentTime+whz;
                                        floatOutputs(startFloating,peer);
                                        isReading=false;
                                    }
                                else if(startFloating>currentTime+whz )
                                    {
                                        startFloating=currentTime+whz;
                                        floatOutputs(startFloating,peer);
                                    }
                                startWriting=currentTime;
                                isWriting=true;
                            }
                    }
            }

    
    
         
        /**
         * Builds the engine peer and resets every timing and edge variable, so this must run
         * before the evaluateOutput calls of a simulation. Input 0 is CE, 1 is OE, 2 is WE, then
         * the data lines, then the address lines; the outputs are the data lines.
         */
        public void createEnginePeer(EnginePeerList epl)
            {
                // Example: busSize 8 and 4 address lines give 3+8+4 = 15 inputs and 8 outputs.
                EnginePeer ep=new EnginePeer(3+busSize+requiredAddress,busSize,this);
                ep.setInputPin(0  ,notCE.getNodes().getItemAt(0));
                ep.setInputPin(1 ,notOE.getNodes().getItemAt(0));
                ep.setInputPin(2  ,notWE.getNodes().getItemAt(0));
                int loop;
                for (loop=0;loop<busSize;loop++)
                    {
                        // Each data node is both input 3+i and output i, which is how the bus is
                        // read during writes and driven during reads.
                        ep.setInputPin(loop+3,data.getNodes().getItemAt(loop));
                        ep.setOutputPin(loop,data.getNodes().getItemAt(loop));
                    }
                for (loop=0;loop<requiredAddress;loop++)
                    {
                        ep.setInputPin(3+loop+busSize,address.getNodes().getItemAt(loop));
                    }


                notCE_goesLow=0;
                notCE_goesHigh=0;

                notOE_goesLow=0;
                notOE_goesHigh=0;

                notWE_goesLow=0;
                notWE_goesHigh=0;

                // All controls start inactive, so a control that is low on the first evaluation
                // registers as a falling edge at that time.
                pastNotCE=true;
                pastNotOE=true;
                pastNotWE=true;

                // Address -1 matches what an undefined bus decodes to, so no change is recorded
                // until a defined address appears.
                oldAddress=-1;
                addressChange=0;
                addressHandled=false;

                oldData=-1;
                dataChange=0;
                // dataHandled true keeps the hold window code idle until the first write ends.
                dataHandled=true;
            
                // Double.MIN_VALUE is the smallest positive double, not the most negative one, so
                // these times start just above zero.
                startPutting=Double.MIN_VALUE;
                startFloating=Double.MIN_VALUE;
                isReading=false;

                startWriting=Double.MIN_VALUE;
                stopWriting=Double.MIN_VALUE;
                isWriting=false;
                
                epl.insertItem(ep);

                // The memory content editor, when one exists, is prepared before the run starts.
                if (editor!=null)
                    editor.prepareForSimulation();
            }

        /**
         * Marks one word undefined by filling its hex digits with dashes, or the whole memory for
         * address -1. Any editor is told which row changed, and the data readout is rebuilt from
         * the row; all dashes read the same in either digit order.
         */
        private void writeUndefineToMemory(int address)
            {
                if (address==-1)
                    undefineWholeMemory();
                else
                    {
                        int loop;
                        for (loop=0;loop<wordLenght;loop++)
                            memoryContent[address][loop]='-';
                    
                        if (editor!=null)
                            editor.writeTo(address);
                    
                        dataToDraw=new String(memoryContent[address]);
                        // Repaint only the component.
                        CentralPanel.ACTIVE_GRID.paintComponent(this);
                    }
            } // end of writeUndefineToMemory


        /**
         * Stores a value as lowercase hex digits, least significant digit at index 0, or dashes
         * for data -1; address -1 undefines the whole memory. The readout is then rebuilt from the
         * highest digit down and uppercased. The readout rows use oldAddress, which equals the
         * address argument at the only call site.
         */
        private void writeDataToMemory(int address,long data)
            {
                if (address==-1)
                    undefineWholeMemory();
                else if (data==-1)
                    {
                        int loop;
                        for (loop=0;loop<wordLenght;loop++)
                            memoryContent[address][loop]='-';
                    
                        if (editor!=null)
                            editor.writeTo(address);

                        dataToDraw=new String(memoryContent[address]);
                        // Repaint only the component.
                        CentralPanel.ACTIVE_GRID.paintComponent(this);
                    }
                else
                    {
                        // Example with two digits and data 0x3A: "3a" needs no padding, index 0
                        // gets 'a', index 1 gets '3', and the readout shows "3A". Data 5 is padded
                        // to "05".
                        String value=Long.toString(data,16);
                        int loop;
                        for (loop=value.length();loop<wordLenght;loop++)
                            value="0"+value;

                        for (loop=0;loop<wordLenght;loop++)
                            memoryContent[address][loop]=value.charAt(wordLenght-1-loop);


                        if (editor!=null)
                            editor.writeTo(address);

                        dataToDraw=new Character(memoryContent[oldAddress][wordLenght-1]).toString();
                        for (loop=1;loop<wordLenght;loop++)
                            dataToDraw=dataToDraw+memoryContent[oldAddress][wordLenght-loop-1];
                        dataToDraw=dataToDraw.toUpperCase();
                        // Repaint only the component.
                        CentralPanel.ACTIVE_GRID.paintComponent(this);
                    }
            } // end of writeDataToMemory

        /**
         * Fills every row of all addressSpace words with dashes, tells any editor that every row
         * changed, and shows row 0 in the data readout.
         */
        private void undefineWholeMemory()
            {
                int loop,index;
                for (loop=0;loop<addressSpace;loop++)
                    for (index=0;index<wordLenght;index++)
                        memoryContent[loop][index]='-';
                if (editor!=null)
                    editor.writeToEverywhere();
                dataToDraw=new String(memoryContent[0]);
                // Repaint only the component.
                CentralPanel.ACTIVE_GRID.paintComponent(this);
            } // end of undefineWholeMemory


        /**
         * Nineteen values, each followed by the separator, in the order file, bus size, word
         * count, then aa, acs, clz, oe, olz, chz, ohz, oh, aw, as, wp, wr, whz, dw, dh, ow;
         * loadWrapper reads them back by these positions. The address size is saved as a word
         * count, e.g. 256, not as a number of lines.
         */
        public String getSpecificParameters()
            {
                String result=targetFile+Wrapper.SEPARATOR+busSize+Wrapper.SEPARATOR+addressSpace+Wrapper.SEPARATOR;
                result=result+aa+Wrapper.SEPARATOR+acs+Wrapper.SEPARATOR+clz+Wrapper.SEPARATOR+oe+Wrapper.SEPARATOR;
                result=result+olz+Wrapper.SEPARATOR+chz+Wrapper.SEPARATOR+ohz+Wrapper.SEPARATOR+oh+Wrapper.SEPARATOR;
                result=result+aw+Wrapper.SEPARATOR+as+Wrapper.SEPARATOR+wp+Wrapper.SEPARATOR+wr+Wrapper.SEPARATOR;
                result=result+whz+Wrapper.SEPARATOR+dw+Wrapper.SEPARATOR+dh+Wrapper.SEPARATOR+ow+Wrapper.SEPARATOR;
                return result;
            }

        /**
         * load the wrapper parameters from a String array
         * @param specificParameters tipically passed by the getSpecificParameters method of an other wrapper
         * @exception SimException the number of parameters is wrong or a parameter has the wrong type.
         */
        public void loadWrapper(String[] specificParameters) throws SimException
            {
                // The count is checked before any field is touched, so a list of the wrong length
                // changes nothing.
                if (specificParameters.length!=getNumberOfSpecificParameters())
                    throw new SimException("incorrect number of parameters");
                try
                    {
                        targetFile=specificParameters[0];
                        // The word count is passed straight to setAddressSpace, unlike
                        // respondToChanges, which passes 2 to the power of the address line count.
                        // Storage is rebuilt only after every value has parsed.
                        setBusSize(Integer.valueOf(specificParameters[1]).intValue());
                        setAddressSpace(Integer.valueOf(specificParameters[2]).intValue());
                        aa=Double.valueOf(specificParameters[3]).doubleValue();
                        acs=Double.valueOf(specificParameters[4]).doubleValue();
                        clz=Double.valueOf(specificParameters[5]).doubleValue();
                        oe=Double.valueOf(specificParameters[6]).doubleValue();
                        olz=Double.valueOf(specificParameters[7]).doubleValue();
                        chz=Double.valueOf(specificParameters[8]).doubleValue();
                        ohz=Double.valueOf(specificParameters[9]).doubleValue();
                        oh=Double.valueOf(specificParameters[10]).doubleValue();
	    
                        aw=Double.valueOf(specificParameters[11]).doubleValue();
                        as=Double.valueOf(specificParameters[12]).doubleValue();
                        wp=Double.valueOf(specificParameters[13]).doubleValue();
                        wr=Double.valueOf(specificParameters[14]).doubleValue();
                        whz=Double.valueOf(specificParameters[15]).doubleValue();
                        dw=Double.valueOf(specificParameters[16]).doubleValue();
                        dh=Double.valueOf(specificParameters[17]).doubleValue();
                        ow=Double.valueOf(specificParameters[18]).doubleValue();
                        initializeMemory();
                    }
                catch (NumberFormatException nbe)
                    {
                        // A value that fails to parse aborts the load, but fields assigned before
                        // it keep their new values and storage is not rebuilt.
                        throw new SimException("incorrect parameter type");
                    }
            }

        /**
         * get the number of parameters which are needed to be stored
         * @return the number
         */
        public int getNumberOfSpecificParameters()
            {
                // File name, two sizes and sixteen timing values; must match the layout of
                // getSpecificParameters.
                return 19;
            }


        /**
         * Zero means no baseline is held; otherwise the bus size from before the first unconfirmed
         * property change, paired with oldAddressSpace.
         */
        private int oldBusSize=0;

        public boolean hasProperties()
            {
                return true;
            }
        
        public Component getPropertyWindow()
            {
                // The panel is given the address line count, not the word count, and the current
                // timing values as its starting accepted values.
                return new RamProperties(targetFile, ComponentName, busSize,requiredAddress,aa,acs,clz,oe,olz,
                                         chz,ohz,oh,aw,as,wp,wr,whz,dw,dh,ow);
            }

        /**
         * Applies the values the panel's getters return, which are always ones they accepted. The
         * component is erased first while it still has its old size. On the first change since a
         * baseline reset the current sizes are kept so they can be restored later.
         */
        public void respondToChanges(Component property)
            {
                try
                    {
                        CentralPanel.ACTIVE_GRID.eraseComponent(this,false);
                        RamProperties x=(RamProperties)property;
                        aa=x.getAA();
                        acs=x.getACS();
                        clz=x.getCLZ();
                        oe=x.getOE();
                        olz=x.getOLZ();
                        chz=x.getCHZ();
                        ohz=x.getOHZ();
                        oh=x.getOH();
                        aw=x.getAW();
                        as=x.getAS();
                        wp=x.getWP();
                        wr=x.getWR();
                        whz=x.getWHZ();
                        dw=x.getDW();
                        dh=x.getDH();
                        ow=x.getOW();
                    
                        if (oldBusSize==0)
                            {
                                oldBusSize=busSize;
                                oldAddressSpace=requiredAddress;
                            }
                        setBusSize(x.getBusSize());
                        // The panel edits address lines, so the word count is 2^n, e.g. 4 lines
                        // give 16 words.
                        setAddressSpace((int)Math.pow(2,x.getAddressSize()));
                        targetFile=x.getFileName();
                        ComponentName=x.getComponentName();
                        initializeMemory();
                        // Repaint only the component.
                        CentralPanel.ACTIVE_GRID.paintComponent(this);
                    }
                catch (Throwable err)
                    {
                        // Any error while applying, such as a failure to allocate the larger
                        // storage, rolls the sizes back to the baseline, rebuilds storage, clears
                        // the baseline and shows a message. Timings, file and name already
                        // assigned keep their new values.
                        setBusSize(oldBusSize);
                        setAddressSpace((int)Math.pow(2,oldAddressSpace));
                        oldBusSize=0;
                        initializeMemory();
                        // Repaint only the component.
                        CentralPanel.ACTIVE_GRID.paintComponent(this);
                        MainWindow.OK_WINDOW.setDescription("Can not increase memory size");
                        MainWindow.OK_WINDOW.setMessage("fail to allocate more memory");
                        MainWindow.OK_WINDOW.setVisible(true);
                    }

                // Runs after both the normal and the error path, so any open editor always sees
                // the sizes and storage in effect.
                if (editor!=null)
                    editor.changeParameters(memoryContent,targetFile,busSize,addressSpace);
            }

        /**
         * Returns to the sizes recorded before the first unconfirmed change and rebuilds storage;
         * it does nothing when no baseline is held, and clears the baseline once used.
         */
        public void restoreOriginalProperties()
            {
                if (oldBusSize!=0)
                    {
                        setBusSize(oldBusSize);
                        setAddressSpace((int)Math.pow(2,oldAddressSpace));
                        initializeMemory();
                        oldBusSize=0;
                        if (editor!=null)
                            editor.changeParameters(memoryContent,targetFile,busSize,addressSpace);
                    }
            }


        /**
         * Property panel with four stacked sections: name, content file, bus sizes and a scrolling
         * table of sixteen delays. Each text field is checked when Enter is pressed or focus
         * leaves it; the getters, also called by respondToChanges, reparse the field, keep the
         * value only if it passes its rule, and otherwise put the last accepted value back into
         * the field.
         */
        private class RamProperties extends Container implements ActionListener,FocusListener
            {
                private DialogButton browse=new DialogButton("Browse...");
                private TextField editComponentName=new TextField();
                private TextField editFileName=new TextField();
                private TextField editBusSize=new TextField(5);
                private TextField editAddressSize=new TextField(5);

                private TextField editAA=new TextField(5);
                private TextField editACS=new TextField(5);
                private TextField editCLZ=new TextField(5);
                private TextField editOE=new TextField(5);
                private TextField editOLZ=new TextField(5);
                private TextField editCHZ=new TextField(5);
                private TextField editOHZ=new TextField(5);
                private TextField editOH=new TextField(5);
                private TextField editAW=new TextField(5);
                private TextField editAS=new TextField(5);
                private TextField editWP=new TextField(5);
                private TextField editWR=new TextField(5);
                private TextField editWHZ=new TextField(5);
                private TextField editDW=new TextField(5);
                private TextField editDH=new TextField(5);
                private TextField editOW=new TextField(5);


                private Label componentName=new Label("Name");
                private Label content=new Label("Memory Content");
                private Label busSize=new Label("Bus Sizes");
                private Label delays=new Label("Propagation Delays");
                
                /**
                 * Last accepted values, seeded from the constructor arguments. Cross-field rules
                 * compare against these, so edit order matters: with acs 5 and clz 3, typing clz 6
                 * is rejected until acs has been raised to at least 6.
                 */
                private String oldComponentName;
                private String oldName;
                private int oldBusSize;
                private int oldAddressSize;

                private double oldAA;
                private double oldACS;
                private double oldCLZ;
                private double oldOE;
                private double oldOLZ;
                private double oldCHZ;
                private double oldOHZ;
                private double oldOH;
                private double oldAW;
                private double oldAS;
                private double oldWP;
                private double oldWR;
                private double oldWHZ;
                private double oldDW;
                private double oldDH;
                private double oldOW;
                /**
                 * The delay table lives in a scroll pane because sixteen rows do not fit the fixed
                 * panel height set in addNotify.
                 */
                private ScrollPane scroller=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

                public RamProperties(String file,String compName,int bus,int address,double aa,
                                     double acs,double clz,double oe,double olz,
                                     double chz,double ohz,double oh,double aw,double as,
                                     double wp,double wr,double whz,double dw,double dh,double ow)
                    {
                        setLayout(new GridBagLayout());
                        // When MainWindow.MASTER is set, the file name cannot be edited or
                        // browsed, and getFileName then returns the starting name without reading
                        // the field.
                        if (MainWindow.MASTER!=null)
                            {
                                editFileName.setEnabled(false);
                                browse.setEnabled(false);
                            }
                        oldComponentName=compName;
                        oldName=file;
                        oldBusSize=bus;
                        oldAddressSize=address;

                        oldAA=aa;
                        oldACS=acs;
                        oldCLZ=clz;
                        oldOE=oe;
                        oldOLZ=olz;
                        oldCHZ=chz;
                        oldOHZ=ohz;
                        oldOH=oh;
                        oldAW=aw;
                        oldAS=as;
                        oldWP=wp;
                        oldWR=wr;
                        oldWHZ=whz;
                        oldDW=dw;
                        oldDH=dh;
                        oldOW=ow;


                        editComponentName.setText(oldComponentName);
                        editFileName.setText(oldName);
                        editBusSize.setText(Integer.toString(oldBusSize));
                        editAddressSize.setText(Integer.toString(oldAddressSize));
                        editAA.setText(Double.toString(oldAA));
                        editACS.setText(Double.toString(oldACS));
                        editCLZ.setText(Double.toString(oldCLZ));
                        editOE.setText(Double.toString(oldOE));
                        editOLZ.setText(Double.toString(oldOLZ));
                        editCHZ.setText(Double.toString(oldCHZ));
                        editOHZ.setText(Double.toString(oldOHZ));
                        editOH.setText(Double.toString(oldOH));
                        editAW.setText(Double.toString(oldAW));
                        editAS.setText(Double.toString(oldAS));
                        editWP.setText(Double.toString(oldWP));
                        editWR.setText(Double.toString(oldWR));
                        editWHZ.setText(Double.toString(oldWHZ));
                        editDW.setText(Double.toString(oldDW));
                        editDH.setText(Double.toString(oldDH));
                        editOW.setText(Double.toString(oldOW));
                        
                        // Enter and focus loss both trigger validation. The name field is
                        // registered too but has no branch in either handler; its text is checked
                        // only when getComponentName runs.
                        editComponentName.addActionListener(this);
                        browse.addActionListener(this);
                        editFileName.addActionListener(this);
                        editBusSize.addActionListener(this);
                        editAddressSize.addActionListener(this);
                        editAA.addActionListener(this);
                        editACS.addActionListener(this);
                        editCLZ.addActionListener(this);
                        editOE.addActionListener(this);
                        editOLZ.addActionListener(this);
                        editCHZ.addActionListener(this);
                        editOHZ.addActionListener(this);
                        editOH.addActionListener(this);
                        editAW.addActionListener(this);
                        editAS.addActionListener(this);
                        editWP.addActionListener(this);
                        editWR.addActionListener(this);
                        editWHZ.addActionListener(this);
                        editDW.addActionListener(this);
                        editDH.addActionListener(this);
                        editOW.addActionListener(this);

                        editComponentName.addFocusListener(this);
                        editFileName.addFocusListener(this);
                        editBusSize.addFocusListener(this);
                        editAddressSize.addFocusListener(this);
                        editAA.addFocusListener(this);
                        editACS.addFocusListener(this);
                        editCLZ.addFocusListener(this);
                        editOE.addFocusListener(this);
                        editOLZ.addFocusListener(this);
                        editCHZ.addFocusListener(this);
                        editOHZ.addFocusListener(this);
                        editOH.addFocusListener(this);
                        editAW.addFocusListener(this);
                        editAS.addFocusListener(this);
                        editWP.addFocusListener(this);
                        editWR.addFocusListener(this);
                        editWHZ.addFocusListener(this);
                        editDW.addFocusListener(this);
                        editDH.addFocusListener(this);
                        editOW.addFocusListener(this);


                        // Each section is a header label followed by a separator line, above its
                        // controls; the four sections fill rows 0 to 3 of this container's grid
                        // bag.
                        Panel big=new Panel(new BorderLayout(0,15));
                        Panel p=new Panel(new BorderLayout());
                        p.add(componentName,BorderLayout.WEST);
                        p.add(new SimSeparator(),BorderLayout.CENTER);
                        big.add(p,BorderLayout.NORTH);
                        
                        p=new Panel(new GridBagLayout());
                        GridBagConstraints c=new GridBagConstraints();
                        c.gridy=0;
                        c.gridwidth=1;
                        c.gridheight=1;
                        c.anchor=GridBagConstraints.WEST;
                        c.weighty=0.0;
                        c.fill=GridBagConstraints.HORIZONTAL;
                        c.weightx=1.0;
                        c.gridx=0;
                        p.add(editComponentName,c);
                        big.add(p,BorderLayout.CENTER);

                    
                        c.gridx=0;
                        c.insets=new Insets(0,0,0,0);
                        c.weightx=1.0;
                        c.fill=GridBagConstraints.HORIZONTAL;
                        add(big,c);
                    

                        big=new Panel(new BorderLayout(0,15));
                        p=new Panel(new BorderLayout());
                        p.add(content,BorderLayout.WEST);
                        p.add(new SimSeparator(),BorderLayout.CENTER);
                        big.add(p,BorderLayout.NORTH);
                        
                        p=new Panel(new GridBagLayout());
                        c=new GridBagConstraints();
                        c.gridy=1;
                        c.gridwidth=1;
                        c.gridheight=1;
                        c.anchor=GridBagConstraints.WEST;
                        c.weighty=0.0;
                        c.fill=GridBagConstraints.HORIZONTAL;
                        c.weightx=1.0;
                        c.gridx=0;
                        p.add(editFileName,c);

                        c.fill=GridBagConstraints.NONE;
                        c.weightx=0.0;
                        c.gridx=1;
                        c.insets=new Insets(0,10,0,0);
                        p.add(browse,c);
                        big.add(p,BorderLayout.CENTER);

                    
                        c.gridx=0;
                        c.insets=new Insets(0,0,0,0);
                        c.weightx=1.0;
                        c.fill=GridBagConstraints.HORIZONTAL;
                        add(big,c);


                        big=new Panel(new BorderLayout(0,15));
                        p=new Panel(new BorderLayout());
                        p.add(busSize,BorderLayout.WEST);
                        p.add(new SimSeparator(),BorderLayout.CENTER);
                        big.add(p,BorderLayout.NORTH);
                        
                        p=new Panel(new GridBagLayout());
                        // Data size at the left and address line count at the right of one row;
                        // the constraint object reused from the previous section still holds its
                        // row and fill settings apart from those changed here.
                        Panel p2=new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
                        p2.add(new Label("Data"));
                        p2.add(editBusSize);
                        c.fill=GridBagConstraints.NONE;
                        p.add(p2,c);
                        p2=new Panel(new FlowLayout(FlowLayout.RIGHT,0,0));
                        p2.add(new Label("Address"));
                        p2.add(editAddressSize);
                        c.anchor=GridBagConstraints.EAST;
                        c.gridx=1;
                        p.add(p2,c);
                    
                        big.add(p,BorderLayout.CENTER);

                    
                        c.gridx=0;
                        c.gridy=2;
                        c.insets=new Insets(15,0,15,0);
                        c.fill=GridBagConstraints.HORIZONTAL;
                        add(big,c);


                        big=new Panel(new BorderLayout(0,15));
                        p=new Panel(new BorderLayout());
                        p.add(delays,BorderLayout.WEST);
                        p.add(new SimSeparator(),BorderLayout.CENTER);
                        big.add(p,BorderLayout.NORTH);
                        
                        p=new Panel(new GridBagLayout());
                        // Delay table: label in column 0, field in column 1, rows 0 to 15 in the
                        // same order as getSpecificParameters.
                        c.insets=new Insets(2,5,2,0);

                        c.gridy=0;
                        p.add(new Label("address access"),c);
                        c.gridx=1;
                        p.add(editAA,c);

                        c.gridy=1;
                        c.gridx=0;
                        p.add(new Label("chip select access"),c);
                        c.gridx=1;
                        p.add(editACS,c);

                        c.gridy=2;
                        c.gridx=0;
                        p.add(new Label("chip select to output"),c);
                        c.gridx=1;
                        p.add(editCLZ,c);

                        c.gridy=3;
                        c.gridx=0;
                        p.add(new Label("output ebable to output valid"),c);
                        c.gridx=1;
                        p.add(editOE,c);

                        c.gridy=4;
                        c.gridx=0;
                        p.add(new Label("output enable to output"),c);
                        c.gridx=1;
                        p.add(editOLZ,c);

                        c.gridy=5;
                        c.gridx=0;
                        p.add(new Label("chip deselection to output"),c);
                        c.gridx=1;
                        p.add(editCHZ,c);

                        c.gridy=6;
                        c.gridx=0;
                        p.add(new Label("chip disable to output"),c);
                        c.gridx=1;
                        p.add(editOHZ,c);

                        c.gridy=7;
                        c.gridx=0;
                        p.add(new Label("output hold from output change"),c);
                        c.gridx=1;
                        p.add(editOH,c);

                        c.gridy=8;
                        c.gridx=0;
                        p.add(new Label("address valid to end of write"),c);
                        c.gridx=1;
                        p.add(editAW,c);

                        c.gridy=9;
                        c.gridx=0;
                        p.add(new Label("address set up"),c);
                        c.gridx=1;
                        p.add(editAS,c);


                        c.gridy=10;
                        c.gridx=0;
                        p.add(new Label("write pulse width"),c);
                        c.gridx=1;
                        p.add(editWP,c);

                        c.gridy=11;
                        c.gridx=0;
                        p.add(new Label("write recovery"),c);
                        c.gridx=1;
                        p.add(editWR,c);

                        c.gridy=12;
                        c.gridx=0;
                        p.add(new Label("write to output"),c);
                        c.gridx=1;
                        p.add(editWHZ,c);

                        c.gridy=13;
                        c.gridx=0;
                        p.add(new Label("data to write pulse overlap"),c);
                        c.gridx=1;
                        p.add(editDW,c);

                        c.gridy=14;
                        c.gridx=0;
                        p.add(new Label("data hold from write"),c);
                        c.gridx=1;
                        p.add(editDH,c);

                        c.gridy=15;
                        c.gridx=0;
                        p.add(new Label("output active from end of write"),c);
                        c.gridx=1;
                        p.add(editOW,c);
                    
                        // Scroll steps in pixels: 25 per arrow click, 50 per page click.
                        scroller.getVAdjustable().setBlockIncrement(50);
                        scroller.getVAdjustable().setUnitIncrement(25);
                        p2=new Panel(new BulletinLayout());
                        p2.add(p);
                        scroller.add(p2);
                        big.add(scroller,BorderLayout.CENTER);
                        c.gridx=0;
                        c.gridy=3;
                        c.insets=new Insets(0,0,0,0);
                        add(big,c);
                    }

                /**
                 * Sets a fixed size once the native peer exists: 290 wide, and high enough for
                 * five field heights, three label heights and 175 pixels. Example: fields 25 and
                 * labels 20 high give 125 + 60 + 175 = 360.
                 */
                public void addNotify()
                    {
                        super.addNotify();
                        setSize(290,editBusSize.getPreferredSize().height*5
                                +delays.getPreferredSize().height*3+175);
                        scroller.validate();
                    }

                /**
                 * Enter in a field runs that field's getter, which keeps or reverts the typed
                 * value; the browse button instead opens the file dialog.
                 */
                public void actionPerformed(ActionEvent e)
                    {
                        Component source=(Component)e.getSource();
                        if (source==editFileName)
                            {getFileName();}
                        else if (source==editBusSize)
                            {getBusSize();}
                        else if (source==editAddressSize)
                            {getAddressSize();}
                        else if (source==editAA)
                            { getAA();}
                        else if (source==editACS)
                            { getACS();}
                        else if (source==editCLZ)
                            { getCLZ();}
                        else if (source==editOE)
                            { getOE();}
                        else if (source==editOLZ)
                            { getOLZ();}
                        else if (source==editCHZ)
                            { getCHZ();}
                        else if (source==editOHZ)
                            { getOHZ();}
                        else if (source==editOH)
                            { getOH();}
                        else if (source==editAW)
                            { getAW();}
                        else if (source==editAS)
                            { getAS();}
                        else if (source==editWP)
                            { getWP();}
                        else if (source==editWR)
                            { getWR();}
                        else if (source==editWHZ)
                            { getWHZ();}
                        else if (source==editDW)
                            { getDW();}
                        else if (source==editDH)
                            { getDH();}
                        else if (source==editOW)
                            { getOW();}
                        else if (source==browse)
                            {
                                // Uses the shared file dialog in load mode with a *.mem pattern.
                                // getFile returns null when the dialog is cancelled, leaving the
                                // name unchanged. A chosen file is accepted directly, without the
                                // write test getFileName applies.
                                SaveLoadShortcut.FILEDIALOG.setTitle("Open");
                                SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
                                SaveLoadShortcut.FILEDIALOG.setFile("*.mem");
                                SaveLoadShortcut.FILEDIALOG.setVisible(true);
                                String inFile=SaveLoadShortcut.FILEDIALOG.getFile();
                                if (inFile!=null)
                                    {
                                        oldName=SaveLoadShortcut.FILEDIALOG.getDirectory()+inFile;
                                        editFileName.setText(oldName);
                                    }
                            }
                    }

                /**
                 * Nothing is checked when a field gains focus; validation happens on loss.
                 */
                public void focusGained(FocusEvent e)
                    {}


                public void focusLost(FocusEvent e)
                    {
                        // The cast holds because this listener is only registered on text fields,
                        // not on the browse button.
                        TextField source=(TextField)e.getSource();
                        if (source==editFileName)
                            {getFileName();}
                        else if (source==editBusSize)
                            {getBusSize();}
                        else if (source==editAddressSize)
                            {getAddressSize();}
                        else if (source==editAA)
                            { getAA();}
                        else if (source==editACS)
                            { getACS();}
                        else if (source==editCLZ)
                            { getCLZ();}
                        else if (source==editOE)
                            { getOE();}
                        else if (source==editOLZ)
                            { getOLZ();}
                        else if (source==editCHZ)
                            { getCHZ();}
                        else if (source==editOHZ)
                            { getOHZ();}
                        else if (source==editOH)
                            { getOH();}
                        else if (source==editAW)
                            { getAW();}
                        else if (source==editAS)
                            { getAS();}
                        else if (source==editWP)
                            { getWP();}
                        else if (source==editWR)
                            { getWR();}
                        else if (source==editWHZ)
                            { getWHZ();}
                        else if (source==editDW)
                            { getDW();}
                        else if (source==editDH)
                            { getDH();}
                        else if (source==editOW)
                            { getOW();}

                        source.setText(source.getText());
                    }
                /**
                 * Bus width must be 2 to 32; e.g. "40" or "x" puts the last accepted width back
                 * into the field.
                 */
                public int getBusSize()
                    {
                        try
                            {
                                int newBus=Integer.valueOf(editBusSize.getText()).intValue();
                                if (newBus>1 && newBus<=32)
                                    oldBusSize=newBus;
                                else
                                    editBusSize.setText(Integer.toString(oldBusSize));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editBusSize.setText(Integer.toString(oldBusSize));
                            }
                        return oldBusSize;
                    }

                /**
                 * Address line count must be 2 to 8, giving 4 to 256 words.
                 */
                public int getAddressSize()
                    {
                        try
                            {
                                int newAddress=Integer.valueOf(editAddressSize.getText()).intValue();
                                if (newAddress>1 && newAddress<=8)
                                    oldAddressSize=newAddress;
                                else
                                    editAddressSize.setText(Integer.toString(oldAddressSize));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editAddressSize.setText(Integer.toString(oldAddressSize));
                            }
                        return oldAddressSize;
                    }

                /**
                 * While the file can be edited, a name is accepted only if it can be opened for
                 * appending, which creates a missing file and leaves an existing one unchanged; on
                 * failure the field reverts to the last accepted name.
                 */
                public String getFileName()
                    {
                        String newName=editFileName.getText();
                        if (browse.isEnabled())
                            {
                                try
                                    {
                                        FileWriter f=new FileWriter(newName,true);
                                        f.close();
                                        oldName=newName;
                                    }
                                catch (IOException ex)
                                    {
                                        editFileName.setText(oldName);
                                    }
                            }
                        return oldName;
                    }



                /**
                 * Address access delay: any value of zero or more.
                 */
                public double getAA()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editAA.getText()).doubleValue();
                                if (newValue>=0)
                                    oldAA=newValue;
                                else
                                    editAA.setText(Double.toString(oldAA));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editAA.setText(Double.toString(oldAA));
                            }
                        return oldAA;
                    }

                /**
                 * Chip select access must not be below the accepted chip-select-to-output delay,
                 * the counterpart of the rule in getCLZ; e.g. with clz 3, acs 2 is rejected.
                 */
                public double getACS()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editACS.getText()).doubleValue();
                                if (newValue>=0 && newValue>=oldCLZ)
                                    oldACS=newValue;
                                else
                                    editACS.setText(Double.toString(oldACS));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editACS.setText(Double.toString(oldACS));
                            }
                        return oldACS;
                    }

                /**
                 * Must not exceed the accepted acs, so output from chip select never comes after
                 * valid data.
                 */
                public double getCLZ()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editCLZ.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldACS)
                                    oldCLZ=newValue;
                                else
                                    editCLZ.setText(Double.toString(oldCLZ));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editCLZ.setText(Double.toString(oldCLZ));
                            }
                        return oldCLZ;
                    }

                /**
                 * Output enable to valid output must be at least the accepted olz, mirrored by
                 * getOLZ.
                 */
                public double getOE()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editOE.getText()).doubleValue();
                                if (newValue>=0 && newValue>=oldOLZ)
                                    oldOE=newValue;
                                else
                                    editOE.setText(Double.toString(oldOE));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editOE.setText(Double.toString(oldOE));
                            }
                        return oldOE;
                    }

                /**
                 * Must not exceed the accepted oe.
                 */
                public double getOLZ()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editOLZ.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldOE)
                                    oldOLZ=newValue;
                                else
                                    editOLZ.setText(Double.toString(oldOLZ));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editOLZ.setText(Double.toString(oldOLZ));
                            }
                        return oldOLZ;
                    }

                /**
                 * The two release delays and the output hold only need to be zero or more.
                 */
                public double getCHZ()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editCHZ.getText()).doubleValue();
                                if (newValue>=0 )
                                    oldCHZ=newValue;
                                else
                                    editCHZ.setText(Double.toString(oldCHZ));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editCHZ.setText(Double.toString(oldCHZ));
                            }
                        return oldCHZ;
                    }

                public double getOHZ()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editOHZ.getText()).doubleValue();
                                if (newValue>=0 )
                                    oldOHZ=newValue;
                                else
                                    editOHZ.setText(Double.toString(oldOHZ));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editOHZ.setText(Double.toString(oldOHZ));
                            }
                        return oldOHZ;
                    }

                public double getOH()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editOH.getText()).doubleValue();
                                if (newValue>=0 )
                                    oldOH=newValue;
                                else
                                    editOH.setText(Double.toString(oldOH));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editOH.setText(Double.toString(oldOH));
                            }
                        return oldOH;
                    }

                /**
                 * Must lie between as and as+wp. Example with as 2 and wp 7: aw 5 is accepted, 10
                 * and 1 are rejected.
                 */
                public double getAW()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editAW.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldAS+oldWP && newValue>=oldAS)
                                    oldAW=newValue;
                                else
                                    editAW.setText(Double.toString(oldAW));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editAW.setText(Double.toString(oldAW));
                            }
                        return oldAW;
                    }

                /**
                 * Must not exceed aw-wp; e.g. aw 9 and wp 7 allow as up to 2.
                 */
                public double getAS()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editAS.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldAW&& newValue<=oldAW-oldWP)
                                    oldAS=newValue;
                                else
                                    editAS.setText(Double.toString(oldAS));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editAS.setText(Double.toString(oldAS));
                            }
                        return oldAS;
                    }

                /**
                 * Must be at least aw-as and at least whz+dw. Example: aw 9, as 2, whz 3, dw 3.5
                 * need wp of at least 7.
                 */
                public double getWP()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editWP.getText()).doubleValue();
                                if (newValue>=0 && newValue>=oldAW-oldAS && newValue>=oldWHZ+oldDW)
                                    oldWP=newValue;
                                else
                                    editWP.setText(Double.toString(oldWP));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editWP.setText(Double.toString(oldWP));
                            }
                        return oldWP;
                    }

                /**
                 * Must lie between the accepted dh and ow.
                 */
                public double getWR()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editWR.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldOW && newValue>=oldDH)
                                    oldWR=newValue;
                                else
                                    editWR.setText(Double.toString(oldWR));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editWR.setText(Double.toString(oldWR));
                            }
                        return oldWR;
                    }

                /**
                 * whz and dw together must fit within wp; getDW keeps the same rule from the other
                 * side. Example: wp 7 and dw 3.5 allow whz up to 3.5.
                 */
                public double getWHZ()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editWHZ.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldWP-oldDW)
                                    oldWHZ=newValue;
                                else
                                    editWHZ.setText(Double.toString(oldWHZ));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editWHZ.setText(Double.toString(oldWHZ));
                            }
                        return oldWHZ;
                    }

                public double getDW()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editDW.getText()).doubleValue();
                                if (newValue>=0 && newValue<=oldWP-oldWHZ)
                                    oldDW=newValue;
                                else
                                    editDW.setText(Double.toString(oldDW));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editDW.setText(Double.toString(oldDW));
                            }
                        return oldDW;
                    }

                /**
                 * Data hold must be strictly less than wr; e.g. wr 0.5 rejects dh 0.5 and accepts
                 * 0.4.
                 */
                public double getDH()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editDH.getText()).doubleValue();
                                if (newValue>=0 && newValue<oldWR)
                                    oldDH=newValue;
                                else
                                    editDH.setText(Double.toString(oldDH));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editDH.setText(Double.toString(oldDH));
                            }
                        return oldDH;
                    }

                /**
                 * Must be at least the accepted wr.
                 */
                public double getOW()
                    {
                        try
                            {
                                double newValue=Double.valueOf(editOW.getText()).doubleValue();
                                if (newValue>=0 && newValue>=oldWR)
                                    oldOW=newValue;
                                else
                                    editOW.setText(Double.toString(oldOW));
                            }
                        catch (NumberFormatException nfe)
                            {
                                editOW.setText(Double.toString(oldOW));
                            }
                        return oldOW;
                    }

                /**
                 * An empty name is rejected. The field is always reset to the accepted name, so
                 * surrounding text stays as typed only when accepted.
                 */
                public String getComponentName()
                    {
                        try
                            {
                                String newName=editComponentName.getText();
                                if (newName.length()>0)
                                    oldComponentName=newName;
                            }
                        catch (NumberFormatException nfe)
                            {}

                        editComponentName.setText(oldComponentName);
                        return oldComponentName;
                    }

                /**
                 * Preferred, minimum and maximum sizes all return the size fixed in addNotify, so
                 * layout managers keep the panel at that size.
                 */
                public Dimension getPreferredSize()
                    {return getSize();}

                public Dimension getMinimumSize()
                    {return getSize();}

                public Dimension getMaximumSize()
                    {return getSize();}
            }

    }
