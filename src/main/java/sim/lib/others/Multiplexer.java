/*
 * Models a digital multiplexer on the editor grid: a binary select bus picks one of several
 * equal-width data buses and copies it to the output after a fixed delay. setInputSize fixes the
 * select width and grid size. One of the eight droped methods then creates the input, select and
 * output junctions at the places their matching canDrop method checked and their matching paint
 * method draws. createEnginePeer flattens those junctions into one pin array, select bits first
 * and then each input bus in turn, and evaluateOutput decodes that same layout. respondToChanges
 * and restoreOriginalProperties share the oldBusSize and oldInputSize fields to undo property
 * edits that a drop has not yet committed.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 * This class implements a multiplexer with dynamically configurable input and
 * bus sizes. The selector decides which input is transmitted onto the output
 * signal.
 */
public class Multiplexer extends RotatableFlippableWrapperPainted implements
    EngineModule
{
    public Image getIcon()
    {
	return GuiFileLink.getImage("sim/lib/others/MuxIcon.gif");
    }

    /**
     * Returns a new instance with the same input count, bus width and delay, so each placed part
     * gets its own junction list and never shares one with the part it was copied from.
     */
    public Wrapper createWrapper()
    {
	return getCopy();
    }

    /**
     * Same as the copy above, but the copy is also placed at the given grid cell before it is
     * returned.
     */
    public Wrapper createWrapper(Point gridPosition)
    {
	Multiplexer result;

	result = getCopy();
	result.setGridLocation(gridPosition);
	return result;
    }

    public String getBubbleHelp()
    {
	return "Multiplexer";
    }

    /**
     * Starts as a two-input, one-bit multiplexer; setInputSize(2) also sets the select width to 1
     * and the grid size through adjustToChanges.
     */
    public Multiplexer()
    {
	super();

	setInputSize(2);
	setBusSize(1);
    }

    /**
     * Only inputSize, busSize and delay are carried over; the junctions stay empty until the copy
     * is dropped. setInputSize runs first so the copy's grid size is computed before anything else
     * reads it.
     */
    private Multiplexer getCopy()
    {
	Multiplexer result;

	result = new Multiplexer();
	result.setInputSize(inputSize);
	result.setBusSize(busSize);
	result.changeDelay(delay);
	return result;
    }

    /**
     * A 4 by 6 grid matches the two-input default, since adjustToChanges gives 2 * (2 / 2) + 4 = 6
     * rows.
     */
    public void initializeGridSize()
    {
	setGridSize(4, 6);
    }
    
    /**
     * Holds one junction per data input, indexed by the input number drawn as its label rather
     * than by grid row; some orientations fill it in reverse row order.
     */
    private JunctionList input = new JunctionList();
    /**
     * Set by the droped methods to a junction that is requiredSelect bits wide; selected,
     * checkAfterSelected and createEnginePeer dereference it, so they must run only after a drop.
     */
    private Junction select = null;
    /**
     * Set by the droped methods to a junction that is busSize bits wide on the side opposite the
     * inputs, level with the middle input row.
     */
    private Junction output = null;
    private int inputSize;
    /**
     * Number of select bits needed to address inputSize inputs; evaluateOutput and
     * createEnginePeer both rely on select bits occupying the first requiredSelect engine input
     * slots.
     */
    private int requiredSelect;
    private int busSize;

    public void setInputSize(int size)
    {
	inputSize = size;
	// Rounds the base-2 logarithm up: 2 inputs need 1 bit, 4 need 2 and 5 need 3. Because of the
	// rounding, select codes can exceed the last input, and evaluateOutput handles that case.
	requiredSelect = (int) Math.ceil(Math.log(size) / Math.log(2));
	// The grid height or width depends on the input count, so the footprint is recomputed here on
	// every size change.
	adjustToChanges();
    }

    /**
     * Changes no geometry; the new width reaches the pins only when a droped method next creates
     * them with setPinAt, and createEnginePeer reads it when wiring.
     */
    public void setBusSize(int size)
    {
	busSize = size;
    }

    /**
     * Takes every pin off the grid and colours the part green while it is picked up; a later
     * droped method recreates the pins and sets the colour back to black.
     */
    public void selected()
    {
	for (int loop = 0; loop < inputSize; loop++) {
	    input.getItemAt(loop).removePin();
        }
	output.removePin();
	select.removePin();
	changeColor(Color.green);
    }

    /**
     * Lets Wrapper.checkPin revisit each of the part's junctions (all inputs, then output and
     * select) after it has been picked up.
     */
    public void checkAfterSelected()
    {
	for (int loop = 0; loop < inputSize; loop++) {
	    Wrapper.checkPin(input.getItemAt(loop));
        }
	Wrapper.checkPin(output);
	Wrapper.checkPin(select);	
    }

    /**
     * Propagation delay added to the current simulation time for every output value evaluateOutput
     * schedules; copied, saved and loaded with the part.
     */
    protected double delay = 1.0;

    /**
     * currentInputs follows the order built in createEnginePeer: select bits at indexes 0 to
     * requiredSelect - 1, then input k's bit j at requiredSelect + busSize * k + j. The method
     * holds no state, so its result depends only on these values and the fields. Every output bit
     * is scheduled at currentTime + delay.
     */
    public void evaluateOutput(double currentTime, Data currentInputs[],
	EnginePeer peer)
    {
	boolean foundUndefined;
	int position;
	int base;
	int loop;
	double time;
	
	foundUndefined = false;
	position = 0;
	base = 1;
	time = currentTime + delay;
	// decode the select lines, least significant bit first
	for (loop = 0; loop < requiredSelect && !foundUndefined; loop++) {
	    if (currentInputs[loop].isUndefined()) {
		foundUndefined = true;
	    } else {
		if (currentInputs[loop].getValue()) {
		    position += base;
		}
		base = 2 * base;
	    }
	}
	// An undefined select bit, or a code past the last input, drives every output bit undefined.
	// For example, with 3 inputs requiredSelect is 2, and the code 3 (both bits high) has no input
	// to choose.
	if (foundUndefined || position >= inputSize) {
	    for (loop = 0; loop < busSize; loop++) {
		peer.setOutputPinUndefined(loop, time);
            }
	} else {
	    // Start of the chosen input's bits in the flat array. With 4 inputs, a 2-bit bus and
	    // select bits 1, 0 (position 1), base = 2 + 2 * 1 = 4, so output bits 0 and 1 copy slots 4
	    // and 5.
	    base = requiredSelect + busSize * position;
	    for (loop = 0; loop < busSize; loop++) {
		// Each bit is checked on its own, so an undefined bit on the chosen input makes only that
		// output bit undefined.
		if (currentInputs[base].isUndefined()) {
		    peer.setOutputPinUndefined(loop, time);
		} else {
		    peer.setOutputPinValue(loop, currentInputs[base].getValue(),
			time);
                }
		base++;
	    }
	}
    }

    /**
     * Builds the engine peer with requiredSelect + inputSize * busSize inputs and busSize outputs.
     * The slot order written here is the one evaluateOutput decodes, so the two must change
     * together.
     */
    public void createEnginePeer(EnginePeerList epl)
    {
	EnginePeer ep;
	int position;
	int loop;
	int index;
	
	ep = new EnginePeer(inputSize * busSize + requiredSelect,
	    busSize, this);
	// Select bus nodes go into the first slots in node order, so node 0 becomes the least
	// significant select bit.
	for (loop = 0; loop < requiredSelect; loop++) {
	    ep.setInputPin(loop, select.getNodes().getItemAt(loop));
        }
	position = requiredSelect;
	// Inputs follow in logical order (the list index, not the grid row), each contributing busSize
	// consecutive slots.
	for (loop = 0; loop < inputSize; loop++) {
	    for (index = 0; index < busSize; index++) {
		ep.setInputPin(position,
		    input.getItemAt(loop).getNodes().getItemAt(index));
		position++;
            }
	}
	for (loop = 0; loop < busSize; loop++) {
	    ep.setOutputPin(loop, output.getNodes().getItemAt(loop));
        }
	// The peer is registered only after all pins are bound.
	epl.insertItem(ep);
    }

    /**
     * Nothing to clear, since the output is recomputed from the current inputs on every
     * evaluation.
     */
    public void reset()
    {
    }
    
    /**
     * The part acts as its own wrapper for the engine.
     */
    public Wrapper getParentWrapper()
    {
	return this;
    }
    
    public double getDelay()
    {
	return delay;
    }
    
    public void changeDelay(double newValue)
    {
	delay = newValue;
    }

    /**
     * Writes input count, bus width and delay in that order, each followed by the separator, for
     * example "4", "1" and "1.0". loadWrapper reads the fields back in the same order.
     */
    public String getSpecificParameters()
    {
	return Integer.toString(inputSize) + Wrapper.SEPARATOR +
	    Integer.toString(busSize) + Wrapper.SEPARATOR +
	    Double.toString(delay) + Wrapper.SEPARATOR;
    }
    
    /**
     * Accepts exactly three fields. A field that Integer.valueOf or Double.valueOf cannot parse
     * becomes a SimException, as does a wrong field count.
     */
    public void loadWrapper(String specificParameters[])
	throws SimException
    {
	if (specificParameters.length == getNumberOfSpecificParameters()) {
	    try {		
		setInputSize(Integer.valueOf(specificParameters[0]).intValue());
		setBusSize(Integer.valueOf(specificParameters[1]).intValue());
		// Delay is assigned directly; setInputSize above has already resized the grid footprint
		// for the loaded input count.
		delay = Double.valueOf(specificParameters[2]).doubleValue();
	    } catch (NumberFormatException e) {
		throw new SimException("incorrect parameter type");	
	    }
	} else {
	    throw new SimException("incorrect number of parameters");
        }
    }

    public int getNumberOfSpecificParameters()
    {
	return 3;
    }

    /**
     * Draws the part unrotated: inputs on the left, output on the right, select on top. All sizes
     * come from the current grid gap, so the drawing scales with zoom; increment is a quarter of
     * that gap.
     */
    protected void paintNormal_0(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int up;
	int height;
	int center;
	int offset;
	int thickness;
	
	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	g.setColor(brush);
	// The body is a trapezoid. The left edge spans from one gap below the top to one gap above the
	// bottom, and the right edge at three gaps is inset by 7 quarter-gaps at each end, so it is
	// shorter.
	up = 7 * increment;
	height = gridGap * getGridSize().height;
	center = 3 * gridGap;
	g.drawLine(gridGap, gridGap, gridGap, height - gridGap);
	g.drawLine(center, up, center, height - up);
	g.drawLine(gridGap, gridGap, center, up);
	g.drawLine(gridGap, height - gridGap, center, height - up);
	up = 2 * gridGap;
	// One select bit is drawn as a thin line; a wider select bus is drawn as a 3-pixel bar, the
	// same convention used for data buses below.
	if (requiredSelect == 1) {
	    g.drawLine(up, 0, up, textOffset);
	} else {
	    g.fillRect(up - 1, 0, 3, textOffset);
        }
	// After this point height is reused as the label counter, and the output stub sits at half the
	// pixel height, level with the middle grid row.
	center = height / 2;
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	// Buses wider than one bit are drawn 3 pixels thick and shifted up by 1 so the bar stays
	// centred on the grid line.
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(3 * gridGap, center + offset, gridGap, thickness);
	// Rows start two gaps down, matching the y + 2 pin row used by the drop methods; each row gets
	// the input number as a label inside the body and a stub to the left edge.
	for (height = 0; height < middle; height++) {
	    g.drawString(Integer.toString(height), textOffset,
		up + increment);
	    g.fillRect(0, up + offset, gridGap, thickness);
	    up += gridGap;
	}
	// With an odd count the middle input sits on the centre row, level with the output, and the
	// remaining rows follow without a gap.
	if (inputSize % 2 != 0) {
	    g.drawString(Integer.toString(height), textOffset, up + increment);
	    g.fillRect(0, up + offset, gridGap, thickness);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		g.drawString(Integer.toString(height), textOffset,
		    up + increment);
		g.fillRect(0, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	} else {
	    // With an even count the centre row is skipped, leaving the output alone on it; this
	    // matches the y + 3 + loop rows in dropedNormal_0. With 4 inputs the stubs land on rows 2,
	    // 3, 5 and 6.
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		g.drawString(Integer.toString(height), textOffset,
		    up + increment);
		g.fillRect(0, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	}
    }

    /**
     * Rotated form: inputs along the bottom edge (from three gaps down), output stub at the top
     * centre, select on the left. Here height holds the long side measured along x, and labels are
     * centred over each stub using the font width.
     */
    protected void paintNormal_90(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int tripple;
	int up;
	int height;
	int center;
	String toDraw;
	int offset;
	int thickness;
	FontMetrics fm;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	tripple = 3 * gridGap;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().width;
	center = height / 2;
	g.drawLine(gridGap, tripple, height - gridGap, tripple);
	g.drawLine(up, gridGap, height - up, gridGap);
	g.drawLine(gridGap, tripple, up, gridGap);
	g.drawLine(height - gridGap, tripple, height - up, gridGap);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(0, up, textOffset, up);
	} else {
	    g.fillRect(0, up - 1, textOffset, 3);
        }
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(center + offset, 0, thickness, gridGap);
	// Label baselines sit a quarter gap above the input stubs, inside the body.
	textOffset = tripple - increment;
	fm = g.getFontMetrics();
	for (height = 0; height < middle; height++) {
	    toDraw = Integer.toString(height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, tripple, thickness, gridGap);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    toDraw = Integer.toString(height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, tripple, thickness, gridGap);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		toDraw = Integer.toString(height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, tripple, thickness, gridGap);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		toDraw = Integer.toString(height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, tripple, thickness, gridGap);
		up += gridGap;
	    }
	}
    }
    
    /**
     * Inputs on the right edge, output on the left, select at the bottom. Labels count down from
     * inputSize - 1 at the top, because dropedNormal_180 stores the top row at the highest index.
     * Labels are right-aligned against the body edge.
     */
    protected void paintNormal_180(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int tripple;
	int up;
	int height;
	int center;
	String toDraw;
	int offset;
	int thickness;
	FontMetrics fm;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	tripple = 3 * gridGap;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().height;
	center = height / 2;
	g.drawLine(tripple, gridGap, tripple, height - gridGap);
	g.drawLine(gridGap, up, gridGap, height - up);
	g.drawLine(tripple, gridGap, gridGap, up);
	g.drawLine(tripple, height - gridGap, gridGap, height - up);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(up, getSize().height - textOffset, up, getSize().height);
	} else {
	    g.fillRect(up - 1, getSize().height - textOffset, 3, textOffset);
        }
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(0, center + offset, gridGap, thickness);
	textOffset = tripple - increment;
	fm = g.getFontMetrics();
	for (height = 0; height < middle; height++) {
	    // Reversed numbering: with 4 inputs the rows read 3, 2, 1, 0 from top to bottom.
	    toDraw = Integer.toString(inputSize - 1 - height);
	    g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		up + increment);
	    g.fillRect(tripple, up + offset, gridGap, thickness);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    toDraw = Integer.toString(inputSize - 1 - height);
	    g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		up + increment);
	    g.fillRect(tripple, up + offset, gridGap, thickness);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		toDraw = Integer.toString(inputSize - 1 - height);
		g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		    up + increment);
		g.fillRect(tripple, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		toDraw = Integer.toString(inputSize - 1 - height);
		g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		    up + increment);
		g.fillRect(tripple, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	}
    }

    /**
     * Inputs along the top edge, output at the bottom centre, select on the right. Labels are
     * numbered from inputSize - 1 at the left, matching dropedNormal_270.
     */
    protected void paintNormal_270(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int up;
	int height;
	int center;
	int offset;
	int thickness;
	String toDraw;
	FontMetrics fm;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().width;
	center = 3 * gridGap;
	g.drawLine(gridGap, gridGap, height - gridGap, gridGap);
	g.drawLine(up, center, height - up, center);
	g.drawLine(gridGap, gridGap, up, center);
	g.drawLine(height - gridGap, gridGap, height - up, center);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(getSize().width - textOffset, up, getSize().width, up);
	} else {
	    g.fillRect(getSize().width - textOffset, up - 1, textOffset, 3);
        }
	center = height / 2;
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(center + offset, 3 * gridGap, thickness, gridGap);
	fm = g.getFontMetrics();
	// Adding the ascent places the label text below the top stubs rather than over them.
	textOffset += fm.getAscent();
	for (height = 0; height < middle; height++) {
	    toDraw = Integer.toString(inputSize - 1 - height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, 0, thickness, gridGap);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    toDraw = Integer.toString(inputSize - 1 - height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, 0, thickness, gridGap);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		toDraw = Integer.toString(inputSize - 1 - height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, 0, thickness, gridGap);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		toDraw = Integer.toString(inputSize - 1 - height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, 0, thickness, gridGap);
		up += gridGap;
	    }
	}
    }

    /**
     * Same outline as the unrotated form, but the select stub is at the bottom and labels count
     * down from the top. This matches dropedFlipped_0, which gives the top row the highest index.
     */
    protected void paintFlipped_0(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int up;
	int offset;
	int thickness;
	int height;
	int center;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().height;
	center = 3 * gridGap;
	g.drawLine(gridGap, gridGap, gridGap, height - gridGap);
	g.drawLine(center, up, center, height - up);
	g.drawLine(gridGap, gridGap, center, up);
	g.drawLine(gridGap, height - gridGap, center, height - up);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(up, getSize().height - textOffset, up, getSize().height);
	} else {
	    g.fillRect(up - 1, getSize().height - textOffset, 3, textOffset);
        }
	center = height / 2;
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(3 * gridGap, center + offset, gridGap, thickness);
	for (height = 0; height < middle; height++) {
	    g.drawString(Integer.toString(inputSize - 1 - height), textOffset,
		up + increment);
	    g.fillRect(0, up + offset, gridGap, thickness);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    g.drawString(Integer.toString(inputSize - 1 - height), textOffset,
		up + increment);
	    g.fillRect(0, up + offset, gridGap, thickness);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		g.drawString(Integer.toString(inputSize - 1 - height),
		    textOffset, up + increment);
		g.fillRect(0, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		g.drawString(Integer.toString(inputSize - 1 - height),
		    textOffset, up + increment);
		g.fillRect(0, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	}
    }

    /**
     * Inputs along the top, select on the left, output at the bottom centre. Labels count up from
     * the left, matching dropedFlipped_90.
     */
    protected void paintFlipped_90(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int up;
	int height;
	int center;
	String toDraw;
	FontMetrics fm;
	int offset;
	int thickness;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().width;
	center = 3 * gridGap;
	g.drawLine(gridGap, gridGap, height - gridGap, gridGap);
	g.drawLine(up, center, height - up, center);
	g.drawLine(gridGap, gridGap, up, center);
	g.drawLine(height - gridGap, gridGap, height - up, center);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(0, up, textOffset, up);
	} else {
	    g.fillRect(0, up - 1, textOffset, 3);
        }
	center = height / 2;
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(center + offset, 3 * gridGap, thickness, gridGap);
	fm = g.getFontMetrics();
	textOffset += fm.getAscent();
	for (height = 0; height < middle; height++) {
	    toDraw = Integer.toString(height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, 0, thickness, gridGap);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    toDraw = Integer.toString(height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, 0, thickness, gridGap);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		toDraw = Integer.toString(height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, 0, thickness, gridGap);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		toDraw = Integer.toString(height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, 0, thickness, gridGap);
		up += gridGap;
	    }
	}
    }

    /**
     * Inputs on the right, output on the left, select on top. Labels count up from the top,
     * matching dropedFlipped_180, which keeps the list in row order.
     */
    protected void paintFlipped_180(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int tripple;
	int up;
	int height;
	int center;
	String toDraw;
	int offset;
	int thickness;
	FontMetrics fm;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	tripple = 3 * gridGap;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().height;
	center = height / 2;
	g.drawLine(tripple, gridGap, tripple, height - gridGap);
	g.drawLine(gridGap, up, gridGap, height - up);
	g.drawLine(tripple, gridGap, gridGap, up);
	g.drawLine(tripple, height - gridGap, gridGap, height - up);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(up, 0, up, textOffset);
	} else {
	    g.fillRect(up - 1, 0, 3, textOffset);
        }
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(0, center + offset, gridGap, thickness);
	textOffset = tripple - increment;
	fm = g.getFontMetrics();
	for (height = 0; height < middle; height++) {
	    toDraw = Integer.toString(height);
	    g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		up + increment);
	    g.fillRect(tripple, up + offset, gridGap, thickness);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    toDraw = Integer.toString(height);
	    g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		up + increment);
	    g.fillRect(tripple, up + offset, gridGap, thickness);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		toDraw = Integer.toString(height);
		g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		    up + increment);
		g.fillRect(tripple, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		toDraw = Integer.toString(height);
		g.drawString(toDraw, textOffset - fm.stringWidth(toDraw),
		    up + increment);
		g.fillRect(tripple, up + offset, gridGap, thickness);
		up += gridGap;
	    }
	}
    }

    /**
     * Inputs along the bottom, select on the right, output at the top centre. Labels count down
     * from the left, matching dropedFlipped_270.
     */
    protected void paintFlipped_270(Graphics g)
    {
	int gridGap;
	int increment;
	int middle;
	int textOffset;
	int tripple;
	int up;
	int height;
	int center;
	String toDraw;
	int offset;
	int thickness;
	FontMetrics fm;

	gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	increment = gridGap / 4;
	middle = inputSize / 2;
	textOffset = gridGap + increment;
	tripple = 3 * gridGap;
	g.setColor(brush);
	up = 7 * increment;
	height = gridGap * getGridSize().width;
	center = height / 2;
	g.drawLine(gridGap, tripple, height - gridGap, tripple);
	g.drawLine(up, gridGap, height - up, gridGap);
	g.drawLine(gridGap, tripple, up, gridGap);
	g.drawLine(height - gridGap, tripple, height - up, gridGap);
	up = 2 * gridGap;
	if (requiredSelect == 1) {
	    g.drawLine(getSize().width - textOffset, up, getSize().width, up);
	} else {
	    g.fillRect(getSize().width - textOffset, up - 1, textOffset, 3);
        }
	g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * increment));
	offset = 0;
	thickness = 1;
	if (busSize != 1) {
	    offset = -1;
	    thickness = 3;
	}
	g.fillRect(center + offset, 0, thickness, gridGap);
	textOffset = tripple - increment;
	fm = g.getFontMetrics();
	for (height = 0; height < middle; height++) {
	    toDraw = Integer.toString(inputSize - 1 - height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		textOffset);
	    g.fillRect(up + offset, tripple, thickness, gridGap);
	    up += gridGap;
	}
	if (inputSize % 2 != 0) {
	    toDraw = Integer.toString(inputSize - 1 - height);
	    g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2, textOffset);
	    g.fillRect(up + offset, tripple, thickness, gridGap);
	    up += gridGap;
	    for (height = middle + 1; height < inputSize; height++) {
		toDraw = Integer.toString(inputSize - 1 - height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, tripple, thickness, gridGap);
		up += gridGap;
	    }
	} else {
	    up += gridGap;
	    for (height = middle; height < inputSize; height++) {
		toDraw = Integer.toString(inputSize - 1 - height);
		g.drawString(toDraw, up - fm.stringWidth(toDraw) / 2,
		    textOffset);
		g.fillRect(up + offset, tripple, thickness, gridGap);
		up += gridGap;
	    }
	}
    }

    /**
     * Checks every cell that dropedNormal_0 will take, using the same coordinates and widths, and
     * stops at the first cell canDropJuncion rejects. With 4 inputs at (x, y) it checks (x, y+2),
     * (x, y+3), (x, y+5) and (x, y+6), then the select at (x+2, y) and the output at (x+4, y+4).
     */
    protected boolean canDropNormal_0()
    {
	boolean result;
	int middle;
	int loop;

	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x,
		gridLocation.y + 2 + loop, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x,
		    gridLocation.y + 2 + middle, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x,
			gridLocation.y + 2 + loop, busSize);
                }
	    } else {
		// Even counts skip the centre row here too, so the checked cells stay identical to the
		// ones the drop will use.
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x,
			gridLocation.y + 3 + loop, busSize);
                }
	    }
	}
	// The select pin is checked at the width of the whole select bus.
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2,
		gridLocation.y, requiredSelect);
	}
	// The output sits on the centre row, two cells below the top plus half the input count.
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 4,
		gridLocation.y + 2 + middle, busSize);
	}
	return result;
    }

    /**
     * Mirrors dropedNormal_90: inputs on row y + 4 starting at column x + 2 (skipping the centre
     * column for even counts), select at (x, y + 2), output at (x + 2 + middle, y).
     */
    protected boolean canDropNormal_90()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
		gridLocation.y + 4, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		    gridLocation.y + 4, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
			gridLocation.y + 4, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
			gridLocation.y + 4, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x,
		gridLocation.y + 2, requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		gridLocation.y, busSize);
	}
	return result;
    }

    /**
     * Mirrors dropedNormal_180: inputs in column x + 4, select on the bottom edge at y +
     * gridSize.height, output at column x. It reads gridSize, so the footprint must already match
     * inputSize.
     */
    protected boolean canDropNormal_180()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 4,
		gridLocation.y + 2 + loop, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x + 4,
		    gridLocation.y + 2 + middle, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 4,
			gridLocation.y + 2 + loop, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 4,
			gridLocation.y + 3 + loop, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2,
		gridLocation.y + gridSize.height, requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x,
		gridLocation.y + 2 + middle, busSize);
	}
	return result;
    }

    /**
     * Mirrors dropedNormal_270: inputs on row y, select at the right edge x + gridSize.width,
     * output on row y + 4.
     */
    protected boolean canDropNormal_270()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
		gridLocation.y, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		    gridLocation.y, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
			gridLocation.y, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
			gridLocation.y, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + gridSize.width,
		gridLocation.y + 2, requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		gridLocation.y + 4, busSize);
	}
	return result;
    }

    /**
     * Same cells as canDropNormal_0, except the select is checked on the bottom edge as in
     * dropedFlipped_0.
     */
    protected boolean canDropFlipped_0()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x,
		gridLocation.y + 2 + loop, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x,
		    gridLocation.y + 2 + middle, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x,
			gridLocation.y + 2 + loop, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x,
			gridLocation.y + 3 + loop, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2,
		gridLocation.y + gridSize.height, requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 4,
		gridLocation.y + 2 + middle, busSize);
	}
	return result;
    }
    
    /**
     * Mirrors dropedFlipped_90: inputs on row y, select at (x, y + 2), output on row y + 4.
     */
    protected boolean canDropFlipped_90()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
		gridLocation.y, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		    gridLocation.y, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
			gridLocation.y, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
			gridLocation.y, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2,
		requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		gridLocation.y + 4, busSize);
	}
	return result;
    }

    /**
     * Mirrors dropedFlipped_180: inputs in column x + 4, select on top at (x + 2, y), output in
     * column x.
     */
    protected boolean canDropFlipped_180()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 4,
		gridLocation.y + 2 + loop, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x + 4,
		    gridLocation.y + 2 + middle, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 4,
			gridLocation.y + 2 + loop, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 4,
			gridLocation.y + 3 + loop, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2,
		gridLocation.y, requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x,
		gridLocation.y + 2 + middle, busSize);
	}
	return result;
    }
    
    /**
     * Mirrors dropedFlipped_270: inputs on row y + 4, select at the right edge, output on row y.
     */
    protected boolean canDropFlipped_270()
    {
	boolean result;
	int middle;
	int loop;
	
	result = true;
	middle = inputSize / 2;
	for (loop = 0; loop < middle && result; loop++) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
		gridLocation.y + 4, busSize);
	}
	if (result) {
	    if (inputSize % 2 != 0) {
		result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		    gridLocation.y + 4, busSize);
		for (loop = middle + 1; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 2 + loop,
			gridLocation.y + 4, busSize);
                }
	    } else {
		for (loop = middle; loop < inputSize && result; loop++) {
		    result = Wrapper.canDropJuncion(gridLocation.x + 3 + loop,
			gridLocation.y + 4, busSize);
                }
	    }
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + gridSize.width,
		gridLocation.y + 2, requiredSelect);
	}
	if (result) {
	    result = Wrapper.canDropJuncion(gridLocation.x + 2 + middle,
		gridLocation.y, busSize);
	}
	return result;
    }
    
    /**
     * Resizes the input list to inputSize, then creates a junction busSize wide for each input row
     * on the left edge, in top-to-bottom index order. The select and output pins are then created
     * at the same cells canDropNormal_0 checked.
     */
    protected void dropedNormal_0()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(loop, Wrapper.setPinAt(gridLocation.x,
		gridLocation.y + 2 + loop, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(middle, Wrapper.setPinAt(gridLocation.x,
		gridLocation.y + 2 + middle, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(gridLocation.x,
		    gridLocation.y + 2 + loop, busSize));
            }
	} else {
	    // Even counts move the second half down one row, keeping the centre row free for the
	    // output.
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(gridLocation.x,
		    gridLocation.y + 3 + loop, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y,
	    requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x + 4,
	    gridLocation.y + 2 + middle, busSize);
	// The colour goes back to black after selected made the part green.
	changeColor(Color.black);
	// Clearing the saved values commits any property edits, so a later restoreOriginalProperties
	// cannot revert past this drop.
	oldBusSize = 0;
    }
    
    /**
     * Inputs left to right along the bottom at row y + 4 in ascending index order, select on the
     * left, output at top centre.
     */
    protected void dropedNormal_90()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 + loop,
		gridLocation.y + 4, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 2 +
		middle, gridLocation.y + 4, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 +
		    loop, gridLocation.y + 4, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 3 +
		    loop, gridLocation.y + 4, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2,
	    requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x + 2 + middle,
	    gridLocation.y, busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    protected void dropedNormal_180()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    // The top row becomes the highest input index, matching the descending labels in
	    // paintNormal_180.
	    input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		gridLocation.x + 4, gridLocation.y + 2 + loop, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(
		gridLocation.x + 4, gridLocation.y + 2 + middle, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x + 4, gridLocation.y + 2 + loop, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x + 4, gridLocation.y + 3 + loop, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x + 2,
	    gridLocation.y + gridSize.height, requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + middle,
	    busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    /**
     * Inputs along the top row y, stored in reverse so the leftmost pin is input inputSize - 1, as
     * paintNormal_270 labels it.
     */
    protected void dropedNormal_270()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		gridLocation.x + 2 + loop, gridLocation.y, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(
		gridLocation.x + 2 + middle, gridLocation.y, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x + 2 + loop, gridLocation.y, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x + 3 + loop, gridLocation.y, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x + gridSize.width, 
	    gridLocation.y + 2, requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x + 2 + middle,
	    gridLocation.y + 4, busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    /**
     * Unrotated cells as in dropedNormal_0, but the input indices are reversed and the select pin
     * sits on the bottom edge.
     */
    protected void dropedFlipped_0()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		gridLocation.x, gridLocation.y + 2 + loop, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(
		gridLocation.x, gridLocation.y + 2 + middle, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x, gridLocation.y + 2 + loop, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x, gridLocation.y + 3 + loop, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x + 2,
	    gridLocation.y + gridSize.height, requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x + 4,
	    gridLocation.y + 2 + middle, busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    /**
     * Inputs along the top row y in ascending order, select on the left, output on the bottom row
     * y + 4.
     */
    protected void dropedFlipped_90()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 + loop,
		gridLocation.y, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(middle, Wrapper.setPinAt(gridLocation.x + 2 +
		middle, gridLocation.y, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 2 +
		    loop, gridLocation.y, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(gridLocation.x + 3 +
		    loop, gridLocation.y, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2,
	    requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x + 2 + middle,
	    gridLocation.y + 4, busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    /**
     * Inputs in column x + 4 in ascending top-to-bottom order, select at the top, output in column
     * x.
     */
    protected void dropedFlipped_180()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(loop, Wrapper.setPinAt(
		gridLocation.x + 4, gridLocation.y + 2 + loop, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(middle, Wrapper.setPinAt(
		gridLocation.x + 4, gridLocation.y + 2 + middle, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(
		    gridLocation.x + 4, gridLocation.y + 2 + loop, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(loop, Wrapper.setPinAt(
		    gridLocation.x + 4, gridLocation.y + 3 + loop, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y,
	    requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x,
	    gridLocation.y + 2 + middle, busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    /**
     * Inputs along the bottom row y + 4 in reverse index order, select at the right edge, output
     * on the top row y.
     */
    protected void dropedFlipped_270()
    {
	int middle;
	int loop;
	
	middle = inputSize / 2;
	input.setSize(inputSize);
	for (loop = 0; loop < middle; loop++) {
	    input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		gridLocation.x + 2 + loop, gridLocation.y + 4, busSize));
	}
	if (inputSize % 2 != 0) {
	    input.changeItem(inputSize - 1 - middle, Wrapper.setPinAt(
		gridLocation.x + 2 + middle, gridLocation.y + 4, busSize));
	    for (loop = middle + 1; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x + 2 + loop, gridLocation.y + 4, busSize));
            }
	} else {
	    for (loop = middle; loop < inputSize; loop++) {
		input.changeItem(inputSize - 1 - loop, Wrapper.setPinAt(
		    gridLocation.x + 3 + loop, gridLocation.y + 4, busSize));
            }
	}
	select = Wrapper.setPinAt(gridLocation.x + gridSize.width, 
	    gridLocation.y + 2, requiredSelect);
	output = Wrapper.setPinAt(gridLocation.x + 2 + middle,
	    gridLocation.y, busSize);
	changeColor(Color.black);
	oldBusSize = 0;
    }
    
    /**
     * For 0 or 180 degrees (angle a multiple of 180) the part is 4 cells wide and 2 * (inputSize /
     * 2) + 4 tall; otherwise the two are swapped. Integer division gives 4 and 5 inputs the same 8
     * rows; even counts leave the centre row empty, and odd counts put an input on it.
     */
    protected void adjustToChanges()
    {
	if (angle % 180 == 0) {
	    setGridSize(4, 2 * (inputSize / 2) + 4);
	} else {
	    setGridSize(2 * (inputSize / 2) + 4, 4);
        }
    }

    /**
     * 0 marks that nothing is saved. Otherwise it holds the bus width from before the first
     * uncommitted property edit.
     */
    private int oldBusSize = 0;
    /**
     * Meaningful only while oldBusSize is non-zero.
     */
    private int oldInputSize;

    public boolean hasProperties()
    {
	return true;
    }
    
    /**
     * The dialog receives the select width rather than the input count; respondToChanges turns its
     * returned value back into a count as a power of two.
     */
    public Component getPropertyWindow()
    {
	return new MuxProperties(busSize, requiredSelect, delay);
    }

    /**
     * The delay is applied at once and is not among the values restoreOriginalProperties reverts.
     */
    public void respondToChanges(Component property)
    {
	MuxProperties dp;
	
	dp = (MuxProperties) property;
	delay = dp.getDelay();
	// Only the first edit after a drop records the old sizes, so several edits can still be undone
	// back to the dropped state.
	if (oldBusSize == 0) {
	    oldBusSize = busSize;
	    oldInputSize = inputSize;
	}
	// The old image is erased while the grid size still reflects the old input count, since
	// setInputSize below may change it.
	CentralPanel.ACTIVE_GRID.eraseComponent(this);
	setBusSize(dp.getBusSize());
	// The dialog value is a select width; a value of 3 gives 8 inputs, requiredSelect 3 and a 4 by
	// 12 footprint at 0 degrees.
	setInputSize((int) Math.pow(2, dp.getInputSize()));
	CentralPanel.ACTIVE_GRID.paintComponent(this);
    }

    /**
     * Puts back the sizes saved by the first respondToChanges and clears the marker. It does
     * nothing when no edit has been recorded since the last drop.
     */
    public void restoreOriginalProperties()
    {
	if (oldBusSize != 0) {
	    setBusSize(oldBusSize);
	    oldBusSize = 0;
	    setInputSize(oldInputSize);
	}
    }
}
