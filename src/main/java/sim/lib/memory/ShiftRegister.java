/*
 * Simulates a bus-wide shift register on the circuit grid. A rising clock edge loads the parallel
 * input, and a rising edge on the right or left enable pin shifts the stored bits one place. Each
 * shift takes in a bit from a serial input and sends the bit pushed out to a serial output.
 * canDrop checks the nine pin positions that droped then occupies; selected removes those pins and
 * checkAfterSelected re-checks them. createEnginePeer resets the edge state and wires the pins
 * into an engine peer whose index order evaluateOutput relies on. evaluateOutput keeps store as 0,
 * 1 or 2 (undefined), drives the outputs and rebuilds the hex string that paint draws.
 */
package sim.lib.memory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

public class ShiftRegister extends RegisterStructure {

    /**
     * Static, so the icon image is loaded once and shared by every shift register.
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/memory/ShiftRegisterIcon.gif");

    public Image getIcon() {
        return ShiftRegister.ICON;
    }

    public String getBubbleHelp() {
        return "Shift Register";
    }

    public ShiftRegister() {
        super();
        this.name = "Shift Register";
    }

    /**
     * Only the delay and bus size carry over, so the copy starts with the store contents the
     * constructors give it, not this register's bits.
     */
    protected Wrapper getCopy() {
        ShiftRegister result = new ShiftRegister();
        result.changeDelay(this.delay);
        result.setBusSize(this.busSize);
        return result;
    }

    public void paint(Graphics g) {
        if (this.isVisible()) {
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            // A quarter of the grid gap is the unit for text size and box heights, so the drawing
            // scales with the grid zoom.
            int increment = gridGap / 4;
            int width = gridGap * this.gridSize.width;
            int temp = 3 * gridGap;
            g.setColor(this.brush);// drawing basic structure
            g.drawRect(gridGap, gridGap + increment, width - 2 * gridGap, 17 * increment);
            // The stubs sit on the same grid rows that droped uses: rows 3 to 5 on the left for
            // LE, iL and oL, and rows 2 to 5 on the right for clock ("ld"), RE, iR and oR.
            g.drawLine(0, temp, gridGap, temp);
            g.drawLine(0, 4 * gridGap, gridGap, 4 * gridGap);
            g.drawLine(0, 5 * gridGap, gridGap, 5 * gridGap);
            g.drawLine(width - gridGap, 2 * gridGap, width, 2 * gridGap);
            g.drawLine(width - gridGap, temp, width, temp);
            g.drawLine(width - gridGap, 4 * gridGap, width, 4 * gridGap);
            g.drawLine(width - gridGap, 5 * gridGap, width, 5 * gridGap);
            // The bus bars are centred on column gridSize.width / 2, the same column droped uses
            // for the input and output buses; subtracting 1 centres the 3-pixel-wide bar.
            temp = gridGap * (this.gridSize.width / 2) - 1;
            g.fillRect(temp, 0, 3, gridGap + increment);
            g.fillRect(temp, 22 * increment, 3, 6 * increment);
            g.drawRect(10 * increment, 4 * gridGap, width - 5 * gridGap, 6 * increment);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
            FontMetrics fm = g.getFontMetrics(g.getFont());// drawing text info
            g.drawString("<<", gridGap + increment, 3 * gridGap + increment);
            g.drawString("iL", gridGap + increment, 4 * gridGap + increment);
            g.drawString("oL", gridGap + increment, 5 * gridGap + increment);
            g.drawString("ld", width - 5 * increment - fm.stringWidth("ld"), 2 * gridGap + increment);
            g.drawString(">>", width - 5 * increment - fm.stringWidth(">>"), 3 * gridGap + increment);
            g.drawString("iR", width - 5 * increment - fm.stringWidth("iR"), 4 * gridGap + increment);
            g.drawString("oR", width - 5 * increment - fm.stringWidth("oR"), 5 * gridGap + increment);
            // The value box's interior is cleared before the hex text is drawn, so a shorter new
            // value does not leave digits from an older, longer one showing.
            g.clearRect(10 * increment + 1, 4 * gridGap + 1, width - 5 * gridGap - 2, 6 * increment - 2);
            g.drawString(this.value, (width - fm.stringWidth(this.value)) / 2, 5 * gridGap);
            Shape old = g.getClip();
            // The clip keeps a long name inside the band between the side pin stubs, and the old
            // clip is restored afterwards so later painting is not cut off.
            g.setClip(2 * gridGap, gridGap, width - 4 * gridGap, 2 * gridGap);
            g.setFont(new Font(Wrapper.FONT_NAME, Font.BOLD, 3 * increment));
            fm = g.getFontMetrics(g.getFont());
            g.drawString(this.name, (width - fm.stringWidth(this.name)) / 2, 10 * increment);
            g.setClip(old);
        }
    }
    // References to all of the weird juncions
    private Junction RE = null;// right shift enable
    private Junction LE = null;// left shift enable
    private Junction iR = null;// right in
    private Junction oR = null;// right out
    private Junction iL = null;// left in
    private Junction oL = null;// left out
    /**
     * These hold the last defined level seen on each enable pin, and an undefined level counts as
     * high, so a rising edge needs a defined low first.
     */
    protected boolean pastLE;
    protected boolean pastRE;
    /**
     * These record the simulation time of the latest rising edge on each enable. evaluateOutput
     * acts only while currentTime equals that time.
     */
    private double leGoesHigh;
    private double reGoesHigh;
    /**
     * True once the current enable edge has been used for a shift, so repeated evaluation at the
     * same edge time shifts only once. A new enable edge or a clock load sets it back to false.
     */
    private boolean handleShift;

