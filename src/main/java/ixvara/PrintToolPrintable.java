package ixvara;

/**
 * Content that a PrintTool can convert to the various output formats,
 * print and sign.
 *
 */
public interface PrintToolPrintable {

    /** This produces HTML for the method toHTML() */
    public StringBuffer toHTML();

    /** This produces PDF for the method toPDF() */
    public StringBuffer toPDF();

    /** This produces PS for the method toPS() */
    public StringBuffer toPS();

    /** This produces ASCII for the method toASCII() */
    public StringBuffer toASCII();
    
    /** This produces TeX for the method toTEX() */
    public StringBuffer toTEX();

    /** This produces latex for the method toLATEX() */
    public StringBuffer toLATEX();
    
    /** 
     * Call this method to print the current content.
     */
    public void print();

    /**
     * Signs the content
     */
    public void sign();
}
