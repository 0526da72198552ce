/*
 * Models a read-only memory chip for the circuit simulator: it draws the chip with address, data,
 * CE and OE pins, places those pins on the grid, and computes timed data-bus output from address
 * and control inputs during simulation. Dropping creates pins at fixed offsets, selecting removes
 * them, and createEnginePeer maps the same pins onto an engine peer and resets the timing state
 * that evaluateOutput then updates on each call. Sizes, delays and the content file round-trip
 * through an eleven-field parameter string. RomProperties edits them: each field is checked
 * against the last accepted value, and respondToChanges keeps a size snapshot so a failed memory
 * allocation can be rolled back.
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
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.util.DialogButton;
import sim.util.SimSeparator;

public class Rom extends MemoryStructure
{
    private static Image ICON = GuiFileLink.getImage("sim/lib/memory/RomIcon.gif");

    public Image getIcon()
    { return ICON; }

    public String getBubbleHelp()
    { return "ROM"; }

    public Rom()
    { ComponentName = "ROM"; }

    /**
     * The copy gets only the bus size and address space, with freshly initialized memory; name,
     * content file and delays keep the constructor's state.
     */
    protected Wrapper getCopy()
    {
        Rom result = new Rom();
        result.setBusSize(busSize);
        result.setAddressSpace(addressSpace);
        result.initializeMemory();
        return result;
    }

    public void paint(Graphics g)
    {
        if (isVisible())
        {
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            // All geometry scales from the grid gap; with gridGap 20, increment is 5, so the
            // address box sits at x 20, y 65 and is 70 by 25, and the data box starts at x 110.
            int increment = (gridGap / 4);
            // background of the address and data displays
            g.setColor(Color.lightGray);
            // Fill the two value boxes before anything else so the outlines drawn later sit on top
            // of the grey.
            g.fillRect(gridGap, 13*increment, 14*increment, 5*increment);
            g.fillRect(22*increment, 13*increment, 14*increment, 5*increment);

            g.setColor(brush);
            // Chip body is 8 by 5 grid gaps; the two vertical strokes below it lead down to the CE
            // and OE pins at grid columns 2 and 8, row 7.
            g.drawRect(gridGap, gridGap, 8*gridGap, 5*gridGap);
            g.drawLine(2*gridGap, 6*gridGap, 2*gridGap, 7*gridGap);
            g.drawLine(8*gridGap, 6*gridGap, 8*gridGap, 7*gridGap);
            // Three-pixel-high stubs at grid row 2 on the left and right edges mark where the
            // address and data buses attach, matching the pin offsets used in droped.
            g.fillRect(0, 2 * gridGap - 1, gridGap, 3);
            g.fillRect(9 * gridGap, 2 * gridGap - 1, gridGap, 3);

            g.setFont(new Font(Wrapper.FONT_NAME, Font.BOLD, 3*increment));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            g.drawString(ComponentName, 5 * gridGap - fm.stringWidth(ComponentName) / 2, 2 * gridGap);

            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3*increment));
            fm = g.getFontMetrics(g.getFont());

            // The labels show the bus ranges with the top index counted from zero, so 8 address
            // lines and a 16-bit bus read A7-0 and D15-0.
            g.drawString("A" + (requiredAddress - 1) + "-0", gridGap + increment, 12*increment);
            String toDraw = "D" + (busSize - 1) + "-0";
            g.drawString(toDraw, 9 * gridGap - increment - fm.stringWidth(toDraw), 12*increment);

            // The underscores are drawn one text line above each pin name so they appear as an
            // overbar, marking CE and OE as active low.
            g.drawString("___", 2 * gridGap - fm.stringWidth("___") / 2, 23*increment - fm.getHeight());
            g.drawString("CE", 2 * gridGap - fm.stringWidth("CE") / 2, 23*increment);

            g.drawString("___", 8 * gridGap - fm.stringWidth("___") / 2, 23*increment - fm.getHeight());
            g.drawString("OE", 8 * gridGap - fm.stringWidth("OE") / 2, 23*increment);

            g.drawRect(gridGap, 13*increment, 14*increment, 5*increment);
            g.drawRect(22*increment, 13*increment, 14*increment, 5*increment);

            // apply clipped strings...
            Shape old = g.getClip();
            // Clipping to each box keeps long hex strings from drawing over the chip outline; the
            // two values are null until the first address change in evaluateOutput fills them.
            if (addressToDraw != null)
            {
                g.setClip(gridGap, 13*increment, 14*increment, 5*increment);
                g.drawString(addressToDraw, 11*increment - fm.stringWidth(addressToDraw) / 2, 17*increment);
            }
            if (dataToDraw != null)
            {
                g.setClip(22*increment, 13*increment, 14*increment, 5*increment);
                g.drawString(dataToDraw, 29*increment - fm.stringWidth(dataToDraw) / 2, 17*increment);
            }
            // The clip is restored so later painting with the same Graphics is not limited to the
            // data box.
            g.setClip(old);
        }
    }

    /**
     * Checks the same four pin positions and widths that droped uses, stopping at the first spot
     * that cannot take a junction.
     */
    public boolean canDrop()
    {
        boolean result;
        result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, requiredAddress);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 10, gridLocation.y + 2, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 7, 1);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 8, gridLocation.y + 7, 1);
        return result;
    }

    public void droped()
    {
        // Offsets must stay in step with canDrop, paint and createEnginePeer: address bus on the
        // left at row 2, data bus ten columns right, CE at column 2 and OE at column 8, both on
        // row 7.
        address = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, requiredAddress);
        data = Wrapper.setPinAt(gridLocation.x + 10, gridLocation.y + 2, busSize);
        notCE = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 7, 1);
        notOE = Wrapper.setPinAt(gridLocation.x + 8, gridLocation.y + 7, 1);

        changeColor(Color.black);
        // Clearing oldBusSize drops any size snapshot from property editing, so a later
        // restoreOriginalProperties does nothing.
        oldBusSize = 0;
    }

    public void selected()
    {
        // Pins come off the grid while the chip is being moved; checkAfterSelected checks them
        // again once it is placed.
        address.removePin();
        data.removePin();
        notCE.removePin();
        notOE.removePin();

        changeColor(Color.green);
    }

    public void checkAfterSelected()
    {
        Wrapper.checkPin(address);
        Wrapper.checkPin(data);
        Wrapper.checkPin(notCE);
        Wrapper.checkPin(notOE);
    }

    /**
     * Inputs arrive in the order set by createEnginePeer: index 0 is notCE, index 1 is notOE and
     * indexes 2 onward are the address bits, least significant first; all output changes go
     * through the peer with absolute times.
     */
    public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer)
    {
        boolean foundUndefined = false;
        // The address is built bit by bit with doubling weights; with 3 address lines reading 1,
        // 0, 1 the result is 1 + 4 = 5.
        int   base  = 1;
        int   newValue = 0;
        // first determine the current address
        for (int loop = 0; (loop < requiredAddress) && !foundUndefined; loop++)
        {
            // One undefined address bit makes the whole address unknown (-1) and ends the loop
            // early.
            if (currentInputs[2 + loop].isUndefined())
            {
                foundUndefined = true;
                newValue = -1;
            }
            else if (currentInputs[2 + loop].getValue())
                newValue += base;
            base *= 2;
        }
        // see if this is a new address
        if (newValue != oldAddress)
        {
            // Recording the change time lets the read logic below hold old data for oh and make
            // new data valid aa after this moment.
            addressChange = currentTime;
            oldAddress = newValue;
            addressHandled = false;
            // update the address and data to draw
            if (oldAddress == -1)
            {
                // An unknown address shows as dashes filling the whole width of both displays.
                addressToDraw = "-";
                dataToDraw    = "-";
                for (newValue = 1; newValue < addressLenght; newValue++)
                    addressToDraw += "-";
                for (newValue = 1; newValue < wordLenght; newValue++)
                    dataToDraw += "-";
            }
            else
            {
                // The hex address is left-padded with zeros to the display width; address 10 with
                // width 2 gives "a", then "0a", then "0A".
                addressToDraw = Integer.toHexString(oldAddress);
                for (newValue = addressToDraw.length(); newValue < addressLenght; newValue++)
                    addressToDraw = "0" + addressToDraw;

                // The word is printed from its last stored character down to index 0, so the
                // character at index wordLenght - 1 appears leftmost.
                dataToDraw = new Character(memoryContent[oldAddress][wordLenght - 1]).toString();
                for (newValue = 1; newValue < wordLenght; newValue++)
                    dataToDraw += memoryContent[oldAddress][wordLenght - newValue - 1];
                addressToDraw = addressToDraw.toUpperCase();
                dataToDraw    = dataToDraw.toUpperCase();
            }
            // Repaint right away so the displays follow the simulation.
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
        // now we have to verify if control signals are changing
        if (currentInputs[0].isUndefined() || currentInputs[0].getValue())
        {
            // Undefined is treated as high, that is, deselected; notCE_goesHigh records only the
            // low-to-high edge, so it equals currentTime only on the call where that edge happens.
            if (!pastNotCE)
                notCE_goesHigh = currentTime;
            pastNotCE = true;
        }
        else
        {
            if (pastNotCE)
                notCE_goesLow  = currentTime;
            pastNotCE = false;
        }
        // Same edge tracking for notOE, also treating undefined as high.
        if (currentInputs[1].isUndefined() || currentInputs[1].getValue())
        {
            if (!pastNotOE)
                notOE_goesHigh = currentTime;
            pastNotOE = true;
        }
        else
        {
            if (pastNotOE)
                notOE_goesLow  = currentTime;
            pastNotOE = false;
        }
        // determine the behavior of the chip
        if ((pastNotCE == true) || (pastNotOE == true))
        {
            // Either control line high disables the chip; if a read was in progress, the outputs
            // float after a delay chosen by which line rose on this call.
            if (isReading)
            {
                // When both lines rise together, the shorter of the two disable delays wins; with
                // ohz 10 and chz 15 the bus floats 10 after now.
                if ((notOE_goesHigh == currentTime) && (notCE_goesHigh == currentTime))
                {
                    startFloating = currentTime + Math.min(ohz, chz);
                    floatOutputs(startFloating, peer);
                }
                else if (notOE_goesHigh == currentTime)
                {
                    startFloating = currentTime + ohz;
                    floatOutputs(startFloating, peer);
                }
                else if (notCE_goesHigh == currentTime)
                {
                    startFloating = currentTime + chz;
                    floatOutputs(startFloating, peer);
                }

                // Clearing isReading here means the float is scheduled only once per disable edge.
                isReading = false;
            }
            // the address changed while the outputs were still driven
            if (!addressHandled && (startFloating > (addressChange + oh)))
            {
                // An address change before the float time still reaches the outputs: if data was
                // not yet due (startPutting at or after addressChange + oh) it appears then,
                // otherwise the old data becomes undefined after oh and the new word follows at
                // addressChange + aa.
                if (startPutting >= addressChange + oh)
                    setSignalsAt(oldAddress, startPutting, peer);
                else
                {
                    // old data is held for oh, then new data is valid after aa
                    undefineOutputs(addressChange + oh, peer);
                    setSignalsAt(oldAddress, addressChange + aa, peer);
                }
                // Float is scheduled again after the data change so the bus still ends floating at
                // startFloating.
                floatOutputs(startFloating, peer);
                addressHandled = true;
            }
        }
        else
        {
            // setup next read
            if ((notOE_goesLow == currentTime) && (notCE_goesLow == currentTime))
            {
                // Both enables falling together make data valid after the slower of the two access
                // delays; with oe 20 and acs 35 the word appears 35 after now, and the bus leaves
                // float after the larger of olz and clz.
                startPutting = currentTime + Math.max(oe, acs);
                addressHandled = false;
                // Between leaving float and startPutting, the outputs are undefined.
                undefineOutputs(currentTime + Math.max(olz, clz), peer);
                isReading = true;
            }
            else if (notOE_goesLow == currentTime)
            {
                startPutting = currentTime + oe;
                addressHandled = false;
                undefineOutputs(currentTime + olz, peer);
                isReading = true;
            }
            else if (notCE_goesLow == currentTime)
            {
                startPutting = currentTime + acs;
                addressHandled = false;
                undefineOutputs(currentTime + clz, peer);
                isReading = true;
            }
            // While enabled, each new address, or a fresh enable, produces exactly one scheduled
            // data update, guarded by addressHandled.
            if (!addressHandled)
            {
                // Example: address changes at 100 with oh 5 and aa 30 while startPutting is 20;
                // since 20 < 105 the outputs go undefined at 105 and show the new word at 130.
                if (startPutting >= addressChange + oh)
                    setSignalsAt(oldAddress, startPutting, peer);
                else
                {
                    // old data is held for oh, then new data is valid after aa
                    undefineOutputs(addressChange + oh, peer);
                    setSignalsAt(oldAddress, addressChange + aa, peer);
                }
                addressHandled = true;
            }
        }
    }

    public void createEnginePeer(EnginePeerList epl)
    {
        // Inputs are notCE, notOE and then the address lines; outputs are the data lines, so input
        // indexes in evaluateOutput are pin index plus 2 for the address.
        EnginePeer ep = new EnginePeer(2 + requiredAddress, busSize, this);
        ep.setInputPin(0, notCE.getNodes().getItemAt(0));
        ep.setInputPin(1, notOE.getNodes().getItemAt(0));
        int loop;
        for (loop = 0; loop < busSize; loop++)
            ep.setOutputPin(loop, data.getNodes().getItemAt(loop));
        for (loop = 0; loop < requiredAddress; loop++)
            ep.setInputPin(loop + 2, address.getNodes().getItemAt(loop));
        // reset the timing state...
        notCE_goesLow = 0;
        // Timing state starts as if both enables were high and the address unknown, so the first
        // falling enable is seen as a fresh edge.
        notCE_goesHigh = 0;
        notOE_goesLow = 0;
        notOE_goesHigh = 0;
        pastNotCE = true;
        pastNotOE = true;
        // With -1 stored, an all-undefined address at start is not treated as a change, and the
        // displays keep their previous text.
        oldAddress = -1;
        addressChange = 0;
        addressHandled = false;
        startPutting = 0;
        startFloating = 0;
        isReading = false;

        // insert this engine peer
        epl.insertItem(ep);
        // Give an open content editor a chance to prepare before the run starts.
        if (editor!=null)
            editor.prepareForSimulation();
    }

    public String getSpecificParameters()
    {
        // Field order here must match the indexes read in loadWrapper: file, bus size, address
        // space, then aa, acs, clz, oe, olz, chz, ohz, oh, each followed by the separator.
        String result = targetFile + Wrapper.SEPARATOR + busSize + Wrapper.SEPARATOR + addressSpace + Wrapper.SEPARATOR;
        result = result + aa + Wrapper.SEPARATOR + acs + Wrapper.SEPARATOR + clz + Wrapper.SEPARATOR + oe + Wrapper.SEPARATOR;
        result = result + olz + Wrapper.SEPARATOR + chz + Wrapper.SEPARATOR + ohz + Wrapper.SEPARATOR + oh + Wrapper.SEPARATOR;
        return result;
    }

    public void loadWrapper(String[] specificParameters) throws SimException
    {
        // Exactly getNumberOfSpecificParameters fields are required; a count mismatch or a
        // non-numeric field becomes a SimException.
        if (specificParameters.length == getNumberOfSpecificParameters())
        {
            try
            {
                targetFile   = specificParameters[0];
                // Fields are assigned in order, so a bad number part way through leaves the
                // earlier fields already changed when the exception is thrown.
                setBusSize(Integer.valueOf(specificParameters[1]).intValue());
                setAddressSpace(Integer.valueOf(specificParameters[2]).intValue());
                aa           = Double.valueOf(specificParameters[3]).doubleValue();
                acs          = Double.valueOf(specificParameters[4]).doubleValue();
                clz          = Double.valueOf(specificParameters[5]).doubleValue();
                oe           = Double.valueOf(specificParameters[6]).doubleValue();
                olz          = Double.valueOf(specificParameters[7]).doubleValue();
                chz          = Double.valueOf(specificParameters[8]).doubleValue();
                ohz          = Double.valueOf(specificParameters[9]).doubleValue();
                oh           = Double.valueOf(specificParameters[10]).doubleValue();
                // Memory is allocated only after both sizes are set.
                initializeMemory();
            }
            catch (NumberFormatException e)
            { throw new SimException("incorrect parameter type"); }
        }
        else
            throw new SimException("incorrect number of parameters");
    }

    /**
     * Must equal the number of fields written by getSpecificParameters.
     */
    public int getNumberOfSpecificParameters()
    { return 11; }

     //functions to edit component's properties for ROM
    private int  oldBusSize = 0, oldAddressSpace;

    public boolean hasProperties()
    { return true; }

    public Component getPropertyWindow()
    {
        // The dialog is given the address line count, not the address space; respondToChanges
        // turns its value back into a space with a power of two.
        return (new RomProperties(targetFile, ComponentName, busSize, requiredAddress, aa, acs, clz, oe, olz, chz, ohz, oh));
    }

    public void respondToChanges(Component property)
    {
        try
        {
            // Erase before changing sizes, because the outline and pin labels depend on them; the
            // chip is painted again at the end of both the success path and the failure path.
            CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
            RomProperties x = (RomProperties) property;
            aa  = x.getAA();
            acs = x.getACS();
            clz = x.getCLZ();
            oe  = x.getOE();
            olz = x.getOLZ();
            chz = x.getCHZ();
            ohz = x.getOHZ();
            oh  = x.getOH();
            // attempt to reallocate memory...
            if (oldBusSize == 0)
            {
                // Sizes are snapshotted only on the first edit after placing (oldBusSize 0 means
                // no snapshot), so repeated edits still roll back to the sizes from before editing
                // began.
                oldBusSize = busSize;
                oldAddressSpace = requiredAddress;
            }
            setBusSize(x.getBusSize());
            // The dialog works in address lines; 8 lines give an address space of 256 words.
            setAddressSpace((int) Math.pow(2, x.getAddressSize()));
            targetFile = x.getFileName();
            ComponentName = x.getComponentName();
            initializeMemory();
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
        catch (Throwable err)
        {
            // it was not possible to allocate memory...
            setBusSize(oldBusSize);
            // Any Throwable, including a failed allocation in initializeMemory, restores the
            // snapshot; oldAddressSpace holds a line count, so it is raised to a power of two
            // again.
            setAddressSpace((int) Math.pow(2, oldAddressSpace));
            // Clearing the snapshot after the rollback stops restoreOriginalProperties from
            // applying it a second time.
            oldBusSize = 0; // copy done, no old Copy to restore...
            initializeMemory();
            CentralPanel.ACTIVE_GRID.paintComponent(this);
            // Shown with the shared OK window after the old sizes are back.
            MainWindow.OK_WINDOW.setDescription("Can not increase memory size");
            MainWindow.OK_WINDOW.setMessage("fail to allocate more memory");
            MainWindow.OK_WINDOW.setVisible(true);
        }
        // The editor gets the resulting content and sizes on both the success path and the
        // rollback path.
        if (editor!=null)
            editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
    }

    public void restoreOriginalProperties()
    {
        // Only acts when a snapshot exists, then clears it so the restore runs once.
        if (oldBusSize != 0)
        {
            setBusSize(oldBusSize);
            setAddressSpace((int) Math.pow(2, oldAddressSpace));
            initializeMemory();
            oldBusSize = 0; // copy done, no old Copy to restore...
            if (editor!=null)
                editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
        }
    }

    /**
     * Property panel for the ROM: each text field is checked when Enter is pressed or when it
     * loses focus, and respondToChanges reads the accepted values through the getters.
     */
    private class RomProperties extends Container implements ActionListener, FocusListener
    {
        private DialogButton browse =         new DialogButton("Browse...");
        private TextField editComponentName = new TextField();
        private TextField editFileName = new TextField();
        private TextField editBusSize = new TextField(5);
        private TextField editAddressSize = new TextField(5);

        private TextField editAA = new TextField(5);
        private TextField editACS = new TextField(5);
        private TextField editCLZ = new TextField(5);
        private TextField editOE = new TextField(5);
        private TextField editOLZ = new TextField(5);
        private TextField editCHZ = new TextField(5);
        private TextField editOHZ = new TextField(5);
        private TextField editOH = new TextField(5);

        private Label componentName = new Label("Name");
        private Label content = new Label("Memory Content");
        private Label busSize = new Label("Bus Sizes");
        private Label delays = new Label("Propagation Delays");

        /**
         * Last accepted values; each getter checks its field against these and writes the old
         * value back into the field when the input is rejected.
         */
        private String oldComponentName, oldName;
        private int    oldBusSize, oldAddressSize;
        private double oldAA, oldACS, oldCLZ, oldOE, oldOLZ, oldCHZ, oldOHZ, oldOH;

        private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        public RomProperties(String file, String compName, int bus, int address, double aa, double acs,   double clz, double oe, double olz, double chz, double ohz, double oh)
        {
            setLayout(new GridBagLayout());

            // When MainWindow.MASTER is set, the file name cannot be edited or browsed, and
            // getFileName then returns the starting name unchecked.
            if (MainWindow.MASTER != null)
            {
                editFileName.setEnabled(false);
                browse.setEnabled(false);
            }

            // setup initial values...
            oldComponentName = compName;
            oldName        = file;
            oldBusSize     = bus;
            oldAddressSize = address;
            oldAA = aa;
            oldACS = acs;
            oldCLZ = clz;
            oldOE = oe;
            oldOLZ = olz;
            oldCHZ = chz;
            oldOHZ = ohz;
            oldOH = oh;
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

            // listen for edits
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

            // now position the objects for component name
            Panel big = new Panel(new BorderLayout(0, 15));
            // Each section is a heading with a separator above its controls, added as rows 0 to 3
            // of this container's grid bag.
            Panel p = new Panel(new BorderLayout());
            p.add(componentName, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);

            p =   new Panel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.gridy   = 0;          // first row
            c.gridwidth  = 1;       // one grid
            c.gridheight = 1;
            c.anchor     = GridBagConstraints.WEST;
            c.weighty    = 0;
            c.fill       = GridBagConstraints.HORIZONTAL;
            c.weightx    = 1;
            c.gridx      = 0;
            p.add(editComponentName, c);
            big.add(p, BorderLayout.CENTER);
            c.gridx   = 0;          // first column
            c.insets  = new Insets(0, 0, 0, 0);
            c.weightx = 1;
            c.fill    = GridBagConstraints.HORIZONTAL;
            add(big, c);

            // now postion the objects for content
            big   = new Panel(new BorderLayout(0, 15));
            p     = new Panel(new BorderLayout());
            p.add(content, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);

            p     =   new Panel(new GridBagLayout());
            c     =   new GridBagConstraints();
            c.gridy        = 1;          // second row
            c.gridwidth  = 1;       // one grid
            c.gridheight = 1;
            c.anchor     = GridBagConstraints.WEST;
            c.weighty    = 0;
            c.fill       = GridBagConstraints.HORIZONTAL;
            c.weightx    = 1;
            c.gridx      = 0;
            p.add(editFileName, c);
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            c.gridx   = 1;
            c.insets  = new Insets(0, 10, 0, 0);
            p.add(browse, c);
            big.add(p, BorderLayout.CENTER);
            c.gridx   = 0;          // first column
            c.insets  = new Insets(0, 0, 0, 0);
            c.weightx = 1;
            c.fill    = GridBagConstraints.HORIZONTAL;
            add(big, c);

            // apply bus sizes objects now
            big  =  new Panel(new BorderLayout(0, 15));
            p    =  new Panel(new BorderLayout());
            p.add(busSize, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);

            p      =   new Panel(new GridBagLayout());
            // Data and address widths share one row: the data field is anchored left and the
            // address field right.
            Panel p2    =   new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            p2.add(new Label("Data"));
            p2.add(editBusSize);
            c.fill       =   GridBagConstraints.NONE;
            p.add(p2, c);
            p2     =   new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            p2.add(new Label("Address"));
            p2.add(editAddressSize);
            c.anchor     = GridBagConstraints.EAST;
            c.gridx      = 1;
            p.add(p2, c);
            big.add(p, BorderLayout.CENTER);
            c.gridx  =  0;          // first column
            c.gridy  =  2;
            c.insets = new Insets(15, 0, 15, 0);
            c.fill   = GridBagConstraints.HORIZONTAL;
            add(big, c);

            // now postion the objects for propagation delays
            big  =  new Panel(new BorderLayout(0, 15));
            p    =  new Panel(new BorderLayout());
            p.add(delays, BorderLayout.WEST);
            p.add(new SimSeparator(), BorderLayout.CENTER);
            big.add(p, BorderLayout.NORTH);
            p     =   new Panel(new GridBagLayout());
            c.insets = new Insets(2, 5, 2, 0);
            c.gridy  = 0;          // first row
            p.add(new Label("address access"), c);
            c.gridx  = 1;
            p.add(editAA, c);
            c.gridy  = 1;
            c.gridx  = 0;
            p.add(new Label("chip select access"), c);
            c.gridx  = 1;
            p.add(editACS, c);
            c.gridy  = 2;
            c.gridx  = 0;
            p.add(new Label("chip select to output"), c);
            c.gridx  = 1;
            p.add(editCLZ, c);
            c.gridy  = 3;
            c.gridx  = 0;
            p.add(new Label("output ebable to output valid"), c);
            c.gridx  = 1;
            p.add(editOE, c);
            c.gridy  = 4;
            c.gridx  = 0;
            p.add(new Label("output enable to output"), c);
            c.gridx  = 1;
            p.add(editOLZ, c);
            c.gridy  = 5;
            c.gridx  = 0;
            p.add(new Label("chip deselection to output"), c);
            c.gridx  = 1;
            p.add(editCHZ, c);
            c.gridy  = 6;
            c.gridx  = 0;
            p.add(new Label("chip disable to output"), c);
            c.gridx  = 1;
            p.add(editOHZ, c);
            c.gridy  = 7;
            c.gridx  = 0;
            p.add(new Label("output hold from output change"), c);
            c.gridx  = 1;
            p.add(editOH, c);
            // The delay rows sit in a scroll pane because the panel height set in addNotify does
            // not leave room for all eight rows.
            scroller.getVAdjustable().setBlockIncrement(50);
            scroller.getVAdjustable().setUnitIncrement(25);
            // BulletinLayout wraps the delay grid so it keeps its own size inside the scroll pane.
            p2 = new Panel(new BulletinLayout());
            p2.add(p);
            scroller.add(p2);
            big.add(scroller, BorderLayout.CENTER);
            c.gridx  =  0;                 // first column
            c.gridy  =  3;
            c.insets =  new Insets(0, 0, 0, 0);
            add(big, c);
        }

        public void addNotify()
        {
            super.addNotify();
            // The size is fixed when the panel gets its peer, since text field and label heights
            // are only reliable then; the size getters below report this same size to any layout.
            setSize(290, 5 * editBusSize.getPreferredSize().height + 3*delays.getPreferredSize().height + 175);
            scroller.validate();
        }

        public void actionPerformed(ActionEvent e)
        {
            // get the source that fired the action ...
            Component source = (Component)e.getSource();

            // Enter in a field runs the same check as leaving it; the returned value is not needed
            // here.
            if (source == editFileName)
                getFileName();
            else if (source == editBusSize)
                getBusSize();
            else if (source == editAddressSize)
                getAddressSize();
            else if (source == editAA)
                getAA();
            else if (source == editACS)
                getACS();
            else if (source == editCLZ)
                getCLZ();
            else if (source == editOE)
                getOE();
            else if (source == editOLZ)
                getOLZ();
            else if (source == editCHZ)
                getCHZ();
            else if (source == editOHZ)
                getOHZ();
            else if (source == editOH)
                getOH();
            else if (source == browse)
            {
                // pop up file dialog...
                SaveLoadShortcut.FILEDIALOG.setTitle("Open");
                // Opens the shared file dialog in load mode with a .mem filter.
                SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
                SaveLoadShortcut.FILEDIALOG.setFile("*.mem");
                SaveLoadShortcut.FILEDIALOG.setVisible(true);
                // see if some file was choosen
                String inFile = SaveLoadShortcut.FILEDIALOG.getFile();
                // A null file means the dialog was cancelled and the old name stays; a chosen file
                // is accepted without the writability check in getFileName.
                if (inFile != null)
                {
                    oldName = SaveLoadShortcut.FILEDIALOG.getDirectory() + inFile;
                    editFileName.setText(oldName);
                }
            }
        }

        public void focusGained(FocusEvent e)
        {}

        public void focusLost(FocusEvent e)
        {
            // get the source that fired the action ...
            TextField source = (TextField)e.getSource();

            // Leaving a field runs its check, so stored values stay current even if Enter is never
            // pressed.
            if (source == editFileName)
                getFileName();
            else if (source == editBusSize)
                getBusSize();
            else if (source == editAddressSize)
                getAddressSize();
            else if (source == editAA)
                getAA();
            else if (source == editACS)
                getACS();
            else if (source == editCLZ)
                getCLZ();
            else if (source == editOE)
                getOE();
            else if (source == editOLZ)
                getOLZ();
            else if (source == editCHZ)
                getCHZ();
            else if (source == editOHZ)
                getOHZ();
            else if (source == editOH)
                getOH();
            source.setText(source.getText());
        }

        public int getBusSize()
        {
            try
            {
                int newBus = Integer.valueOf(editBusSize.getText()).intValue();
                // Accepted data width is 2 to 32 bits; anything else, or text that is not a
                // number, puts the last good value back.
                if ((newBus > 1) && (newBus <= 32))
                    oldBusSize = newBus;
                else
                    editBusSize.setText(Integer.toString(oldBusSize));
            }
            catch (NumberFormatException nfe)
            { editBusSize.setText(Integer.toString(oldBusSize)); }
            return oldBusSize;
        }

        public int getAddressSize()
        {
            try
            {
                int newAddress = Integer.valueOf(editAddressSize.getText()).intValue();
                // Address width is limited to 2 to 8 lines, giving an address space of 4 to 256
                // words.
                if ((newAddress > 1) && (newAddress <= 8))
                    oldAddressSize = newAddress;
                else
                    editAddressSize.setText(Integer.toString(oldAddressSize));
            }
            catch (NumberFormatException nfe)
            { editAddressSize.setText(Integer.toString(oldAddressSize)); }
            return oldAddressSize;
        }

        public String getFileName()
        {
            String newName = editFileName.getText();
            // The enabled state of the browse button follows MainWindow.MASTER, so the check runs
            // only when file editing is allowed.
            if (browse.isEnabled())
            // we are in the main program...
            {
                try
                {
                    // Opening in append mode checks that the path can be written without
                    // truncating an existing file, though it creates an empty file when none
                    // exists.
                    FileWriter f = new FileWriter(newName, true);
                    f.close();
                    oldName = newName;
                }
                catch (IOException ex)
                { editFileName.setText(oldName); }
            }
            return oldName;
        }

        public double getAA()
        {
            try
            {
                double newValue = Double.valueOf(editAA.getText()).doubleValue();
                // Delays only need to be zero or more; negative or non-numeric text reverts to the
                // last accepted value.
                if (newValue>=0)
                    oldAA = newValue;
                else
                    editAA.setText(Double.toString(oldAA));
            }
            catch (NumberFormatException nfe)
            { editAA.setText(Double.toString(oldAA)); }
            return oldAA;
        }

        public double getACS()
        {
            try
            {
                double newValue = Double.valueOf(editACS.getText()).doubleValue();
                // Keeps clz no larger than acs: a new acs is accepted only if it is at least the
                // last accepted clz, so with clz 5 an acs of 3 is rejected even if the CLZ field
                // already shows a smaller value that has not been read yet.
                if ((newValue>=0) && (newValue >= oldCLZ))
                    oldACS = newValue;
                else
                    editACS.setText(Double.toString(oldACS));
            }
            catch (NumberFormatException nfe)
            { editACS.setText(Double.toString(oldACS)); }
            return oldACS;
        }

        public double getCLZ()
        {
            try
            {
                double newValue = Double.valueOf(editCLZ.getText()).doubleValue();
                // Other half of the clz ≤ acs rule, checked against the last accepted acs.
                if ((newValue>=0)  && (newValue <= oldACS))
                    oldCLZ = newValue;
                else
                   editCLZ.setText(Double.toString(oldCLZ));
            }
            catch (NumberFormatException nfe)
            { editCLZ.setText(Double.toString(oldCLZ)); }
            return oldCLZ;
        }

        public double getOE()
        {
            try
            {
                double newValue = Double.valueOf(editOE.getText()).doubleValue();
                // Keeps olz no larger than oe, using the same pattern as the acs and clz pair.
                if ((newValue>=0) && (newValue >= oldOLZ))
                    oldOE = newValue;
                else
                    editOE.setText(Double.toString(oldOE));
            }
            catch (NumberFormatException nfe)
            { editOE.setText(Double.toString(oldOE)); }
            return oldOE;
        }

        public double getOLZ()
        {
            try
            {
                double newValue = Double.valueOf(editOLZ.getText()).doubleValue();
                // A new olz must not exceed the last accepted oe.
                if ((newValue>=0) && (newValue <= oldOE))
                    oldOLZ = newValue;
                else
                    editOLZ.setText(Double.toString(oldOLZ));
            }
            catch (NumberFormatException nfe)
            { editOLZ.setText(Double.toString(oldOLZ)); }
            return oldOLZ;
        }

        public double getCHZ()
        {
            try
            {
                double newValue = Double.valueOf(editCHZ.getText()).doubleValue();
                // Deselect-to-float delay: any value of zero or more is accepted.
                if (newValue>=0)
                    oldCHZ = newValue;
                else
                    editCHZ.setText(Double.toString(oldCHZ));
            }
            catch (NumberFormatException nfe)
            { editCHZ.setText(Double.toString(oldCHZ)); }
            return oldCHZ;
        }

        public double getOHZ()
        {
            try
            {
                double newValue = Double.valueOf(editOHZ.getText()).doubleValue();
                if (newValue>=0)
                    oldOHZ = newValue;
                else
                    editOHZ.setText(Double.toString(oldOHZ));
            }
            catch (NumberFormatException nfe)
            { editOHZ.setText(Double.toString(oldOHZ)); }
            return oldOHZ;
        }

        public double getOH()
        {
            try
            {
                double newValue = Double.valueOf(editOH.getText()).doubleValue();
                if (newValue>=0)
                    oldOH = newValue;
                else
                    editOH.setText(Double.toString(oldOH));
            }
            catch (NumberFormatException nfe)
            { editOH.setText(Double.toString(oldOH)); }
            return oldOH;
        }

        public String getComponentName()
        {
            try
            {
                String newName = editComponentName.getText();
                // An empty name is ignored; the field is always rewritten with the accepted name.
                if (newName.length() > 0)
                    oldComponentName = newName;
            }
            catch (NumberFormatException nfe)
            {}
            editComponentName.setText(oldComponentName);
            return oldComponentName;
        }

        /**
         * Preferred, minimum and maximum size all return the size fixed in addNotify, so
         * containers cannot stretch or shrink the panel.
         */
        public Dimension getPreferredSize()
        { return getSize(); }

        public Dimension getMinimumSize()
        { return getSize(); }

        public Dimension getMaximumSize()
        { return getSize(); }

    }
}
