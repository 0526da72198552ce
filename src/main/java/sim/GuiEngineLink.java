/*
 * Builds a simulation engine from the components on the active grid and drives it from the GUI in
 * three ways: continuous play, a single step, or a single slow step, each on its own thread.
 * createPeer indexes the grid's component list as junctions first, then wires, then splitters,
 * then other components. Junctions become nodes, splitters merge nodes, and each component adds
 * its engine peer. The engine is kept in peer and reused until stop or halt drops it, so the next
 * run rebuilds it from the grid. Simulation time lives in realTime and is shown in the status box.
 * An engine error flashes the two affected components, shows a message and halts.
 */
package sim;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import sim.engine.EngineException;
import sim.engine.EngineModule;
import sim.engine.EnginePeerList;
import sim.engine.NodeList;
import sim.engine.NodeModule;
import sim.engine.SimulationEngine;
import sim.lib.others.Module;
import sim.lib.wires.SplitterModule;

public class GuiEngineLink{
  /**
   * Shows a wait dialog, fills a node list and a peer list from the active grid, expands module
   * components, and returns an engine over the gathered peers and nodes. The user cannot close the
   * dialog; it is disposed only after all the work below.
   */
  private SimulationEngine createPeer(){
    JPanel pan = new JPanel();
    pan.setLayout(new FlowLayout());
    pan.add(new JLabel("Please wait..."));
    JDialog dialog = new JDialog();
    dialog.setLocationRelativeTo(null);
    dialog.setTitle("Please Wait...");
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.add(pan);
    dialog.pack();
    dialog.setVisible(true);
   // The four counts set the index ranges used below. With 2 junctions, 3 wires, 1 splitter and 4
   // components, junctions sit at 0-1, wires at 2-4, the splitter at 5 and components at 6-9.
   int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
   int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
   int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
   int components = CentralPanel.ACTIVE_GRID.getNumberOfComponents();
   NodeList nodes = new NodeList();
   EnginePeerList peers = new EnginePeerList();
   int loop;
   int total;
   // Nodes are made from junctions first, so the splitters below have nodes to merge before any
   // component peer is created.
   for(loop = 0;loop < junctions;loop++){
     ((NodeModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).createNode(nodes);
   }
   // The range starts after the wires, so wires take no part in building nodes here.
   total = junctions+wires+splitters;
   for(loop = junctions+wires;loop < total;loop++){
     ((SplitterModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).mergeNodes(nodes);
   }
   total += components;
   // The string compare matches only the exact class sim.lib.others.Module, so those components
   // are skipped in this pass, while a subclass of Module is cast and treated like any other
   // engine module.
   for(loop = junctions+wires+splitters;loop < total;loop++){
    if(!CentralPanel.ACTIVE_GRID.getComponent(loop).getClass().toString().equals("class sim.lib.others.Module")){
    ((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).createEnginePeer(peers);
  }
   }
   // temp keeps the grid whose counts were read, so the second pass indexes that same grid.
   Grid temp = CentralPanel.ACTIVE_GRID;
   // Holds the locations of modules already expanded, up to 100 of them; a module at a listed
   // location is not expanded again. Once all 100 slots hold other locations, setup stays true and
   // the new location is not recorded.
   Point[] loaded = new Point[100];
   Point p;
   // setup decides whether the current module is expanded. mod records whether any module was,
   // which limits the save below to one and triggers the reload after the loop.
   Boolean setup = true;
   Boolean mod = false;
   String gname = "";
   // The second pass over the same range handles only the exact Module components that the first
   // pass skipped.
   for(loop = junctions+wires+splitters;loop < total;loop++){
    if(temp.getComponent(loop).getClass().toString().equals("class sim.lib.others.Module")){
      //select components onto temp for mod creation
      setup = true;
      Point loc = temp.getComponent(loop).getLocation();
      if(loaded[0] != null){
        // The scan stops at the first matching location or at the first empty slot, where the new
        // location is stored. Point.equals is false for an empty slot, so a match can only come
        // from a stored entry.
        for(int k = 0;k < 100;k++){
          p = loaded[k];
          if(loc.equals(p)){
            setup = false;
            break;
          }
          if(p == null && setup){
            loaded[k] = loc;
            break;
          }
        }
      } else{
        loaded[0] = loc;
      }
      if(setup){
        // The grid is written to temp.toym in the working directory only once, before the first
        // module peer is created. A write failure is printed and leaves this module unexpanded,
        // so the grid is not replaced from a stale or missing file.
        if(!mod){
          try(BufferedWriter outStream = new BufferedWriter(new FileWriter("temp.toym"))){
            SaveLoadShortcut.GUI_FILE_LINK.save(outStream,CentralPanel.ACTIVE_GRID);
          } catch(SimException e){
            e.printStackTrace();
            continue;
          } catch(IOException e){
            e.printStackTrace();
            continue;
          }
        }
        // The grid recreated after expansion keeps the outer design's name.
        gname = temp.getName();
        ((Module)temp.getComponent(loop)).createEnginePeer(peers,nodes);
        mod = true;
      }
    }
   }
   // When a module was expanded, the active grid is replaced by a new one named gname and refilled
   // from temp.toym, which holds the design as saved before the first expansion. A failure here is
   // only printed, and the engine is still returned.
   if(mod){
     String inFile = "temp.toym";
   try{
     CentralPanel.ACTIVE_GRID = new Grid();
     MainWindow.CENTRAL_PANEL.createGrid(gname);
     MainWindow.CENTRAL_PANEL.setVisible(true);
     try(Reader inStream = new BufferedReader(new FileReader(inFile))){
       SaveLoadShortcut.GUI_FILE_LINK.load(inStream,CentralPanel.ACTIVE_GRID);
     }
   } catch(FileNotFoundException e){
     e.printStackTrace();
   } catch(SimException e){
     e.printStackTrace();
   } catch(IOException e){
     e.printStackTrace();
   }

   }
   // Every exception above is caught, so the dialog is closed on each path.
   dialog.dispose();
   return new SimulationEngine(peers,nodes);
  }
  /**
   * Resets junction nodes and every component from the start of the component range, using the
   * same index layout as createPeer; wires and splitters are left as they are.
   */
  private void reset(){
   int wires = CentralPanel.ACTIVE_GRID.getNumberOfWires();
   int junctions = CentralPanel.ACTIVE_GRID.getNumberOfJunctions();
   int splitters = CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
   int total = junctions+wires+splitters+CentralPanel.ACTIVE_GRID.getNumberOfComponents();
   int loop;
   for(loop = 0;loop < junctions;loop++){
     ((NodeModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).reset();
   }
   for(loop = junctions+wires+splitters;loop < total;loop++){
    ((EngineModule)CentralPanel.ACTIVE_GRID.getComponent(loop)).reset();
   }
  }

  /**
   * Built on the first play, step or slow play. stop and halt set it back to null, so the next run
   * rebuilds it from the grid as it then stands.
   */
  private SimulationEngine peer = null;
  /**
   * Only the continuous player is also published in RunShortcut.PLAY_THREAD; pause and stop act on
   * it.
   */
  private PlayThread continuousPlay = null;
  private StepThread stepPlay;
  private SlowPlayThread timeStepPlay;
  /**
   * Raised by STEP_SIZE on each slow step, and raised to the engine's time after a single step.
   */
  private double realTime = 0;
  public double getRealTime(){ return(realTime); }
  private SimulationEngine getSimulationPeer(){ return(peer); }
  /**
   * A grid rebuilt after a module's expansion is first painted later, and that paint would cover
   * what the run paints; so a run waits for it, one second at most.
   */
  private void waitForGrid(){ for(int loop = 0;loop < 100 && !CentralPanel.ACTIVE_GRID.isPainted();loop++){
                                // An interrupt is ignored and polling goes on, so the wait ends
                                // only when the grid is painted or the hundred tries run out.
                                try{ Thread.sleep(10); }
                                catch(InterruptedException ie){ } } }

  /**
   * Example: with STEP_SIZE 0.5 and realTime 1.0, realTime becomes 1.5 and the status shows "time
   * = 1.5".
   */
  private void incrementRealTime(){ realTime += SimulationProperties.STEP_SIZE;
                                    SouthPanel.STATUS_BOX.setComment("time = "+Double.toString(realTime)); }
  public void setRealTime(double value){ realTime = value;
                                         SouthPanel.STATUS_BOX.setComment("time = "+Double.toString(realTime)); }

  public void play(){
    if(peer == null){ peer = createPeer(); }
    // A new player is started on each call, even if one is still running; only the newest is kept.
    continuousPlay = new PlayThread(this);
    RunShortcut.PLAY_THREAD = continuousPlay;
    continuousPlay.start();
  }
  public void step(){
    if(peer == null){ peer = createPeer(); }
    // A step starts only when there is no step thread yet or the last one has finished, so a
    // request during a running step is ignored.
    if(stepPlay == null){ stepPlay = new StepThread(this);
                          stepPlay.start(); }
    else if(stepPlay.isAlive() == false){ stepPlay = new StepThread(this);
                                          stepPlay.start(); }
  }
  public void slowPlay(){
    if(peer == null){ peer = createPeer(); }
    // Uses the same guard as step, so one slow step runs at a time.
    if(timeStepPlay == null){ timeStepPlay = new SlowPlayThread(this);
                              timeStepPlay.start(); }
    else if(timeStepPlay.isAlive() == false){ timeStepPlay = new SlowPlayThread(this);
                                              timeStepPlay.start(); }
  }
  /**
   * Only lowers the flag. The play loop ends after its current step and sleep, and the engine and
   * time are kept, so play can resume from them.
   */
  public void pause(){ continuousPlay.pause(); }
  /**
   * Stops a live play thread outright, then resets each node's wires, zeroes the time, drops the
   * engine, resets the components and repaints, which returns the circuit to its start state.
   */
  public void stop(){ if(continuousPlay != null && continuousPlay.isAlive()){ continuousPlay.stop();
                                                                           continuousPlay = null;
                                                                           RunShortcut.PLAY_THREAD = null; } //occurs if player presses stop before paused
                      for(int loop = 0;loop < peer.getNodes().getSize();loop++){ peer.getNodes().getItemAt(loop).getWires().reset(); }
                      realTime = 0;
                      peer = null;
                      reset();
                      CentralPanel.ACTIVE_GRID.paintAll(); }
  /**
   * Does the same reset as stop but never stops a thread; it only drops the player references, so
   * it can be reached while a run thread's own loop is ending.
   */
  public void halt(){ for(int loop = 0;loop < peer.getNodes().getSize();loop++){ peer.getNodes().getItemAt(loop).getWires().reset(); }
                      realTime = 0;
                      peer = null;
                      reset();
                      CentralPanel.ACTIVE_GRID.paintAll();
                      continuousPlay = null;
                      RunShortcut.PLAY_THREAD = null; }
  private class StepThread extends Thread{
    private GuiEngineLink link;
    public StepThread(GuiEngineLink engineLink){ link = engineLink; }
    /**
     * Runs one engine step. realTime only moves forward, so it takes the engine's time only when
     * that time is larger.
     */
    public void run(){ try{ link.waitForGrid();
                            link.getSimulationPeer().step();
                            if(link.getSimulationPeer().getCurrentTime() > link.getRealTime()){ link.setRealTime(link.getSimulationPeer().getCurrentTime()); } }
                       catch(EngineException ex){ HighlightThread warning = new HighlightThread(ex.getFirstAffected().getParentWrapper(),
                                                                                                ex.getSecondAffected().getParentWrapper());
                                                  warning.start();
                                                  MainWindow.OK_WINDOW.setDescription("Simulation exception");
                                                  MainWindow.OK_WINDOW.setMessage(ex.getMessage());
                                                  MainWindow.OK_WINDOW.setVisible(true);
                                                  // The highlight thread is stopped and then spun on
                                                  // until it is dead, so no late red paint from it can
                                                  // land after cleanUp repaints both components black.
                                                  warning.stop();
                                                  while(warning.isAlive()){ }
                                                  warning.cleanUp();
                                                  NorthPanel.RUN_SHORTCUT.halt(); } }
  }

  private class SlowPlayThread extends Thread{
    private GuiEngineLink link;
    public SlowPlayThread(GuiEngineLink engineLink){ link = engineLink; }
    public void run(){ try{ link.waitForGrid();
                            // One slow step adds STEP_SIZE to the time and passes the new time to
                            // the engine's playSlow.
                            link.incrementRealTime();
                            link.getSimulationPeer().playSlow(link.getRealTime()); }
                       catch(EngineException ex){ HighlightThread warning = new HighlightThread(ex.getFirstAffected().getParentWrapper(),
                                                                                                ex.getSecondAffected().getParentWrapper());
                                                  warning.start();
                                                  MainWindow.OK_WINDOW.setDescription("Simulation exception");
                                                  MainWindow.OK_WINDOW.setMessage(ex.getMessage());
                                                  MainWindow.OK_WINDOW.setVisible(true);
                                                  warning.stop();
                                                  while(warning.isAlive()){ }
                                                  warning.cleanUp();
                                                  NorthPanel.RUN_SHORTCUT.halt(); } }
  }

  private class PlayThread extends Thread{
    private GuiEngineLink link;
    /**
     * volatile, so a pause set from the GUI thread is seen by the loop in run.
     */
    private volatile boolean keepGoing;
    public PlayThread(GuiEngineLink engineLink){ link = engineLink; keepGoing = true; }
    public boolean isGoing(){ return(keepGoing); }
    public void pause(){ keepGoing = false; }
    public void run(){ link.waitForGrid();
                       while(isGoing()){ try{ link.incrementRealTime();
                                              link.getSimulationPeer().playSlow(link.getRealTime());
                                              // sleep takes whole milliseconds, so the cast drops
                                              // any fraction of SPEED; for example, 12.7 gives 12.
                                              try{ sleep((long)SimulationProperties.SPEED); }
                                              catch(InterruptedException ie){ } }
                                         catch(EngineException ex){ HighlightThread warning = new HighlightThread(ex.getFirstAffected().getParentWrapper(),
                                                                                                                  ex.getSecondAffected().getParentWrapper());
                                                                    warning.start();
                                                                    MainWindow.OK_WINDOW.setDescription("Simulation exception");
                                                                    MainWindow.OK_WINDOW.setMessage(ex.getMessage());
                                                                    MainWindow.OK_WINDOW.setVisible(true);
                                                                    warning.stop();
                                                                    while(warning.isAlive()){ }
                                                                    warning.cleanUp();
                                                                    NorthPanel.RUN_SHORTCUT.halt();
                                                                    // Clearing the flag ends the loop, so no further
                                                                    // step runs after the error.
                                                                    keepGoing = false; } } }
  }

  /**
   * Flashes one or two components red and black, 300 ms each, until stopped from outside; the loop
   * has no exit of its own and ignores interrupts.
   */
  private class HighlightThread extends Thread{
    private Wrapper affected1;
    private Wrapper affected2;
    public HighlightThread(Wrapper first,Wrapper second){
      affected1 = first; affected2 = second; }
    public void run(){ while(true){
                         affected1.changeColor(Color.red);
                         affected1.paint(affected1.getGraphics());
                         // When both errors name the same wrapper, it is painted only once per
                         // phase.
                         if(affected1 != affected2){ affected2.changeColor(Color.red);
                                                     affected2.paint(affected2.getGraphics()); }
                         try{ sleep(300); }
                         catch(InterruptedException ie){ }
                         affected1.changeColor(Color.black);
                         affected1.paint(affected1.getGraphics());
                         if(affected1 != affected2){ affected2.changeColor(Color.black);
                                                     affected2.paint(affected2.getGraphics()); }
                         try{ sleep(300); }
                         catch(InterruptedException ie){ } } }
    /**
     * Paints both components black once more, for use after the thread has died.
     */
    public void cleanUp(){ affected1.changeColor(Color.black);
                           affected1.paint(affected1.getGraphics());
                           if(affected1 != affected2){ affected2.changeColor(Color.black);
                                                       affected2.paint(affected2.getGraphics()); } }
  }
}
