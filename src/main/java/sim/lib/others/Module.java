package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

import sim.CentralPanel;
import sim.Grid;
import sim.GuiFileLink;
import sim.MainWindow;
import sim.SaveLoadShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.NodeModule;
import sim.lib.EditBusSize;
import sim.lib.outputs.Pin;
import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;

/**
 * Wrapper for a saved circuit file used as one block: it reads the file's Pin components to place
 * up to five ports on its border, and when peers are created it loads the circuit and rewires the
 * inner peers onto those ports.
 */
public class Module extends WrapperPainted implements EngineModule{
	private static Image ICON=GuiFileLink.getImage("sim/lib/others/module.gif");//load image once

	/** called if the wrapper has to draw its icon */
	public Image getIcon() {
		return ICON;
	}

	/** called when the user selected the wrapper in component list*/
	public Wrapper createWrapper() {
		return getCopy();
	}

	/** called when the user drag and droped a wrapper in the main window*/
	public Wrapper createWrapper(Point gridPosition) {
		Module result=getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}

	public String getBubbleHelp()
	{
		return "Module";
	}
 /**
  * labels and busSizes are indexed by pin number minus one, so a module file may number its pins
  * only from 1 to 100; a higher number throws inside setPath and ends the scan early.
  */
 private String value=null;
 private int busSize,valueLenght;
 private String modpath=null;
 private int numPin;
 private String labels[]=new String[100]; 
 public static String lastPath;
 private int busSizes[]=new int[100];
 private static loadedModule loaded[]=new loadedModule[50];
 
 
	public Module()
	{
		setBusSize(8);
	}
	