    public boolean canDrop() {
        // These are exactly the positions and widths that droped claims, with the two data pins as
        // wide as the bus. If one list changes, the other must change to match.
        boolean result = Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + 3, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + 4, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x, this.gridLocation.y + 5, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 2, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 3, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 4, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 5, 1);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x + this.gridSize.width / 2, this.gridLocation.y, this.busSize);
        result = result && Wrapper.canDropJuncion(this.gridLocation.x + this.gridSize.width / 2, this.gridLocation.y + 7, this.busSize);
        return result;
    }

    public void droped() {
        this.LE = Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + 3, 1);
        this.iL = Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + 4, 1);
        this.oL = Wrapper.setPinAt(this.gridLocation.x, this.gridLocation.y + 5, 1);
        this.clock = Wrapper.setPinAt(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 2, 1);
        this.RE = Wrapper.setPinAt(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 3, 1);
        this.iR = Wrapper.setPinAt(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 4, 1);
        this.oR = Wrapper.setPinAt(this.gridLocation.x + this.gridSize.width, this.gridLocation.y + 5, 1);
        this.input = Wrapper.setPinAt(this.gridLocation.x + this.gridSize.width / 2, this.gridLocation.y, this.busSize);
        this.output = Wrapper.setPinAt(this.gridLocation.x + this.gridSize.width / 2, this.gridLocation.y + 7, this.busSize);
        this.changeColor(Color.black);
        this.oldValue = null;
        this.oldStore = null;
    }

    public void selected() {
        // All nine pins come off the grid while the part is selected, and checkAfterSelected
        // re-checks each one afterwards.
        this.input.removePin();
        this.output.removePin();
        this.clock.removePin();
        this.RE.removePin();
        this.LE.removePin();
        this.iL.removePin();
        this.oL.removePin();
        this.iR.removePin();
        this.oR.removePin();
        this.changeColor(Color.green);
    }

    public void checkAfterSelected() {
        Wrapper.checkPin(this.input);
        Wrapper.checkPin(this.output);
        Wrapper.checkPin(this.clock);
        Wrapper.checkPin(this.RE);
        Wrapper.checkPin(this.LE);
        Wrapper.checkPin(this.iL);
        Wrapper.checkPin(this.oL);
        Wrapper.checkPin(this.iR);
        Wrapper.checkPin(this.oR);
    }

    public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
        // Outputs are scheduled one delay after the input change: with a delay of 2 at time 10,
        // new values appear at 12.
        double time = this.delay + currentTime;
        boolean foundUndefined = false;
        boolean update = false;
        int hex = 0, base = 1;
        /**
         * Handle the clock going high.
         */
        if (!currentInputs[this.busSize].isUndefined()) {
            // A rising edge is recorded only when the previous level was low and the new one is
            // high. A steady high records nothing new.
            if (!this.pastClock && currentInputs[this.busSize].getValue()) {
                this.clkGoesHigh = currentTime;
            }
            this.pastClock = currentInputs[this.busSize].getValue();
        } else {
            // Treating an undefined clock as high stops a later defined high from counting as a
            // rising edge until the clock has gone low.
            this.pastClock = true;
        }
        if (!currentInputs[this.busSize + 1].isUndefined()) {
            if (!this.pastRE && currentInputs[this.busSize + 1].getValue()) {
                this.reGoesHigh = currentTime;
                // A fresh enable edge re-arms shifting.
                handleShift = false;
            }
            this.pastRE = currentInputs[this.busSize + 1].getValue();
        } else {
            this.pastRE = true;
        }
        if (!currentInputs[this.busSize + 3].isUndefined()) {
            if (!this.pastLE && currentInputs[this.busSize + 3].getValue()) {
                this.leGoesHigh = currentTime;
                handleShift = false;
            }
            this.pastLE = currentInputs[this.busSize + 3].getValue();
        } else {
            this.pastLE = true;
        }
        // Exact equality holds only in calls at the moment the edge was recorded, so the parallel
        // load happens on the clock edge and not for as long as the clock stays high.
        if (this.clkGoesHigh == currentTime) {
            for (int loop = 0; loop < this.busSize; loop++) {
                if (currentInputs[loop].isUndefined()) {
                    this.store[loop] = 2;
                } else if (currentInputs[loop].getValue()) {
                    this.store[loop] = 1;
                } else {
                    this.store[loop] = 0;
                }
            }
            // Re-arming here lets an enable edge at the same time as the load shift the freshly
            // loaded bits.
            this.handleShift = false;
            update = true;
        }
        /**
         * Handle the shifter.
         */
        boolean shiftRight = (this.reGoesHigh == currentTime);
        boolean shiftLeft = (this.leGoesHigh == currentTime);
        // The exclusive-or means that when both enables rise at the same time, no shift happens.
        if ((shiftRight ^ shiftLeft) && !this.handleShift) {
            this.handleShift = true;
            if (shiftRight) {
                // Output the far right most value
                if (this.store[0] == 2) {
                    peer.setOutputPinUndefined(this.busSize, time);
                } else {
                    peer.setOutputPinValue(this.busSize, (this.store[0] == 1), time);
                }
                // Shift everything right
                for (int loop = 0; loop < (this.busSize - 1); loop++) {
                    // Index 0 takes index 1's bit and so on, so bits move toward index 0. Index 0
                    // is the low bit of the displayed hex value, and its old bit has just gone out
                    // on oR.
                    this.store[loop] = this.store[loop + 1];
                }
                // Output the possible new head
                peer.setOutputPinUndefined(this.busSize + 1, time);
                // Pull in a new right most value
                if (currentInputs[this.busSize + 2].isUndefined()) {
                    // Input busSize + 2 is the iR pin, and its bit fills the top index left vacant
                    // by the shift.
                    this.store[this.busSize - 1] = 2;
                } else if (currentInputs[this.busSize + 2].getValue()) {
                    this.store[this.busSize - 1] = 1;
                } else {
                    this.store[this.busSize - 1] = 0;
                }
            } else {
                // Output the far left most value
                if (this.store[this.busSize - 1] == 2) {
                    // Output busSize + 1 is oL, so a left shift sends out the highest-index bit.
                    peer.setOutputPinUndefined(this.busSize + 1, time);
                } else {
                    peer.setOutputPinValue(this.busSize + 1, (this.store[this.busSize - 1] == 1), time);
                }
                // Output the possible new tail
                peer.setOutputPinUndefined(this.busSize, time);
                // Shift everything left
                for (int loop = this.busSize - 1; loop > 0; loop--) {
                    // The loop runs downward so each bit is copied before its own slot is
                    // overwritten.
                    this.store[loop] = this.store[loop - 1];
                }
                // Pull in a new left most value
                if (currentInputs[this.busSize + 4].isUndefined()) {
                    // Input busSize + 4 is the iL pin, and its bit fills index 0.
                    this.store[0] = 2;
                } else if (currentInputs[this.busSize + 4].getValue()) {
                    this.store[0] = 1;
                } else {
                    this.store[0] = 0;
                }
            }
            update = true;
        } else if (update) {
            // Output no tail and no head so we fall outside of the register
            peer.setOutputPinUndefined(this.busSize + 1, time);
            peer.setOutputPinUndefined(this.busSize, time);
        }
        // Create the output value with the modifed store
        if (update) {
            // Each data bit is driven separately, while the store is read four bits at a time to
            // build one hex digit per pass, with index 0 as the lowest bit.
            hex = 0;
            base = 1;
            // The loop makes busSize / 4 + 1 passes. With a bus size of 8, the third pass covers
            // indices 8 to 11, all out of range, so it adds no bits and gives a hex value of 0.
            for (int loop = 0; loop < (this.busSize / 4) + 1; loop++) {
                for (int index = loop * 4; (index < 4 * (loop + 1)) && (index < this.busSize); index++) {
                    if (this.store[index] == 2) {
                        foundUndefined = true;
                        peer.setOutputPinUndefined(index, time);
                    } else if (this.store[index] == 1) {
                        hex = hex + base;
                        peer.setOutputPinValue(index, true, time);
                    } else {
                        peer.setOutputPinValue(index, false, time);
                    }
                    base = 2 * base;
                }
                // The first pass sets the low digit. For example, bits 1,0,1,0 at indices 0 to 3
                // give 1 + 4 = 5, so value becomes "5".
                if (loop == 0) {
                    if (foundUndefined) {
                        this.value = "-";
                    } else {
                        this.value = Integer.toHexString(hex);
                    }
                } else {
                    // Digits are added on the left, so value reads from the most significant digit
                    // down. A nibble with any undefined bit becomes "-" whatever the current
                    // length.
                    if (foundUndefined) {
                        this.value = "-" + this.value;
                    } else {
                        // A defined digit is added only while value is shorter than valueLenght.
                        // This stops the empty extra pass from adding a 0 once the length is
                        // reached.
                        if (this.value.length() < this.valueLenght) {
                            this.value = Integer.toHexString(hex) + this.value;
                        }
                    }
                }
                hex = 0;
                base = 1;
                foundUndefined = false;
            }
            // toHexString gives lower-case letters, so the text is upper-cased before it is shown.
            this.value = this.value.toUpperCase();
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
    }

    public void createEnginePeer(EnginePeerList epl) {
        // Starting each level as low means the first defined high counts as a rising edge. Edge
        // times of -1 do not match the 0.0 start time, and handleShift being true blocks any shift
        // until an enable edge is seen.
        this.pastClock = false;
        this.clkGoesHigh = -1;
        this.pastLE = false;
        this.leGoesHigh = -1;
        this.pastRE = false;
        this.reGoesHigh = -1;
        this.handleShift = true;
        // The peer has busSize data inputs plus five single-bit inputs (clock, RE, iR, LE, iL) and
        // busSize data outputs plus oR and oL. With a bus size of 8 that is 13 inputs and 10
        // outputs.
        EnginePeer ep = new EnginePeer(this.busSize + 5, this.busSize + 2, this);
        int loop;
        for (loop = 0; loop < this.busSize; loop++) {
            ep.setInputPin(loop, this.input.getNodes().getItemAt(loop));
            ep.setOutputPin(loop, this.output.getNodes().getItemAt(loop));
        }
        ep.setInputPin(this.busSize, this.clock.getNodes().getItemAt(0));
        ep.setInputPin(this.busSize + 1, this.RE.getNodes().getItemAt(0));
        ep.setInputPin(this.busSize + 2, this.iR.getNodes().getItemAt(0));
        ep.setInputPin(this.busSize + 3, this.LE.getNodes().getItemAt(0));
        ep.setInputPin(this.busSize + 4, this.iL.getNodes().getItemAt(0));
        ep.setOutputPin(this.busSize, this.oR.getNodes().getItemAt(0));
        ep.setOutputPin(this.busSize + 1, this.oL.getNodes().getItemAt(0));
        // At time 0.0 the data outputs show the current store and both serial outputs start
        // undefined, so the wires have a value before any edge arrives.
        for (loop = 0; loop < this.busSize; loop++) {
            if (this.store[loop] == 2) {
                ep.setOutputPinUndefined(loop, 0.0);
            } else {
                ep.setOutputPinValue(loop, this.store[loop] == 1, 0.0);
            }
        }
        ep.setOutputPinUndefined(this.busSize + 1, 0.0);
        ep.setOutputPinUndefined(this.busSize, 0.0);
        epl.insertItem(ep);
    }
}
