package ixvara;

import java.io.IOException;
import java.io.OutputStream;

/**
 * URLStream whose content is written by a JavaGraphicsStreamProducer
 */
public class JavaGraphicsStream extends URLStream {

    /** the gateway to the content */
    JavaGraphicsStreamProducer producer;

    public JavaGraphicsStream(JavaGraphicsStreamProducer producer) {
        this.producer = producer;
    }

    /**
     * Writes the graphics stream to out
     */
    public int write(OutputStream out) throws IOException {
        // Returns the byte count reported by the producer. IOExceptions from the producer
        // propagate to the caller.
        return producer.writeJavaGraphicsStream(out);
    }
}
