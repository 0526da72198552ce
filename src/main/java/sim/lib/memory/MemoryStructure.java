/*
 * Base for memory chip components on the circuit grid: it keeps the memory as one row of hex-digit
 * characters per address, fills each digit with '-' and then overlays text read from targetFile,
 * and drives the data bus from a chosen row. setBusSize and setAddressSpace must run before
 * initializeMemory, because the array is sized from wordLenght and addressSpace. setSignalsAt
 * turns a row into a number and hands it to putData, which emits one Signal per bus bit; a row
 * that cannot be read as a non-negative number goes to undefineOutputs instead. A HexEditor opened
 * from the single menu item is passed the same memoryContent array.
 */
package sim.lib.memory;

import java.awt.Component;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import sim.CentralPanel;
import sim.MainWindow;
import sim.SimMenuBar;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.Signal;
import sim.lib.memory.hex.HexEditor;
import sim.lib.memory.hex.HexEditorParent;
import sim.lib.wires.Junction;

public abstract class MemoryStructure extends WrapperPainted implements EngineModule, HexEditorParent
{

	public Wrapper createWrapper()
	{
		return getCopy();
	}

	public Wrapper createWrapper(Point gridPosition)
	{
		Wrapper result=getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}

	protected abstract Wrapper getCopy();

	protected String targetFile="Untitled.mem";

	protected String addressToDraw=null;

	protected String dataToDraw=null;

	protected String ComponentName;

	public void initializeGridSize()
	{
		setGridSize(10,7);
	}

	public void setFile(String name)
	{
		targetFile=name;
	}

	//various informations of wrapper content
	protected Junction notCE=null;

	protected Junction notOE=null;

	protected Junction address=null;

	protected Junction data=null;

	protected int busSize=8;

	protected int addressSpace=256;

	protected int requiredAddress=8;

	protected int wordLenght=2;

	protected int addressLenght=2;

	protected void setBusSize(int size)
	{
		busSize=size;
		// Hex digits needed for the largest bus value: busSize 8 gives 255 = "ff", so 2; busSize
		// 12 gives 4095 = "fff", so 3.
		wordLenght=Integer.toHexString((int) Math.pow(2,busSize)-1).length();
	}

	protected void setAddressSpace(int size)
	{
		addressSpace=size;
		// Address bits are rounded up: 256 gives 8 bits and addressLenght 2, while 1000 gives
		// ceil(9.97) = 10 bits, 1023 = "3ff", so addressLenght 3.
		requiredAddress=(int) Math.ceil(Math.log(addressSpace)/Math.log(2));
		addressLenght=Integer.toHexString((int) Math.pow(2,requiredAddress)-1).length();
	}

	//times
	protected double aa=12;

	protected double acs=12;

	protected double clz=1;

	protected double oe=8;

	protected double olz=1;

	protected double chz=4;

	protected double ohz=4;

	protected double oh=1;

	//state variables
	protected double notCE_goesLow;

	protected double notOE_goesLow;

	protected double notCE_goesHigh;

	protected double notOE_goesHigh;

	protected boolean pastNotCE;

	protected boolean pastNotOE;

	protected double startPutting;

	protected double startFloating;

	protected boolean isReading;

	protected double addressChange;

	protected boolean addressHandled;

	protected int oldAddress;

	protected char memoryContent[][]=null;

	//auxiliary data
	protected HexEditor editor;

