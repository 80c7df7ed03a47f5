package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.SiteDownException;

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
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parser base to get a URL and retrieve data
 * 
 *
 */

public abstract class WSParser {
    public static final String END_POINT = "http://api.galtetro.com";
    public static final String BASE_URL = END_POINT + "/";
    private static final String TAG = "WSParser";

    static final int GET = 0;
    static final int POST = 1;

    private HttpClient client;
    private HttpGet get;
    private HttpPost post;
    List<NameValuePair> nameValuePairs = null;

    int method = 0;

    /**
     * Lanza peticion HttpGet
     * 
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InvalidResponseException
     */
    private InputStream HttpGet() throws ClientProtocolException, IOException,
            InvalidResponseException {

        // Create a new HttpClient
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 15000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        ConnManagerParams.setTimeout(httpParameters, 10000l);

        client = new DefaultHttpClient(httpParameters);
        // Prepare a request object

        String urlToGet = prepareUrl();
        Log.d(TAG, "GET REQ: " + urlToGet);
        get = new HttpGet(urlToGet);

        // Execute the request
        HttpResponse responseGet;
        responseGet = client.execute(get);
        // Get hold of the response entity
        HttpEntity resEntityGet = responseGet.getEntity();

        // If the response does not enclose an entity, there is no need
        // to worry about connection release

        if (resEntityGet == null) {
            throw new InvalidResponseException("Result empty for " + urlToGet);
        }
        return resEntityGet.getContent();
    }

    /**
     * Lanza PeticionPost
     * 
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws InvalidResponseException
     */
    private InputStream HttpPost() throws ClientProtocolException, IOException,
            InvalidResponseException {

        // Create a new HttpClient and Post Header

        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 15000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        ConnManagerParams.setTimeout(httpParameters, 10000l);

        client = new DefaultHttpClient(httpParameters);
        // Prepare a request object

        String urlToGet = prepareUrl();
        Log.d(TAG, "POST REQ: " + urlToGet);
        post = new HttpPost(urlToGet);

        if (nameValuePairs != null) {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        }

        // Only the number of values is logged, they may hold credentials
        Log.d(TAG, "nameValues: " + (nameValuePairs != null ? nameValuePairs.size() : 0));

        Log.d(TAG, "URL: " + urlToGet);

        // Execute the request
        HttpResponse responsePost;
        responsePost = client.execute(post);
        // Get hold of the response entity
        HttpEntity resEntityPost = responsePost.getEntity();

        if (resEntityPost == null) {
            throw new InvalidResponseException("Result empty for post " + urlToGet);
        }

        return resEntityPost.getContent();
    }

    /**
     * Peticion por GET o por POST
     * 
     * @return lo que devuelva el parser
     * 
     * @throws InvalidResponseException
     * @throws SiteDownException
     */
    public Object execute() throws InvalidResponseException, SiteDownException,
            ConnectTimeoutException, UnknownHostException, HttpHostConnectException {
        InputStream input = null;
        try {
            if (method == GET) {
                input = HttpGet();
            } else {
                input = HttpPost();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Read response into a buffered stream
            int readBytes = 0;
            byte[] sBuffer = new byte[1024];
            while ((readBytes = input.read(sBuffer)) != -1) {
                baos.write(sBuffer, 0, readBytes);
            }

            baos.flush();
            InputStream inputcopy = new ByteArrayInputStream(baos.toByteArray());
            BufferedReader r = new BufferedReader(new InputStreamReader(inputcopy));
            try {
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    if (line.contains("<html>")) {
                        throw new SiteDownException("SiteDown");
                    } else if (line.startsWith("<?xml"))
                        break;
                }
            } finally {
                r.close();
            }

            // Parse the buffered stream previously read
            return parse(new ByteArrayInputStream(baos.toByteArray()));

        } catch (SiteDownException e) {
            throw e;
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (UnknownHostException e) {
            throw e;
        } catch (HttpHostConnectException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidResponseException("Could not retrieve data");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.w(TAG, "Could not close response stream", e);
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Prepara la URL de la peticion
     * 
     * @return
     */
    abstract String prepareUrl();

    /**
     * A partir de un inputStream, nos devuelve el objeto deseado
     * 
     * @param stream
     * @return
     * @throws SiteDownException
     * 
     */
    abstract Object parse(InputStream stream) throws SiteDownException;

    /**
     * Crea un documento a partir de un Node (para el caso de que haya xml
     * anidados)
     * 
     * @param node
     * @return
     * @throws SAXException
     * @throws IOException
     */
    Document createDocumentFromNode(DocumentBuilder builder, Node node) throws SAXException,
            IOException {

        byte[] barray = nodeToString(node).getBytes("utf-8");
        InputStream is = new ByteArrayInputStream(barray);
        return builder.parse(is);
    }

    /**
     * GET or POST
     * 
     * @param method
     */
    void setMethod(int method) {
        this.method = method;
    }

    void setPostValues(List<NameValuePair> pairs) {
        this.nameValuePairs = pairs;
    }

    /**
     * Give a {@link Node} gets the string value
     * 
     * @param node
     * @return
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
