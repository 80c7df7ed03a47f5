/*
 * Fetches one page of audios for a session, optionally limited to one subscription, and returns
 * them as Audio objects. prepareUrl builds the request URL, and parse splits the reply into audio
 * elements. It re-parses each element as its own document for AudioParse. The request uses
 * WSParser's default GET method because the constructor never calls setMethod.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.Audio;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Get the suscriptions audio list of a user
 * 
 *
 */
public class SuscriptionAudiosParser extends WSParser {
    private static final String TAG = "SuscriptionAudiosParser";
    
    static final String FUNCTION_URL = "http://api.galtetro.com/?function=getSuscriptionAudios";
    /**
     * Zero or below means no subscription filter; see prepareUrl.
     */
    long idSuscription;
    String idSession;
    int page;
    
    public SuscriptionAudiosParser(long idSuscription, String idSession, int page) {
        this.idSession = idSession;
        this.idSuscription = idSuscription;
        this.page = page;
        
        Log.d(TAG, "constructor, idsess: " + this.idSession + ", idsus" + this.idSuscription);
    }

	@Override
	String prepareUrl() {
	    // The same values appear twice, in the path and as query parameters. Example: session s1,
	    // subscription 5 and page 2 give
	    // /getSuscriptionAudios/_session-s1_idSuscription-5_page-2/?function=getSuscriptionAudios&session=s1&idSuscription=5&page=2.
	    // With subscription 0, both idSuscription parts are left out.
	    String url = "http://api.galtetro.com/getSuscriptionAudios/_session-"+idSession+(idSuscription > 0 ? "_idSuscription-" + idSuscription : "") + "_page-"+page+"/?function=getSuscriptionAudios"+
	            "&session=" + idSession + (idSuscription > 0 ? "&idSuscription=" + idSuscription : "") + "&page=" + page;
		Log.d(TAG, "URL to get suscriptions: " + url);
		return url;
	}

	/**
	 * Overwrite the base to use the audioParse
	 */
    @Override
    ArrayList<Audio> parse(InputStream stream) {
        ArrayList<Audio> list = new ArrayList<Audio>();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            DocumentBuilder builder;
            builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(stream);

            NodeList nodeL = doc.getElementsByTagName("audio");
            for (int i = 0; i < nodeL.getLength(); i++) {

                Node podcastNode = nodeL.item(i);
                // Each audio node is serialized and parsed again into a separate Document, so
                // AudioParse reads it as a root element.
                Document podDoc = createDocumentFromNode(builder, podcastNode);

                Audio au = new AudioParse().parse(podDoc);
                list.add(au);
            }
        } catch (Exception e) {
            // An error stops the loop, so the list keeps the audios parsed before the failure.
            e.printStackTrace();
        }

        return list;
    }

}
