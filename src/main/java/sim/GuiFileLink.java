/*
 * Reads and writes the text format used for saved designs and component libraries, and loads
 * images from the class path. A file is a run of fields, each ended by Wrapper.SEPARATOR, grouped
 * into records that are each followed by a '#' character. getData writes the header "HS V1.0", the
 * grid's parameters, the component count, then one record per component holding its class name,
 * name and parameters. The load methods read that layout back with extractParameter and readBlank
 * and create each component by reflection from its class name. loadLibrary reads a similar layout
 * whose records hold only class names.
 */
package sim;

import gjt.Util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

public class GuiFileLink{
  /**
   * Finds path through the current thread's context class loader and waits until the image has
   * loaded. With no MASTER it uses the main window's toolkit; otherwise it asks MASTER for the
   * image relative to its code base. Any failure prints a message and returns null.
   */
  public static Image getImage(String path){
    Image result = null;
    try{
      URL url = Thread.currentThread().getContextClassLoader().getResource(path);
      if(MainWindow.MASTER == null){
      Toolkit toolkit = MainWindow.MAIN_WINDOW.getToolkit();
      result = toolkit.getImage(url);
      Util.waitForImage(MainWindow.MAIN_WINDOW,result);
    } else{
       URL codeBase = MainWindow.MASTER.getCodeBase();
       result = MainWindow.MASTER.getImage(codeBase,url.toString());
       Util.waitForImage(MainWindow.MAIN_WINDOW,result);
    }
    } catch(Exception e){
      System.err.println("Could not access resource "+path);
    }
    return(result);
  }
  /**
   * Record terminator; readBlank requires exactly this character between records.
   */
  private static char BLANK = '#';
  private static String LIBRARY = "RETRO_Library";
  /**
   * Reads a design written by getData into grid: the header, the grid settings through loadGrid,
   * the count, then each component. A component that canDrop rejects ends the load with an
   * exception, and the components read before it stay on the grid.
   */
  public void load(Reader in,Grid grid)throws SimException{ //for a saved file
    String readIn = extractParameter(in);
    if(readIn.equals("HS V1.0")){ readBlank(in); }
    else{ throw new SimException("not valid file"); }
    String[] basics = extractParameters(grid.getNumberOfParameters(),in);
    grid.loadGrid(basics);
    readBlank(in);
    // A count that is not a number makes Integer.valueOf throw NumberFormatException, not
    // SimException.
    int size = Integer.valueOf(extractParameter(in)).intValue();
    Wrapper created;
    String className,componentName;
    for(int index = 0;index < size;index++){
      readBlank(in);
      className = extractParameter(in);
      componentName = extractParameter(in);
      created = getWrapper(className);
      basics = extractParameters(created.getNumberOfBasicParameters(),in);
      String[] specifics = extractParameters(created.getNumberOfSpecificParameters(),in);
      // Order matters here: each wrapper is initialised before it is added, checked with canDrop
      // only once it is on the grid, and named last.
      created.initialiseWrapper(basics,specifics);
      grid.addModule(created);
      if(created.canDrop() == false){ throw new SimException("illegal component position"); }
      else{ created.droped();
            created.setName(componentName); }
    }
  }
  /**
   * Reads the same layout as load, but adds each component with addModule(created,false).
   */
  public void loadMod(Reader in,Grid grid)throws SimException{ //for a saved file
    String readIn = extractParameter(in);
    if(readIn.equals("HS V1.0")){ readBlank(in); }
    else{ throw new SimException("not valid file"); }
    String[] basics = extractParameters(grid.getNumberOfParameters(),in);
    grid.loadGrid(basics);
    readBlank(in);
    int size = Integer.valueOf(extractParameter(in)).intValue();
    Wrapper created;
    String className,componentName;
    for(int index = 0;index < size;index++){
      readBlank(in);
      className = extractParameter(in);
      componentName = extractParameter(in);
      created = getWrapper(className);
      basics = extractParameters(created.getNumberOfBasicParameters(),in);
      String[] specifics = extractParameters(created.getNumberOfSpecificParameters(),in);
      created.initialiseWrapper(basics,specifics);
      grid.addModule(created,false);
      if(created.canDrop() == false){ throw new SimException("illegal component position"); }
      else{ created.droped();
            created.setName(componentName); }
    }
  }
  /**
   * Reads a library file: the LIBRARY header, the panel name, a count, then one class name per
   * record, each turned into a ModuleButton on the returned panel.
   */
  public ModulePanel loadLibrary(Reader in)throws SimException{
    ModulePanel result = new ModulePanel();
    String readIn = extractParameter(in);
    CreationModule created;
    if(readIn.equals(LIBRARY)){ readBlank(in); }
    else{ throw new SimException("not valid file"); }
    result.setName(extractParameter(in));
    readBlank(in);
    int size = Integer.valueOf(extractParameter(in)).intValue();
    String className;
    for(int index = 0;index < size;index++){
      readBlank(in);
      className = extractParameter(in);
      created = getCreationModule(className);
      result.add(new ModuleButton(created));
    }
    return(result);
  }
  /**
   * Consumes exactly one character and requires it to be BLANK. End of stream gives "incorrect
   * file format"; any other character gives "incorrect component arrangement".
   */
  public void readBlank(Reader in)throws SimException{
    try{
      byte[] readIn = new byte[1];
      readIn[0] = (byte)in.read();
      if(readIn[0] == -1){ throw new SimException("incorrect file format"); }
      String converted = new String(readIn);
      if(converted.equals((new Character(BLANK)).toString())==false){
        throw new SimException("incorrect component arrangement"); }
    } catch(IOException e){ throw new SimException("IO exception has occured"); }
  }
  /**
   * Reads size fields in order; size 0 returns an empty array without reading anything.
   */
  public String[] extractParameters(int size,Reader in)throws SimException{
    String[] result = new String[size];
    for(int index = 0;index < size;index++){ result[index] = extractParameter(in); }
    return(result);
  }
  /**
   * Reads characters up to and including the next separator, which is consumed but not returned.
   * An empty field returns null rather than an empty string, because result is only set once a
   * non-separator character is read.
   */
  public String extractParameter(Reader in)throws SimException{
    String result = null;
    String wSeparator = (new Character(Wrapper.SEPARATOR)).toString();
    try{
      boolean finished = false;
      byte[] readIn = new byte[1];
      readIn[0] = (byte)in.read();
      if(readIn[0] == -1){ throw new SimException("incorrect file format"); }
      String converted = new String(readIn);
      if(converted.equals(wSeparator)==false){
        result = converted; }
      else{ finished = true; }
      while(finished == false){
        readIn[0] = (byte)in.read();
        if(readIn[0] == -1){ throw new SimException("incorrect file format"); }
        converted = new String(readIn);
        if(converted.equals(wSeparator)==false){
          result = result+converted; }
        else{ finished = true; }
      }
    } catch(IOException e){ throw new SimException("IO exception has occured"); }
    return(result);
  }
  public Wrapper getWrapper(String name)throws SimException{
    Object result = null;
    try{
      // The class is loaded without being initialised, and the Wrapper check comes before any
      // constructor runs, so a class of another type is rejected without being created.
      // getConstructor with no parameters finds only a public no-argument constructor.
      Class type = Class.forName(name,false,GuiFileLink.class.getClassLoader());
      if(Wrapper.class.isAssignableFrom(type)==false){ throw new SimException("incorrect component type"); }
      Constructor constructor = type.getConstructor((Class[])null);
      result = constructor.newInstance((Object[])null);
    } catch(ClassNotFoundException e){ throw new SimException("component does not exist: "+e.toString()); }
      catch(NoSuchMethodException e){ throw new SimException("component does not have required constructor"); }
      catch(SecurityException e){ throw new SimException("access to constructor was denied"); }
      catch(InstantiationException e){ throw new SimException("component is abstract"); }
      catch(IllegalAccessException e){ throw new SimException("illegal constructor access"); }
      catch(IllegalArgumentException e){ throw new SimException("illegal arguments passed to constructor"); }
      catch(InvocationTargetException e){ throw new SimException("constructor generated exception"); }
    if((result instanceof Wrapper)==false){ throw new SimException("incorrect component type"); }
    return((Wrapper)result);
  }
  /**
   * Uses the same reflective creation as getWrapper, for library entries that must be
   * CreationModule types.
   */
  private CreationModule getCreationModule(String name)throws SimException{
    Object result = null;
    try{
      Class type = Class.forName(name,false,GuiFileLink.class.getClassLoader());
      if(CreationModule.class.isAssignableFrom(type)==false){ throw new SimException("incorrect component type"); }
      Constructor constructor = type.getConstructor((Class[])null);
      result = constructor.newInstance((Object[])null);
    } catch(ClassNotFoundException e){ throw new SimException("component does not exist: "+e.toString()); }
      catch(NoSuchMethodException e){ throw new SimException("component does not have required constructor"); }
      catch(SecurityException e){ throw new SimException("access to constructor was denied"); }
      catch(InstantiationException e){ throw new SimException("component is abstract"); }
      catch(IllegalAccessException e){ throw new SimException("illegal constructor access"); }
      catch(IllegalArgumentException e){ throw new SimException("illegal arguments passed to constructor"); }
      catch(InvocationTargetException e){ throw new SimException("constructor generated exception"); }
    if((result instanceof CreationModule)==false){ throw new SimException("incorrect component type"); }
    return((CreationModule)result);
  }
  /**
   * Writes the whole design in one call. The writer is neither flushed nor closed here, so the
   * caller owns it, as the try-with-resources in createPeer does.
   */
  public void save(Writer out,Grid grid)throws SimException{
    try{
      out.write(getData(grid));
    } catch(IOException e){ throw new SimException("IO exception has occured"); }
  }
   /**
    * Junctions are not saved: the range starts after them and covers wires, splitters and
    * components. With 2 junctions, 3 wires, 1 splitter and 4 components, start is 2 and end is 10,
    * so a count of 8 is written.
    */
   public String getData(Grid target){
    int start = target.getNumberOfJunctions();
    int end = start+target.getNumberOfComponents()+target.getNumberOfWires()+target.getNumberOfSplitters();
    // The header and count fields each end with a separator followed by BLANK, and the grid
    // parameters are followed by BLANK. When reading, each readBlank before a record consumes the
    // BLANK written just before it, and the BLANK after the last record is left unread.
    String toStore = "HS V1.0"+Wrapper.SEPARATOR+BLANK;
    toStore = toStore+target.getParameters()+BLANK;
    toStore = toStore+Integer.toString(end-start)+Wrapper.SEPARATOR+BLANK;
    Wrapper toSave;
    for(int index = start;index < end;index++){
      toSave = (Wrapper)target.getComponent(index);
      toStore = toStore+toSave.getClass().getName()+Wrapper.SEPARATOR;
      toStore = toStore+toSave.getName()+Wrapper.SEPARATOR;
      toStore = toStore+toSave.getParameters();
      toStore = toStore+BLANK;
    }
    return(toStore);
  }
  /**
   * Reads a design like loadMod but never calls loadGrid, so the grid parameters are read and
   * discarded and the target grid keeps its own settings. The header comes through
   * SaveLoadShortcut.GUI_FILE_LINK, which reads the same way, since the format constants are
   * static.
   */
  public void loadModule(Reader in,Grid grid)throws SimException{ //for a saved file
    String readIn = SaveLoadShortcut.GUI_FILE_LINK.extractParameter(in);
    if(readIn.equals("HS V1.0")){ readBlank(in); }
    else{ throw new SimException("not valid file"); }
    String[] basics = extractParameters(grid.getNumberOfParameters(),in);
    readBlank(in);
    int size = Integer.valueOf(extractParameter(in)).intValue();
    Wrapper created;
    String className,componentName;
    for(int index = 0;index < size;index++){
      readBlank(in);
      className = extractParameter(in);
      componentName = extractParameter(in);
      created = getWrapper(className);
      basics = extractParameters(created.getNumberOfBasicParameters(),in);
      String[] specifics = extractParameters(created.getNumberOfSpecificParameters(),in);
      created.initialiseWrapper(basics,specifics);
      grid.addModule(created,false);
      if(created.canDrop() == false){ throw new SimException("illegal component position"); }
      else{ created.droped();
            created.setName(componentName); }
    }
  }
}
