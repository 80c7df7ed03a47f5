/*
 * Builds a NumResults from the text of the document's first type element and the integer in its
 * first count element; a missing element or non-numeric count throws to the caller.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.NumResults;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class NumResultsParse {
	public NumResults parse(Document doc){
		NumResults numresults = new NumResults();
		NodeList list = doc.getElementsByTagName("type").item(0).getChildNodes();
		
		numresults.setType(list.item(0).getNodeValue());
		numresults.setCount(Integer.parseInt(doc.getElementsByTagName("count").item(0).getChildNodes().item(0).getNodeValue()));

		
		return numresults;
	}
}
