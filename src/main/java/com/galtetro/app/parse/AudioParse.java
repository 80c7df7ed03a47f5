/*
 * Maps one audio XML document to an Audio object. The caller must give it a document holding a
 * single audio, because each lookup takes the first matching tag anywhere in the document. Some
 * tags are required and the rest fall back to defaults. A missing required tag makes parse throw a
 * NullPointerException, and a non-numeric id, podcastid or duration text can throw too.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Audio;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AudioParse {

    private static final String TAG = "AudioParse";

    public AudioParse() {
    }

    public Audio parse(Document doc) {
        Audio audio = new Audio();

        // The first id tag in the document is used. The required fields in this method throw on a
        // missing tag instead of using a default.
        NodeList nodeL = doc.getElementsByTagName("id").item(0).getChildNodes();
        audio.setId(Integer.parseInt(nodeL.item(0).getNodeValue()));
        audio.setTitle(doc.getElementsByTagName("title").item(0).getChildNodes().item(0).getNodeValue());

        // The description element must exist, but when it is empty the description stays unset.
        nodeL = doc.getElementsByTagName("description").item(0).getChildNodes();
        if (nodeL.getLength() > 0)
            audio.setDescription(nodeL.item(0).getNodeValue());

        audio.setDuration(Audio.HMSToseconds(doc.getElementsByTagName("duration").item(0).getChildNodes().item(0).getNodeValue()));

        audio.setDate(doc.getElementsByTagName("date").item(0).getChildNodes().item(0).getNodeValue());
        audio.setDatetext(doc.getElementsByTagName("datetext").item(0).getChildNodes().item(0).getNodeValue());

        audio.setFile(doc.getElementsByTagName("file").item(0).getChildNodes().item(0).getNodeValue());

        audio.setPodcastid(Integer.parseInt(doc.getElementsByTagName("podcastid").item(0).getChildNodes().item(0).getNodeValue()));
        audio.setPodcasttitle(doc.getElementsByTagName("podcasttitle").item(0).getChildNodes().item(0).getNodeValue());

        try {
            // channeltitle, filesize and username are optional, and a failure leaves them at
            // Audio's defaults.
            audio.setChanneltitle(doc.getElementsByTagName("channeltitle").item(0).getChildNodes().item(0).getNodeValue());
        } catch (Exception e) {
        }
        audio.setShareurl(doc.getElementsByTagName("shareurl").item(0).getChildNodes().item(0).getNodeValue());

        try {
            audio.setFilesize(Integer.parseInt(doc.getElementsByTagName("filesize").item(0).getChildNodes().item(0).getNodeValue()));
        } catch (Exception e) {
        }
        try {
            audio.setUsername(doc.getElementsByTagName("username").item(0).getChildNodes().item(0).getNodeValue());
        } catch (Exception e) {
        }

        audio.setImage(doc.getElementsByTagName("image").item(0).getChildNodes().item(0).getNodeValue());

        // When thumbnail is missing, it falls back to the image URL read just above.
        try {
            audio.setThumbnail(doc.getElementsByTagName("thumbnail").item(0).getChildNodes().item(0).getNodeValue());
        } catch (Exception e) {
            audio.setThumbnail(audio.getImage());
        }
        try {
            audio.setSubcategory(doc.getElementsByTagName("subcategory").item(0).getChildNodes().item(0).getNodeValue());
        } catch (Exception e) {
            audio.setSubcategory(null);
        }
        try {
            audio.setSubcategoryid(Integer.parseInt(doc.getElementsByTagName("subcategoryid").item(0).getChildNodes().item(0).getNodeValue()));
        } catch (Exception e) {
            audio.setSubcategoryid(0);
        }

        try {
            // numcomments, numrecomends and downloads default to 0 when missing or not numeric.
            // numrecomends fills the likes count and downloads fills the views count.
            audio.setNumcomments(Integer.parseInt(doc.getElementsByTagName("numcomments").item(0).getChildNodes().item(0).getNodeValue()));
        } catch (Exception e) {
            audio.setNumcomments(0);
        }
        try {
            audio.setNumlikes(Integer.parseInt(doc.getElementsByTagName("numrecomends").item(0).getChildNodes().item(0).getNodeValue()));
        } catch (Exception e) {
            audio.setNumlikes(0);
        }
        try {
            audio.setNumviews(Integer.parseInt(doc.getElementsByTagName("downloads").item(0).getChildNodes().item(0).getNodeValue()));
        } catch (Exception e) {
            audio.setNumviews(0);
        }
        audio.setUplodate(doc.getElementsByTagName("uplodate").item(0).getChildNodes().item(0).getNodeValue());
        try {

            // Only the text "1" marks an audio unread. Any other value, a missing tag or a parse
            // failure counts as read.
            Node unreadNode = doc.getElementsByTagName("unread").item(0);
            if (unreadNode != null) {
                audio.setRead(!unreadNode.getChildNodes().item(0).getNodeValue().equals("1"));
            } else audio.setRead(true);
        } catch (Exception e) {
            audio.setRead(true);
            e.printStackTrace();
        }
        try {
            Node donationNode = doc.getElementsByTagName("donation").item(0);
            if (donationNode != null) {
                // parseBoolean is true only for "true", ignoring case. Anything else, or a missing
                // tag, gives false.
                audio.setDonation(Boolean.parseBoolean(donationNode.getChildNodes().item(0).getNodeValue()));
            } else
                audio.setDonation(false);
        } catch (Exception e) {
            audio.setDonation(false);
            e.printStackTrace();
        }
        // Audios built here are always marked ONLINE, the state used for content from the web
        // service.
        audio.setDownloadstate(Audio.ONLINE);

        return audio;

    }
}