	/**
	 * The copy takes the path of the last file any Module read, because lastPath is static and
	 * shared by all instances.
	 */
	public Module getCopy()
	{
		Module result=new Module();
		result.setPath(lastPath);
		return result;
	}

/** reads the module file and collects the number, bus sizes and labels of its pins */
public void setPath(String file)
{
	
		// numPin is cleared before reading, but labels and busSizes are not, so entries from an
		// earlier file stay when the new file has fewer pins.
		modpath=file;
		lastPath=file;
		numPin=0;
		Grid g = new Grid();
		try(BufferedReader inStream=
			new BufferedReader( new FileReader(file)))
		{
			SaveLoadShortcut.GUI_FILE_LINK.extractParameter( inStream);
			SaveLoadShortcut.GUI_FILE_LINK.readBlank( inStream);
			// The file layout is skipped in order (a header value, the grid parameters, then the
			// wrapper count), so these reads must match the order the circuit file was saved in.
			SaveLoadShortcut.GUI_FILE_LINK.extractParameters( g.getNumberOfParameters(), inStream);//read grid
			SaveLoadShortcut.GUI_FILE_LINK.readBlank( inStream);
			//read wrappers
			int size=Integer.valueOf(SaveLoadShortcut.GUI_FILE_LINK.extractParameter( inStream));
			for(int index=0;index<size;++index)
			{
				SaveLoadShortcut.GUI_FILE_LINK.readBlank( inStream);
				String className=SaveLoadShortcut.GUI_FILE_LINK.extractParameter(  inStream);
				SaveLoadShortcut.GUI_FILE_LINK.extractParameter( inStream);//get out the name
				Wrapper created=SaveLoadShortcut.GUI_FILE_LINK.getWrapper( className);
				SaveLoadShortcut.GUI_FILE_LINK.extractParameters( 
					created.getNumberOfBasicParameters(), inStream);
				String[] specifics=SaveLoadShortcut.GUI_FILE_LINK.extractParameters(
					created.getNumberOfSpecificParameters(), inStream);
				// Pin specifics are read as [0] bus size, [1] pin number counted from 1, [2]
				// label; e.g. specifics "4","2","CLK" give busSizes[1]=4 and labels[1]="CLK".
				if(className.equals("sim.lib.outputs.Pin"))
				{
					numPin++;
					busSizes[Integer.valueOf(specifics[1])-1]=Integer.valueOf(specifics[0]);
					labels[Integer.valueOf(specifics[1])-1]=specifics[2];
				}
	

				
			}
		}
		catch(Exception e)
		{
			// Any read or parse error is only printed, leaving numPin at the count reached so far,
			// so a broken file yields a module with fewer or no ports.
			System.out.println(e);
		}
	
}

/** called once time on object creation to set the component size in grid tools */
public void initializeGridSize() {		
	setGridSize(6, 7);
}
public void setBusSize(int size) {
	busSize=size;
	// Width in hex digits of the largest value on the bus, e.g. a busSize of 8 gives FF, so
	// valueLenght is 2.
	String max=Integer.toHexString(
			(int)Math.pow(2,busSize)-1).toUpperCase();//get the bit sequence width

	getFontMetrics(
		new Font(Wrapper.FONT_NAME,Font.PLAIN,12));
		valueLenght=max.length();
	

	}

public int getBusSize()
{
	return busSize;
}
/** called when the component has to be drawn */
public void paint(Graphics g)
{
	if(isVisible())
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int incre=gridGap/4;
		//paint center block
		g.setColor(brush);
		g.drawRect(2*gridGap, 2*gridGap, 2*gridGap, 2*gridGap);
		g.drawRect(2*gridGap+incre/2, 2*gridGap+incre/2, 2*gridGap-incre, 2*gridGap-incre);
		
		//paint center text (label)
		g.setFont(new Font(Wrapper.FONT_NAME,Font.BOLD,2*gridGap/3));
		Font f=new Font(Wrapper.FONT_NAME,Font.PLAIN,3*incre);
		// The file name is taken after the last backslash, and four characters are dropped for the
		// extension, e.g. "C:\\lib\\adder.mod" draws "adder".
		String[] parts=modpath.split("\\\\");
		String name=parts[parts.length-1];
		name=name.substring(0,name.length()-4);//strip the file extension
		g.drawString(name, 2*gridGap+incre+1, gridGap*2+5*incre);
        
		//paint label
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,gridGap*2/3));
		
		//draw up to 4 labels with its lines
		if(numPin>0)
		{
			// Labels are cut to five characters so they fit beside the block.
			g.drawString(labels[0].substring(0,Math.min(5, labels[0].length())), 0+gridGap/8,
				gridGap*5/2+incre);
		
			// The four pin positions match those set in droped(): left at (0,3), top at (3,0),
			// right at (6,3), bottom at (3,6) grid cells from the wrapper origin.
			g.fillRect(0, 3*gridGap-1, 2*gridGap, 3);
		}
		if(numPin>1)
		{
			AffineTransform aff = new AffineTransform();
			aff.rotate( - (Math.PI / 2));
			Font tf = f.deriveFont(aff);
			g.setFont(tf.deriveFont((float)(gridGap*2/3)));
			g.drawString(labels[1].substring(0,Math.min(5, labels[1].length())), gridGap*11/4,
				gridGap*2-gridGap/8);
			g.fillRect(3*gridGap-1, 0, 3, 2*gridGap);

		}
		if(numPin>2)
		{
			g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,gridGap*2/3));
			g.drawString(labels[2].substring(0,Math.min(5, labels[2].length())), 4*gridGap+gridGap/8,
				gridGap*5/2+incre);
		
			g.fillRect(4*gridGap, 3*gridGap-1, 2*gridGap, 3);
			
		
			

		}
		if(numPin>3)
		{
			AffineTransform aff = new AffineTransform();
			aff.rotate( - (Math.PI / 2));
			Font tf = f.deriveFont(aff);
			g.setFont(tf.deriveFont((float)(gridGap*2/3)));
			g.drawString(labels[3].substring(0,Math.min(5, labels[3].length())), 2*gridGap*7/4+gridGap/8,
				gridGap*6-gridGap/8);
			g.fillRect(3*gridGap-1, 4*gridGap, 3, 2*gridGap);

			

		}
		// Pins from the fifth on share one diagonal port at (1,5), drawn as a three-pixel thick
		// line.
		if(numPin>4)
		{
			g.drawLine(1*gridGap, 5*gridGap, 2*gridGap, 4*gridGap);
			g.drawLine(1*gridGap, 5*gridGap-1, 2*gridGap, 4*gridGap-1);
			g.drawLine(1*gridGap, 5*gridGap+1, 2*gridGap, 4*gridGap+1);
		
		}
		
		
	}
}
private Junction portA = null;
private Junction portB = null;
private Junction portC = null;
private Junction portD = null;
private Junction portE = null;

