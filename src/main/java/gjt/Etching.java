package gjt;

/**
 * Etching is a class that provides valid etching styles for borders.
 */
public class Etching {

  /**
   * The only two instances; compare etchings with == since the constructor is private.
   */
  public static final Etching OUT = new Etching();
  public static final Etching IN = new Etching();

  @Override
  public String toString() {
    // Any instance that is not OUT reports itself as IN.
    if (this == OUT)
      return this.getClass().getName() + "=OUT";
    else
      return this.getClass().getName() + "=IN";
  }

  /**
   * Disallow instantiation.
   */
  private Etching() {
  }
}
