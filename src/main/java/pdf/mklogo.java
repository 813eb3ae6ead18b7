package pdf;

/**
 * Program to output text forms of the MS logo.
 */
public class mklogo {

  /**
   * @param argv optionally, the bounding box side for the logo.
   */
  public static void main(String[] argv) {
    double size;
    if (argv.length > 0) {
      // argv[0] must parse as a double; otherwise a NumberFormatException ends the run.
      size = (new Double(argv[0])).doubleValue();
    } else {
      size = 72;
    }
    System.out.println(MSLogo.toString(size));
  }
}
