/*
 * Fetches the full details of one audio by id. It builds a URL with idAudio, then turns the first
 * audio element of the XML reply into an Audio through AudioParse.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.Audio;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AudioInfoParser extends WSParser {

    static final String FUNCTION_URL = "http://api.galtetro.com/getAudioInfo/?function=getAudioInfo";
    long idAudio;

    public AudioInfoParser() {
    }

    @Override
	String prepareUrl() {
    	Log.d(null, "urlaudio: http://api.galtetro.com/getAudioInfo/?function=getAudioInfo&idAudio=" + idAudio);
		// setIdAudio must be called first, otherwise idAudio is 0. For example, idAudio 42 ends
		// the URL with "&idAudio=42".
		return "http://api.galtetro.com/getAudioInfo/?function=getAudioInfo&idAudio=" + this.idAudio;
	}

	/**
	 * @param idAudio the idAudio to set
	 */
	public void setIdAudio(long idAudio) {
		this.idAudio = idAudio;
	}

    @Override
    Audio parse(InputStream input) {
    	Audio audio = new Audio();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(input);

            Node podcastNode = doc.getElementsByTagName("audio").item(0);
            // The audio element is copied into its own document because AudioParse looks up tags
            // across the whole document it receives.
            Document audioDoc = createDocumentFromNode(builder, podcastNode);

            AudioParse audioParser = new AudioParse();
            audio = audioParser.parse(audioDoc);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return audio;
    }
}