	public void reset()
	{
		if(editor!=null)
		{
			editor.prepareForEditing();
		}
		addressToDraw=null;
		dataToDraw=null;
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public Wrapper getParentWrapper()
	{
		return this;
	}

	protected void initializeMemory()
	{
		memoryContent = new char[addressSpace][wordLenght];
		for(int loop=0;loop<addressSpace;loop++)
		{
			for(int index=0;index<wordLenght;index++)
			{
				// '-' marks an undefined digit and stays wherever the file supplies nothing.
				memoryContent[loop][index]='-';
			}
		}
		reloadMemory();
		System.gc();
	}

	protected void undefineOutputs(double when,EnginePeer ep)
	{
		for(int loop=0;loop<busSize;loop++)
		{
			ep.clearUncomplitedTransaction(loop,new Signal(false,when,true,ep,loop));
		}
		if(editor!=null)
		{
			editor.eliminateHighlights();
		}
	}

	protected void floatOutputs(double when,EnginePeer ep)
	{
		for(int loop=0;loop<
		busSize;loop++)
		{
			ep.clearUncomplitedTransaction(loop,new Signal(when,ep,loop));
		}
		if(editor!=null)
		{
			editor.eliminateHighlights();
		}
	}

	protected void setSignalsAt(int address,double when,EnginePeer ep)
	{
		try
		{
			if(address!=-1)
			{
				// Addresses past the end are clamped to the last row; -1 leaves the outputs
				// untouched.
				if(address>=addressSpace)
				{
					address=addressSpace-1;
				}
				if(editor!=null)
				{
					editor.readFrom(address);
				}
				// Index 0 holds the least significant digit, so the string is built from the last
				// index down: row {'A','3'} gives "3A" = 58.
				String value=new Character(memoryContent[address][wordLenght-1]).toString();
				for(int loop=1;loop<wordLenght;loop++)
				{
					value=value+memoryContent[address][wordLenght-1-loop];
				}
				// A row holding '-' either fails to parse and lands in the catch, or, like
				// {'5','-'} giving "-5", parses negative and is undefined by putData.
				putData(Long.valueOf(value,16).longValue(),when,ep);
			}
		}catch(NumberFormatException nfx)
		{
			undefineOutputs(when,ep);
		}
	}

	protected void putData(long data,double when,EnginePeer ep)
	{
		if(data>=0)
		{
			String value=Long.toBinaryString(data);
			int loop;
			// Zero padding to busSize makes charAt(busSize-1-loop) pick bit loop: 58 on 8 bits is
			// "00111010", so pin 0 gets '0' and pin 1 gets '1'.
			for(loop=value.length();loop<busSize;loop++)
			{
				value="0"+value;
			}
			for(loop=0;loop<busSize;loop++)
			{
				ep.clearUncomplitedTransaction(loop,new Signal(value.charAt(busSize-1-loop)=='1',when,false,ep,loop));
			}
		}else
		{
			undefineOutputs(when,ep);
		}
	}

	public boolean hasProperties()
	{
		return false;
	}

	public Component getPropertyWindow()
	{
		return null;
	}

	public void respondToChanges(Component property)
	{
	}

	public int getNumberOfMenuItems()
	{
		return 1;
	}

	public String getMenuItemName(int index)
	{
		return "Show Content...";
	}

	public void respondToMenuItem(String itemName)
	{
		if(editor==null)
		{
			// At most one editor is kept; respondToClosing clears this field so the next request
			// builds a new one. itemName is not checked because there is a single menu item.
			editor = new HexEditor(this,memoryContent,targetFile,busSize,addressSpace,getFont(),SimMenuBar.STOP.isEnabled());
			editor.setVisible(true);
		}else
		{
			editor.requestFocus();
		}
	}

	public void restoreOriginalProperties()
	{
	}

	public void respondToClosing()
	{
		editor=null;
	}

	/**
	 * Reloads memory content from the target file, or from the applet's
	 * code base when running as an applet.
	 */
	public void reloadMemory()
	{
		int loop;
		// Without MainWindow.MASTER the file comes from the local file system, otherwise from a
		// URL relative to the code base.
		if (MainWindow.MASTER==null)
		{
			try(Reader inStream=new BufferedReader(new FileReader(targetFile)))
			{
				// The file is a flat character stream, wordLenght characters per address in order;
				// at end of stream read returns -1 and later rows keep what they held. Read errors
				// are ignored.
				for (loop=0;loop<addressSpace;loop++)
				{
					inStream.read(memoryContent[loop],0,wordLenght);
				}
			}catch(IOException e){}
		}else
		{
			try(Reader inStream=new BufferedReader(new InputStreamReader(new URL(MainWindow.MASTER.getCodeBase().toString()+targetFile).openStream())))
			{
				for (loop=0;loop<addressSpace;loop++)
				{
					inStream.read(memoryContent[loop],0,wordLenght);
				}
			}catch(MalformedURLException mue){}catch(IOException e){}
		}
	}


	public void removeNotify()
	{
		// Closes the editor window before the component leaves its container.
		if (editor!=null)
		{
			editor.setVisible(false);
			editor.dispose();
		}
		super.removeNotify();
		System.gc();
	}
}
