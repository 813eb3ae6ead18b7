package ixvara;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Source of the content of a JavaGraphicsStream.
 */
public interface JavaGraphicsStreamProducer {

    /**
     * Writes the graphics stream to out
     */
    public int writeJavaGraphicsStream(OutputStream out) throws IOException;
}
