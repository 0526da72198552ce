/*
 * Register component: on each rising clock edge it copies the busSize data inputs to its outputs
 * after delay, records each bit in store as 0, 1 or 2 (undefined), and rebuilds the hex text drawn
 * inside its box. Input busSize is the clock; createEnginePeer wires the pins and replays store at
 * time 0, so the latched content carries into the next simulation run.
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

public class Register extends RegisterStructure
{
	private static Image ICON=GuiFileLink.getImage("sim/lib/memory/RegisterIcon.gif");

	public Image getIcon()
	{
		return ICON;
	}

	public String getBubbleHelp()
	{
		return "Register";
	}

	public Register()
	{
		name="Register";
	}

	protected Wrapper getCopy()
	{
		// The copy keeps delay and bus size only; setBusSize gives it a zeroed store and value,
		// and the constructor the default name.
		Register result=new Register();
		result.changeDelay(delay);
		result.setBusSize(busSize);
		return result;
	}

	public void paint(Graphics g)
	{
		if(isVisible())
		{
			int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int increment=gridGap/4;
			int width=gridGap*gridSize.width;
			int temp=3*gridGap;
			g.setColor(brush);
			//draw form
			//main bracket
			g.drawRect(gridGap,gridGap+increment,width-2*gridGap,17*increment);
			//clock line
			g.drawLine(width-gridGap,temp,width,temp);
			//input and output lines
			temp=gridGap*(gridSize.width/2)-1;
			g.fillRect(temp,0,3,gridGap+increment);
			g.fillRect(temp,22*increment,3,6*increment);
			//boundaries of inside of register
			g.drawRect(10*increment,4*gridGap,width-5*gridGap,6*increment);
			g.setFont(new Font(FONT_NAME,Font.PLAIN,3*increment));
			FontMetrics fm=g.getFontMetrics(g.getFont());
			g.drawString("ld",width-5*increment-fm.stringWidth("ld"),3*gridGap+increment);
			g.clearRect(10*increment+1,4*gridGap+1,width-5*gridGap-2,6*increment-2);
			g.drawString(value,(width-fm.stringWidth(value))/2,5*gridGap);
			Shape old=g.getClip();
			// Clipping to the title area cuts off names wider than the box.
			g.setClip(2*gridGap,gridGap,width-4*gridGap,2*gridGap);
			g.setFont(new Font(FONT_NAME,Font.BOLD,3*increment));
			fm=g.getFontMetrics(g.getFont());
			g.drawString(name,(width-fm.stringWidth(name))/2,10*increment);
			g.setClip(old);
		}
	}

	public boolean canDrop()
	{
		boolean result=Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+3,1);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+gridSize.width/2,gridLocation.y,busSize);
		result=result&&Wrapper.canDropJuncion(gridLocation.x+gridSize.width/2,gridLocation.y+7,busSize);
		return result;
	}

	public void droped()
	{
		// Clock is a 1-bit pin on the right edge three rows down; input is at the top centre and
		// output at the bottom centre, each busSize bits wide.
		clock=Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+3,1);
		input=Wrapper.setPinAt(gridLocation.x+gridSize.width/2,gridLocation.y,busSize);
		output=Wrapper.setPinAt(gridLocation.x+gridSize.width/2,gridLocation.y+7,busSize);
		changeColor(Color.black);
		// Dropping discards the saved originals, so restoreOriginalProperties cannot undo changes
		// made before this point.
		oldValue=null;
		oldStore=null;
	}

	public void selected()
	{
		input.removePin();
		output.removePin();
		clock.removePin();
		changeColor(Color.green);
	}

	public void checkAfterSelected()
	{
		Wrapper.checkPin(input);
		Wrapper.checkPin(output);
		Wrapper.checkPin(clock);
	}

	public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer)
	{
		double time=delay+currentTime;
		boolean foundUndefined=false;
		int hex=0,base=1;
		if(!currentInputs[busSize].isUndefined())
		{
			// An edge is low-to-high on a defined clock; an undefined clock counts as high, so the
			// clock must go low again before the next edge.
			if(!pastClock&&currentInputs[busSize].getValue())
			{
				clkGoesHigh=currentTime;
			}
			pastClock=currentInputs[busSize].getValue();
		}else
		{
			pastClock=true;
		}
		// Also true on later evaluations at the same instant, so inputs changing at the edge time
		// are latched again.
		if(clkGoesHigh==currentTime)
		{
			// Bits go in groups of four, least significant first, one hex digit per group; with
			// busSize 8 the third group is empty and adds nothing. Bits 0..7 = 1,0,1,0,1,1,0,0
			// give group 0 = 5 and group 1 = 3, so value "35".
			for(int loop=0;loop<busSize/4+1;loop++)
			{
				for(int index=loop*4;index<4*(loop+1)&&index<busSize;index++)
				{
					if(currentInputs[index].isUndefined())
					{
						foundUndefined=true;
						peer.setOutputPinUndefined(index,time);
						store[index]=2;
					}else if(currentInputs[index].getValue())
					{
						hex=hex+base;
						peer.setOutputPinValue(index,true,time);
						store[index]=1;
					}else
					{
						peer.setOutputPinValue(index,false,time);
						store[index]=0;
					}
					base=2*base;
				}
				if(loop==0)
				{
					if(foundUndefined)
					{
						value="-";
					}else
					{
						value=Integer.toHexString(hex);
					}
				}else if(foundUndefined)
				{
					// A group containing an undefined bit shows as '-'.
					value="-"+value;
				}else if(value.length()<valueLenght)
				{
					value=Integer.toHexString(hex)+value;
				}
				hex=0;
				base=1;
				foundUndefined=false;
			}
			value=value.toUpperCase();
			CentralPanel.ACTIVE_GRID.paintComponent(this);
		}
	}

	public void createEnginePeer(EnginePeerList epl)
	{
		pastClock=false;
		clkGoesHigh=-1;
		EnginePeer ep=new EnginePeer(busSize+1,busSize,this);
		for(int loop=0;loop<busSize;loop++)
		{
			ep.setInputPin(loop,input.getNodes().getItemAt(loop));
			ep.setOutputPin(loop,output.getNodes().getItemAt(loop));
		}
		ep.setInputPin(busSize,clock.getNodes().getItemAt(0));
		for(int loop=0;loop<busSize;loop++)
		{
			if(store[loop]==2)
			{
				ep.setOutputPinUndefined(loop,0);
			}else
			{
				ep.setOutputPinValue(loop,store[loop]==1,0);
			}
		}
		epl.insertItem(ep);
	}
}
