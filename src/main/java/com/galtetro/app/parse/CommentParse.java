/*
 * Reads one comment's id, text, post date, user name and user image from a document, taking the
 * first element of each tag and the value of that element's first child.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Comment;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CommentParse {
	
    /**
     * All five elements must exist with non-empty text. Otherwise a NullPointerException, or a
     * NumberFormatException for a non-numeric id, reaches the caller, since nothing is caught
     * here.
     */
    public Comment parse(Document doc){
    
	    Comment comment = new Comment();
	    NodeList idNL = doc.getElementsByTagName("id");
	    NodeList idvalueNL = idNL.item(0).getChildNodes();
    	comment.setId(Integer.parseInt(idvalueNL.item(0).getNodeValue()));
	    
	    NodeList textNL = doc.getElementsByTagName("text");
	    comment.setText(textNL.item(0).getChildNodes().item(0).getNodeValue());
	    
	    NodeList datepostNL = doc.getElementsByTagName("datepost");
	    comment.setDatepost(datepostNL.item(0).getChildNodes().item(0).getNodeValue());

	    NodeList usernameNL = doc.getElementsByTagName("username");
	    comment.setUsername(usernameNL.item(0).getChildNodes().item(0).getNodeValue());
	    
	    NodeList userimageNL = doc.getElementsByTagName("userimage");
	    comment.setUserimage(userimageNL.item(0).getChildNodes().item(0).getNodeValue());
		
	    return comment;
	}
}
