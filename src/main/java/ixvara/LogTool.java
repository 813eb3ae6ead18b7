package ixvara;

/**
 * Destination for log text.
 */
public interface LogTool {

    /**
     * Receives a piece of log text. LogDialogTool appends it without adding a line break.
     */
    public void log(String what);
}
