package ixvara;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Byte stream that writes a byte array to an output stream.
 */
public class ByteStream extends URLStream
  {
    byte b[]; // byte array to send.
    public ByteStream(byte barray[])
      {
	b=barray;
      }
    public int write(OutputStream ps) throws IOException
      {
	ps.write(b);
	// Returns the number of bytes written.
	return b.length;
      }
    /**
     * Lowest byte first: 258 gives {2, 1, 0, 0}. The unsigned shift also handles negative values.
     */
    public static byte []toBytes(int i)
      {
	byte b[]=new byte[4];
	for (int j=0;j<4;j++)
	  {
	    b[j]=(byte)(i&255);
	    i>>>=8;
	  }
	return b;
      }
  }
