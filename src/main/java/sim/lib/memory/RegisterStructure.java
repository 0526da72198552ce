/*
 * Shared base for register components: setBusSize sizes the drawing, the hex text value and the
 * per-bit store, getSpecificParameters and loadWrapper save and restore them as five fields, and
 * respondToChanges applies the property dialog while keeping a one-level backup for
 * restoreOriginalProperties. store holds one entry per bit, 0, 1 or 2 for undefined, index 0 being
 * the least significant bit.
 */
package sim.lib.memory;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

import sim.CentralPanel;
import sim.Grid;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.lib.wires.Junction;

public abstract class RegisterStructure extends WrapperPainted implements EngineModule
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

	public RegisterStructure()
	{
		setBusSize(8);
	}

	protected abstract Wrapper getCopy();
	
	public void initializeGridSize()
	{
		setGridSize(10,7);
	}

	protected String value;

	protected int[] store;

	//auxiliary values
	protected String name;
	protected int busSize;
	protected int valueLenght;

	public void setBusSize(int size)
	{
		busSize=size;
		//set required size of wraper
		String max=Integer.toHexString((int) Math.pow(2,busSize)-1).toUpperCase();
		FontMetrics fm=getFontMetrics(new Font(FONT_NAME,Font.PLAIN,12));
		// Width is measured on the largest hex value in a 12-point font; wrappers needing more
		// than 5 grid cells for it become that plus 5 wide, others stay 10.
		int requiredSize=fm.stringWidth(max)/Grid.GRID_GAP+2;
		if(requiredSize>5)
		{
			setGridSize(requiredSize+5,7);
		}else
		{
			setGridSize(10,7);
		}
		//initialize invariable information
		valueLenght=max.length();
		// Starts as valueLenght zeros, for example "00" for busSize 8.
		value="0";
		int loop=0;
		while(value.length()<valueLenght)
		{
			value="0"+value;
			loop++;
		}
		//initialize memory
		store=new int[busSize];
		for(loop=0;loop<busSize;loop++)
		{
			store[loop]=0;
		}
	}

	public int getBusSize()
	{
		return busSize;
	}

	//various informations of wrapper content
	protected Junction input=null,output=null,clock=null;
	protected double delay=1;
	//state variables
	protected boolean pastClock;
	protected double clkGoesHigh;

	public void reset()
	{
	}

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
		delay=newValue;
	}

	public String getSpecificParameters()
	{
		String result=Double.toString(delay)+SEPARATOR+
			busSize+SEPARATOR+
			name+SEPARATOR;
		for(int loop=0;loop<busSize;loop++)
		{
			// Bits are written most significant first as digits: store {1,0,0,2} on 4 bits gives
			// "2001".
			result=result+store[busSize-1-loop];
		}
		result=result+SEPARATOR+value+SEPARATOR;
		return result;
	}

	public void loadWrapper(String[] specificParameters) throws SimException
	{
		if(specificParameters.length==getNumberOfSpecificParameters())
		{
			try
			{
				delay=Double.valueOf(specificParameters[0]).doubleValue();
				// setBusSize must come before filling store and reading value, since it replaces
				// both.
				setBusSize(Integer.valueOf(specificParameters[1]).intValue());
				name=specificParameters[2];
				for(int loop=0;loop<busSize;loop++)
				{
					store[busSize-1-loop]=Integer.valueOf(specificParameters[3].substring(loop,loop+1)).intValue();		
				}
				value=specificParameters[4];
				return;
			}catch(NumberFormatException e)
			{
				// Parse failures surface as SimException, as does a field count other than 5.
				throw new SimException("incorrect parameter type");
			}
		}
		throw new SimException("incorrect number of parameters");
	}

	public int getNumberOfSpecificParameters()
	{
		return 5;
	}

	protected String oldValue=null;
	protected int oldStore[];
	private int oldBusSize;

	public boolean hasProperties()
	{
		return true;
	}

	public Component getPropertyWindow()
	{
		return new RegisterProperties(busSize,delay,value,name);
	}

	public void respondToChanges(Component property)
	{
		RegisterProperties rp=(RegisterProperties) property;
		delay=rp.getDelay();
		// The backup is taken only on the first change since the last drop or restore, so repeated
		// edits still revert to the original; oldStore stays intact because setBusSize allocates a
		// new store array.
		if(oldValue==null)
		{
			oldBusSize=busSize;
			oldValue=value;
			oldStore=store;
		}
		// Erased before setBusSize, which may change the grid width, and repainted afterwards.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(rp.getBusSize());
		value=rp.getContent().toUpperCase();
		name=rp.getRegisterName();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
		int loop=0,index;
		try
		{
			// Each hex digit of value, read from the last character, fills four store entries, and
			// '-' sets them to 2. For "A5", '5' pads to "0101" and store[0..3] become 1,0,1,0. An
			// invalid digit stops decoding and leaves the remaining bits at 0.
			for(;loop<valueLenght;loop++)
			{
				int base=4*loop;
				if(value.charAt(valueLenght-1-loop)=='-')
				{
					for(index=base;index-base<4&&index<busSize;index++)
					{
						store[index]=2;
					}
				}else
				{
					String binary=Integer.toBinaryString(Integer.valueOf(value.substring(valueLenght-1-loop,valueLenght-loop),16).intValue());
					for(index=binary.length();index<4;index++)
					{
						binary="0"+binary;
					}
					for(index=3;index>=0&&base+3-index<busSize;index--)
					{
						if(binary.charAt(index)=='1')
						{
							store[base+3-index]=1;
						}else
						{
							store[base+3-index]=0;
						}
					}
				}
			}
		}catch(NumberFormatException e){}
	}

	public void restoreOriginalProperties()
	{
		if(oldValue!=null)
		{
			setBusSize(oldBusSize);
			value=oldValue;
			store=oldStore;
			oldValue=null;
			oldStore=null;
		}
	}

}
