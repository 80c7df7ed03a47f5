/*
 * Maps a Document holding one podcast into a Podcast, reading the text of the first element with
 * each tag name. id, channelid, channelname, image and name are required: if one is missing, or a
 * number is not numeric, the exception leaves parse. numaudios, ranking and lastupdatetext fall
 * back to 0, 999 and "Hoy".
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Podcast;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PodcastParse {

	public Podcast parse(Document doc){
		
		NodeList nodeL;
		
		Podcast podcast = new Podcast();
		nodeL = doc.getElementsByTagName("id").item(0).getChildNodes();
		podcast.setId(Integer.parseInt( nodeL.item(0).getNodeValue() ));
		
		try{
			podcast.setNumaudios(Integer.parseInt((doc.getElementsByTagName("numaudios").item(0).getChildNodes().item(0).getNodeValue())));
		} catch (Exception e){
			podcast.setNumaudios(0);			
		}
		
		try{
			podcast.setRanking(Integer.parseInt((doc.getElementsByTagName("ranking").item(0).getChildNodes().item(0).getNodeValue())));
		} catch (Exception e){
			podcast.setRanking(999);			
		}
		
		podcast.setChannelid(Integer.parseInt(doc.getElementsByTagName("channelid").item(0).getChildNodes().item(0).getNodeValue()));
		podcast.setChannelname(doc.getElementsByTagName("channelname").item(0).getChildNodes().item(0).getNodeValue());
		
		try{
			podcast.setLastupdate(doc.getElementsByTagName("lastupdatetext").item(0).getChildNodes().item(0).getNodeValue());	
		} catch (Exception e){
			podcast.setLastupdate("Hoy");
		}
		
		// The "description" element must exist. Only its text may be absent, as in an empty
		// element; then item(0) is null and the description stays unset.
		Node n = doc.getElementsByTagName("description").item(0).getChildNodes().item(0);
		if(n != null)
			podcast.setDescription(n.getNodeValue());
		podcast.setImage(doc.getElementsByTagName("image").item(0).getChildNodes().item(0).getNodeValue());
		podcast.setName(doc.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue());
		
		return podcast;
	}
	
}
