package spreadsheet.tablegraphics;

import java.io.DataOutputStream;
import java.io.IOException;

/** an object that can write itself as an image stream */

public interface ImageStreamProducer {

  /** specific HTML or other direct (MIME format) stream representation */
  int toImageStream (DataOutputStream out) throws IOException;
}
