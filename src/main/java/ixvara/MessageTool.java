package ixvara;

/**
 * Prints messages and keeps a state that can be queried and restored.
 */
public interface MessageTool {

    /**
     * The overloads take one to three strings and an optional array. Their meaning is left to the
     * implementation.
     */
    public void print(String s);
    
    public void print(String s, String t);

    public void print(String s, String t, String u);

    public void print(String s, String t, String u, String[] v);

    /** 
     * Query for the current state
     */
    public String getState();

    /**
     * Take back state, returned by getState
     */
    public void setState(String s);
}
