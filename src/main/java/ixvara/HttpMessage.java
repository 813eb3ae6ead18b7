package ixvara;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Posts a message to a URL and hands back the stream of the reply.
 */
public class HttpMessage {
    URL url;

    public HttpMessage(URL url) {
	this.url = url;
    }

    /**
     * Posts the properties form-encoded, name=value pairs joined by '&'.
     */
    public InputStream sendPostMessage(Properties props) throws IOException {
	StringBuffer s = new StringBuffer();
	Enumeration names = props.propertyNames();
	while (names.hasMoreElements()) {
	    String name = (String)names.nextElement();
	    if (s.length() > 0) s.append('&');
	    s.append(URLStream.encode(name) + "=" + URLStream.encode(props.getProperty(name)));
	}
	return sendPostMessage(s.toString());
    }

    /**
     * Posts the string as a form-encoded body.
     */
    public InputStream sendPostMessage(String body) throws IOException {
	URLStream[] parts = {new StringStream(body)};
	return sendPostMessage(parts, "application/x-www-form-urlencoded");
    }

    /**
     * Posts the parts one after another as the body, with type as its content type.
     */
    public InputStream sendPostMessage(URLStream[] parts, String type) throws IOException {
	HttpURLConnection con = (HttpURLConnection)url.openConnection();
	con.setRequestMethod("POST");
	con.setDoOutput(true);
	con.setUseCaches(false);
	con.setRequestProperty("Content-Type", type);
	OutputStream os = con.getOutputStream();
	new URLStream(parts).write(os);
	os.close();
	return con.getInputStream();
    }
}