/** called when some wrapper tries to over lay this wrapper */
public boolean canDrop()
{
	boolean result=false;
	// Port positions and bus sizes here must stay the same as in droped(), or the check would test
	// cells other than those actually taken.
	if(numPin >0)
	 result = Wrapper.canDropJuncion( 
		gridLocation.x,gridLocation.y+3, busSizes[0]);
	if(numPin >1)
		 result = result && Wrapper.canDropJuncion( 
				gridLocation.x+3,gridLocation.y, busSizes[1]);
	if(numPin >2)
		 result = result && Wrapper.canDropJuncion( 
				gridLocation.x+6,gridLocation.y+3, busSizes[2]);
	if(numPin >3)
		 result = result && Wrapper.canDropJuncion( 
				gridLocation.x+3,gridLocation.y+6, busSizes[3]);
	if(numPin >4)
	{
		//all remaining pins share one bus
		int totalbus=0;
		// The loop adds every slot from index 4 to the end of the array, so unused slots must be
		// zero for the shared bus width to be right.
		for(int i=4;i<busSizes.length;i++)
			totalbus+=busSizes[i];
		result = result && Wrapper.canDropJuncion( gridLocation.x+1,gridLocation.y+5, totalbus);
	}
	return result;
}
/** called when this wrapper is drop in the grid */
public void droped()
{
	
	if(numPin >0)
	 portA = Wrapper.setPinAt( 
		gridLocation.x,gridLocation.y+3, busSizes[0]);
	if(numPin >1)
		 portB = Wrapper.setPinAt( 
				gridLocation.x+3,gridLocation.y, busSizes[1]);
	if(numPin >2)
		 portC = Wrapper.setPinAt( 
				gridLocation.x+6,gridLocation.y+3, busSizes[2]);
	if(numPin >3)
		 portD = Wrapper.setPinAt( 
				gridLocation.x+3,gridLocation.y+6, busSizes[3]);
	if(numPin >4)
	{
		int totalbus=0;
		for(int i=4;i<busSizes.length;i++)
			totalbus+=busSizes[i];
		 portE = Wrapper.setPinAt( gridLocation.x+1,gridLocation.y+5, totalbus);
	}
	
	
	changeColor(Color.black);

}
/** called when user clic on this wrapper */
public void selected()
{
	// Each port is touched only if its pin count was reached, because ports past numPin are never
	// created in droped().
	if(numPin >0)
		portA.removePin();
	if(numPin >1)
		portB.removePin();
	if(numPin >2)
		portC.removePin();
	if(numPin >3)
		portD.removePin();
	if(numPin >4)
		portE.removePin();
	
	changeColor(Color.green);
}
/** called just after selected() to update the pin and junctions positions */
public void checkAfterSelected()
{
	if(numPin >0)
		Wrapper.checkPin(portA);
	if(numPin >1)
		Wrapper.checkPin(portB);
	if(numPin >2)
		Wrapper.checkPin( portC);
	if(numPin >3)
		Wrapper.checkPin( portD);
	if(numPin >4)
		Wrapper.checkPin( portE);
}
/** not used; the peers of the loaded circuit do the evaluation */
public void evaluateOutput(double currentTime,
	Data[] currentInputs,EnginePeer peer)
{
}	
public void createEnginePeer( EnginePeerList epl){}
private  Object [] loadModule(String fname) {
	// Building the inner circuit replaces the active grid, so the caller's grid is no longer
	// CentralPanel.ACTIVE_GRID after this call.
	MainWindow.CENTRAL_PANEL.createGrid("");
	CentralPanel.ACTIVE_GRID = new Grid();
	
	try {
		MainWindow.CENTRAL_PANEL.createGrid("MODULE");
		MainWindow.CENTRAL_PANEL.setVisible(false);
		try(Reader inStream
		= new BufferedReader( new FileReader(fname))) {
		SaveLoadShortcut.GUI_FILE_LINK.loadMod( inStream,CentralPanel.ACTIVE_GRID);
		}
	} catch(FileNotFoundException fnf) {
		fnf.printStackTrace();
	} catch(SimException se) {
		se.printStackTrace();
	} catch(IOException ioe) {
		ioe.printStackTrace();
		
	}
	
	
	
	Grid g=CentralPanel.ACTIVE_GRID;
	int wires=g.getNumberOfWires();

	int junctions=g.getNumberOfJunctions();	

	int splitters=g.getNumberOfSplitters();
	int components=g.getNumberOfComponents();

	NodeList tempnl=new NodeList();
	EnginePeerList tempepl=new EnginePeerList();
	

	
	// The loops rely on the grid keeping components in order: junctions first, then wires,
	// splitters, and other components; nodes must exist before splitters merge them and peers are
	// created.
	for(int loop=0;loop<junctions;loop++)
			((NodeModule) g.getComponent(loop)).createNode(tempnl);
	
	for(int loop=junctions+wires;loop<junctions+wires+splitters;loop++)
		((SplitterModule) g.getComponent(loop)).mergeNodes(tempnl);
	for(int loop=junctions+wires+splitters;loop<junctions+wires+splitters+components;loop++)
		((EngineModule) g.getComponent(loop)).createEnginePeer(tempepl);
	
	// Returns {EnginePeerList, NodeList} in that order; createEnginePeer casts by position.
	Object o[]=new Object[2];
	o[0]=tempepl;
	o[1]=tempnl;
	return o;
	
}

