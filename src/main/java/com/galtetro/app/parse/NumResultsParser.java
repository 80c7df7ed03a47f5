/*
 * Asks the service how many objects match a search text and parses the reply into NumResults
 * entries. prepareUrl places the URL-encoded search in both the path and the query. parse copies
 * each numobjects element into its own document for NumResultsParse and collects one entry per
 * element.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.NumResults;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NumResultsParser extends WSParser {
	private static final String TAG = null;
	static String FUNCTION_URL = "http://api.podcasts.example/?function=getNumObjectsBySearch";
	
	private String search = null;
	
	public NumResultsParser(String search) {
		super();
		this.search = search;
	}
	
	@Override
	String prepareUrl() {
		// The one-argument URLEncoder.encode uses form encoding, so "rock music" is sent as
		// rock+music in both places; a null search throws here.
		return "http://api.podcasts.example/getNumObjectsBySearch/search-"+URLEncoder.encode(this.search)+"/?function=getNumObjectsBySearch&search="+URLEncoder.encode(this.search);
	}

	@Override
	ArrayList<NumResults> parse(InputStream data) {
		ArrayList<NumResults> mAL = new ArrayList<NumResults>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            // Entity references are left as nodes, and the three features below ask the parser not
            // to load external entities or an external DTD, where it supports them.
            dbf.setExpandEntityReferences(false);
            disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
            disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(data);
            //Obtenemos los numobjects
            NodeList nl = doc.getElementsByTagName("numobjects");
            for (int i=0;i<nl.getLength();i++){
            	Log.d("ss: ", "holaaa");
            	Node podcastNode = nl.item(i);
            	Document podDoc = createDocumentFromNode(db, podcastNode);
            	// A numobjects element lacking type or count throws, which ends the loop; entries
            	// already added are still returned.
            	NumResults numresults = new NumResultsParse().parse(podDoc);
            	mAL.add(numresults);                
            }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return mAL;
	}

	/**
	 * Turns a named feature off on the factory; it is called before newDocumentBuilder so that the
	 * builder is created with the setting.
	 */
	private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
		try {
			dbf.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser; it does not resolve such entities.
		}
	}

}
