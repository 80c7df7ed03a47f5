/*
 * Fetches the audios that follow a given audio and turns each audio element of the reply into an
 * Audio. setIdAudio must be called before prepareUrl, which puts the id both in the path and in
 * the query; otherwise the default 0 is sent. parse copies every audio element into its own
 * document through the base class helper and hands it to AudioParse.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Audio;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NextAudiosParser extends WSParser {
	static String FUNCTION_URL = "http://api.podcasts.example/?function=getNextAudios";
	
	private long idAudio;
	
	public void setIdAudio(long idAudio) {
		this.idAudio = idAudio;
	}
	
	@Override
	String prepareUrl() {
		// Example: idAudio 57 gives
		// .../getNextAudios/idAudio-57/?function=getNextAudios&idAudio=57.
		return "http://api.podcasts.example/getNextAudios/idAudio-"+idAudio+"/?function=getNextAudios&idAudio="+idAudio;
	}

	/**
	 * Asks the factory to turn a parser feature off. When the parser does not recognise the
	 * feature, the exception is ignored and the factory keeps its default.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// El parser no soporta esta caracteristica
		}
	}

	@Override
	ArrayList<Audio> parse(InputStream data) {
		ArrayList<Audio> mAL = new ArrayList<Audio>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
            disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
            // Entity references are kept as nodes instead of being replaced by their text.
            dbf.setExpandEntityReferences(false);
            dbf.setCoalescing(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(data);
            //Obtenemos los audios
            NodeList nl = doc.getElementsByTagName("audio");
            for (int i=0;i<nl.getLength();i++){
            	Node audioNode = nl.item(i);
            	// Each audio is handed to AudioParse as a separate document built from its node.
            	Document audioDoc = createDocumentFromNode(db, audioNode);
            	Audio audio = new AudioParse().parse(audioDoc);
            	mAL.add(audio);                
            }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any failure ends parsing and returns the audios collected so far, possibly none.
		return mAL;
	}

}