/** same as createEnginePeer() but also connects the nodes given */
public void createEnginePeer(EnginePeerList epl,NodeList nl)
{
	busSize=8;
	Object []tmp=loadModule(modpath);
	EnginePeerList tempepl=(EnginePeerList)tmp[0];
	NodeList tempnl=(NodeList)tmp[1];
	for (EnginePeer ept:tempepl)
	{
		// Inner Pin peers are dropped; every other peer has its links to Pins pointed at this
		// module's port nodes instead.
		if(!ept.getParent().getClass().toString().equals("class sim.lib.outputs.Pin"))
		{
		//next bit to use on each module pin
		int pinpos[]=new int[busSizes.length];
		for(int k=0;k<ept.getInputPins().getSize();k++)
		{
			for(int i=0;i<ept.getInputPins().getItemAt(k).getConnection().getSize();i++)
			{
				EnginePeer eptt=ept.getInputPins().getItemAt(k).getConnection().getItemAt(i);
				if(eptt.getParent().getClass().toString().equals("class sim.lib.outputs.Pin"))
				{
					
					int n=((Pin)eptt.getParent()).getNumber();
					
					
					switch (n){
					case 1:
						ept.setInputPin(k,portA.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					case 2:
						ept.setInputPin(k,portB.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					case 3:
						ept.setInputPin(k,portC.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					case 4:
						ept.setInputPin(k,portD.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					// For pin n of 5 or more, the offset into portE is the sum of bus sizes of
					// pins 5 to n-1, e.g. pin 7 with pins 5 and 6 of widths 2 and 3 starts at node
					// 5.
					default:
						//pins past the fourth share portE, one after another
						int base=0;
						for(int j=4;j<=n-2;j++)
							base+=busSizes[j];
						ept.setInputPin(k,portE.getNodes().getItemAt(base +pinpos[n-1]));
						pinpos[n-1]+=1;
						break;						
					}
				// Only the first Pin connection of each input is used; the loop over connections
				// stops there.
				break;
				}
			}
		}
		// Output links count bits from zero again, separately from the inputs.
		Arrays.fill(pinpos, 0);
		if(ept.getOutputPins()!=null)
		{for(int k=0;k<ept.getOutputPins().getSize();k++)
		{
			for(int i=0;i<ept.getOutputPins().getItemAt(k).getConnection().getSize();i++)
			{
				EnginePeer eptt=ept.getOutputPins().getItemAt(k).getConnection().getItemAt(i);
				if(eptt.getParent().getClass().toString().equals("class sim.lib.outputs.Pin"))
				{
					int n=((Pin)eptt.getParent()).getNumber();
					switch (n){
					case 1:
						ept.setOutputPin(k,portA.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					case 2:
						ept.setOutputPin(k,portB.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					case 3:
						ept.setOutputPin(k,portC.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					case 4:
						ept.setOutputPin(k,portD.getNodes().getItemAt(pinpos[n-1]));
						pinpos[n-1]+=1;
						break;
					default:
						int base=0;
						for(int j=4;j<=n-2;j++)
							base+=busSizes[j];
						ept.setOutputPin(k,portE.getNodes().getItemAt(base +pinpos[n-1]));
						pinpos[n-1]+=1;
						break;							
					}
				break;
				}
			}
		}}
		epl.insertItem(ept);}
	}
	// Inner wires and components are hidden so the loaded circuit does not show on screen, while
	// its nodes join the outer node list.
	for(Node n:tempnl)
	{
		for(Wire w:n.getWires()) 
		{
			w.setVisible(false);
			
		}
		
		for(EnginePeer c:n.getConnection())
		{
			c.getParent().getParentWrapper().setVisible(false);
		}
		nl.insertItem(n);
	}
	
}
/** called when a reset() signal is generated on
	the circuit */
public void reset()
{
	value=null;
	CentralPanel.ACTIVE_GRID.paintComponent(this);
}

/** returns this to act as EngineModule */
public Wrapper getParentWrapper()
{
	return this;
}

/** called when saving wrapper data to the file, it must always return the same
	kind of string formated data separated with the first character of
	Wrapper.SEPARATOR(i.e. WrapperName,magic_byte_1,magic_byte_2,magic_byte_3...) */
public String getSpecificParameters()
{
	// Only the file path is saved, so loading reads the module file again through setPath.
	return modpath+Wrapper.SEPARATOR;
}

/** called when loading specific wrapper data from the file, it must always receive 
	the kind of string formated data as generate with getSpecificParameters() */
public void loadWrapper(String[] specificParameters)
	throws SimException
{
	if(specificParameters.length == getNumberOfSpecificParameters())
	{
		try {
			setPath(specificParameters[0]);
			
			
		} catch(NumberFormatException nfe) {
			throw new SimException("incorrect parameter type");
		}
	} else {
		throw new SimException("incorrect number of parameters");
	}
}

/** returns the current number of specific parameters */
public int getNumberOfSpecificParameters()
{
	return 1;
}

/** called when ever this wrapper is over a resize, translation or rotation */
protected void adjustToChanges()
{
	
}
/** for saving properties changed state to undo-redo operations */
private int oldBusSize=0;

//---------------properties methods----------b
/** allows user to edit data , if true Object[] properties is created*/ 
public boolean hasProperties()
{
	return true;
}

/** returns a gui component to the parent window */
public Component getPropertyWindow()
{
	return new EditBusSize(busSize);
}

/** called when some changes are applied to the property data, the given component
	will be the previously returned */
public void respondToChanges(Component property)
{
	if(oldBusSize==0)
		oldBusSize=busSize;
	setBusSize(((EditBusSize)property).getBusSize());
}

/** called when we must resture the property data to it original state */
public void restoreOriginalProperties()
{
	// oldBusSize of zero means nothing was saved for undo, so no restore is done.
	if(oldBusSize!=0)	
	{
		setBusSize(oldBusSize);
		oldBusSize=0;
	}
}
//---------------properties methods----------e
}
