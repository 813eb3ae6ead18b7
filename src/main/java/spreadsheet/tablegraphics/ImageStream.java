package spreadsheet.tablegraphics;

import java.io.DataOutputStream;
import java.io.IOException;

import ixvara.URLStream;

/** a stream that will produce a URL stream. Example of the Adapter pattern. */

public class ImageStream extends URLStream {

  ImageStreamProducer producer;

  public ImageStream(ImageStreamProducer p) {
    producer = p;
  };

  /**
   * This returns whatever toImageStream gives back.
   */
  public int write (DataOutputStream out) throws IOException {
    return producer.toImageStream (out);
  }
};
