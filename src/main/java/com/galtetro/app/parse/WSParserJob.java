/*
 * Fetches XML from a web service over GET or POST with Apache HttpClient, buffers the whole body,
 * rejects bodies that look like an HTML page, and hands the bytes to a subclass parser. Subclasses
 * supply prepareUrl and parse, and callers can switch to POST and attach form pairs with setMethod
 * and setPostValues before calling execute. execute picks HttpGet or HttpPost from the method
 * field, and each of them stores a fresh client in the client field so that execute's finally
 * block can shut down its connection manager. Connection timeouts, unknown hosts, refused
 * connections and site-down errors pass through unchanged, and any other failure becomes an
 * InvalidResponseException.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.SiteDownException;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Abstract job to request data from a URL and parse the XML response
 */
public abstract class WSParserJob extends Job {

    public static final int PRIORITY = 1;
    /**
     * Request mode flags compared in execute: any value other than GET, not only POST, sends a
     * POST.
     */
    final static int GET = 0;
	final static int POST = 1;
	final static String BASE_URL = "http://api.audio-app.example/";
	/**
	 * GET is used unless setMethod changes it.
	 */
	int method = GET;
	/**
	 * Form fields for POST; while null, the POST is sent with no body.
	 */
	List<NameValuePair> nameValuePairs = null;
	
	private static final String TAG = "WSParser";
	/**
	 * Replaced on every request and read by execute after the request to shut down its connection
	 * manager.
	 */
	private HttpClient client;
	private HttpGet get;
	private HttpPost post;

    protected WSParserJob(Params params) {
        super(params);
    }
	
	/**
	 * Allows 10 s to connect, 15 s between reads and 10 s to obtain a connection from the manager.
	 * Returns the raw entity stream, which the caller must close, or throws
	 * InvalidResponseException when the response has no entity.
	 */
	private InputStream HttpGet() throws ClientProtocolException, IOException, InvalidResponseException{
		int timeoutConnection = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			ConnManagerParams.setTimeout(httpParameters, 10000);
		// Assigned to the field before the request runs, so execute can shut it down even if the
		// request throws.
		client = new DefaultHttpClient(httpParameters);
		String urlToGet = prepareUrl();
		Log.d(TAG, "GET REQ: " + urlToGet);
		get = new HttpGet(urlToGet);
		HttpResponse responseGet = client.execute(get);
		HttpEntity resEntityGet = responseGet.getEntity();
		if (resEntityGet != null) {
			return resEntityGet.getContent();
		}else throw new InvalidResponseException("Result empty for "+urlToGet);
		
	}
	
	/**
	 * Same timeouts and same empty-entity rule as the GET path, but sends the form pairs as a
	 * UTF-8 URL-encoded body.
	 */
	private InputStream HttpPost() throws ClientProtocolException, IOException, InvalidResponseException{
		int timeoutConnection = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		ConnManagerParams.setTimeout(httpParameters, 10000);
		
		client = new DefaultHttpClient(httpParameters);
		String urlToGet = prepareUrl();
		Log.d(TAG, "POST REQ: " + urlToGet);
		post = new HttpPost(urlToGet);
		if (nameValuePairs!=null) post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		Log.d(TAG, "nameValues: " + nameValuePairs);
		Log.d(TAG, "URL: " + urlToGet);
		HttpResponse responsePost = client.execute(post);
		HttpEntity resEntityPost = responsePost.getEntity();
		if (resEntityPost != null) {
			return resEntityPost.getContent();
		}else throw new InvalidResponseException("Result empty for post "+urlToGet);
	}

	/**
	 * Copies the body into memory so it can be read twice: once line by line for the HTML check
	 * and once by parse.
	 */
	public Object execute() throws InvalidResponseException, SiteDownException,ConnectTimeoutException,UnknownHostException, HttpHostConnectException
			{
		try {
			InputStream input = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
			if (method==GET) input = HttpGet();
			else input = HttpPost();
		    byte[] buffer = new byte[1024];
		    int len;
		    // read returns -1 only at end of stream, so the loop copies every chunk of up to 1024
		    // bytes until then.
		    while ((len = input.read(buffer)) > -1 ) {
		        baos.write(buffer, 0, len);
		    }
		    baos.flush();
			} finally {
				// The stream is closed before the manager is shut down, and both run even when
				// reading fails part way.
				if (input != null) input.close();
				if (client != null) client.getConnectionManager().shutdown();
			}
		    InputStream inputcopy = new ByteArrayInputStream(baos.toByteArray());
		    // Decodes with the platform default charset, which is used only for the line check;
		    // parse gets the raw bytes.
		    BufferedReader r = new BufferedReader(new InputStreamReader(inputcopy));

		    // An HTML page before the XML declaration means the site is down
		    try {
		      String line;
		      // Stops at the first line that starts with "<?xml", and throws on any earlier line
		      // containing "<html>". For example, a body beginning "<html>" throws, while "<?xml
		      // ...?>" followed by "<html>" goes on to parse. A body with neither marker is read
		      // to the end and is then parsed.
		      while((line=r.readLine())!=null) {
		    	  if (line.contains("<html>"))
		    			throw new SiteDownException("SiteDown");
		    	  else if (line.startsWith("<?xml")) break;
		      }

		    } finally {
		      r.close();
		    }	    
			    
			// A new stream over the same bytes is needed because the reader has already consumed
			// the first copy.
			return parse(new ByteArrayInputStream(baos.toByteArray()));
		}catch (SiteDownException e) {
			throw e;
		}catch (ConnectTimeoutException e) {
			throw e;
		}catch (UnknownHostException e) {
			throw e;
		}catch (HttpHostConnectException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new InvalidResponseException("Could not retrieve data");
		}
	}


	/**
	 * Serialises the node to text with no XML declaration, encodes it as UTF-8 and parses it again
	 * with the given builder, which yields a separate Document holding a copy of the node's
	 * subtree.
	 */
	Document createDocumentFromNode (DocumentBuilder builder, Node node) throws SAXException, IOException  {

	    byte[] barray = nodeToString(node).getBytes("utf-8");
	    InputStream is = new ByteArrayInputStream(barray);
	    return builder.parse(is);
	}

	/**
	 * Called once per request and must return the complete URL, query string included.
	 */
	abstract String prepareUrl();


	/**
	 * Receives the whole buffered body, XML declaration included.
	 */
	abstract Object parse(InputStream input) throws SiteDownException;
	void setMethod(int method){
		this.method = method;
	}
	
	/**
	 * Used only when the method is not GET.
	 */
	void setPostValues(List<NameValuePair> pairs){
		nameValuePairs = pairs;
	}
	
	/**
	 * Produces indented output without a declaration. On a TransformerException it prints a
	 * message and returns whatever had been written up to that point.
	 */
	static String nodeToString(Node node) {
	    StringWriter sw = new StringWriter();
	    try {
	      Transformer t = TransformerFactory.newInstance().newTransformer();
	      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	      t.setOutputProperty(OutputKeys.INDENT, "yes");
	      t.transform(new DOMSource(node), new StreamResult(sw));
	    } catch (TransformerException te) {
	      System.out.println("nodeToString Transformer Exception");
	    }
	    return sw.toString();
	  }
	
}
