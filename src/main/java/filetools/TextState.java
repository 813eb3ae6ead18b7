/*
 * Interface for an object whose text contents can be read out, replaced, imported and tracked as
 * modified; it declares '!' as the line separator.
 */
package filetools;

import java.io.IOException;
import java.io.PushbackInputStream;

public interface TextState{
    public static final char LINE_SEPARATOR = '!';
    public StringBuffer getSBState();
    public void setState(StringBuffer sb);
    public int setState(PushbackInputStream p) throws IOException;
    public void importState(StringBuffer sb);
    public boolean isModified();
    public void setModified(boolean b);
}
