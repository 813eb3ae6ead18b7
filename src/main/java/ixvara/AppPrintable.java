package ixvara;

import java.awt.print.Printable;

/**
 * Abstract class to support Java application printing.
 */
public abstract class AppPrintable implements Printable
  {
    /**
     * Supplies the printable that AppPrintTool passes to its base class.
     */
    abstract public PrintToolPrintable getPrintToolPrintable();
  }
