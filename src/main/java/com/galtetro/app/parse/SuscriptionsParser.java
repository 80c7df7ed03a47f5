/*
 * Fetches the subscriptions of a session and maps each suscription element of the XML reply to a
 * Subscription. It uses WSParser's default GET method. prepareUrl only appends the session id, and
 * parse reads six child fields per element. A malformed element is skipped on its own, while an
 * unreadable document yields an empty list.
 */
package com.galtetro.app.parse;

import com.galtetro.app.data.Subscription;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parse the suscriptions list and get a {@link Subscription} list
 * 
 *
 */
public class SuscriptionsParser extends WSParser {
	/**
	 * The URL already carries a query string, so prepareUrl appends with & rather than ?.
	 */
	static String FUNCTION_URL = "http://api.galtetro.com/getSuscriptions/?function=getSuscriptions";

	private String sessionId;
	
	/**
	 * The argument is the session id sent with the request.
	 */
	public SuscriptionsParser(String res) {
		this.sessionId = res;
	}

	@Override
	String prepareUrl() {
		return FUNCTION_URL + "&session="+sessionId;
	}

    @Override
    ArrayList<Subscription> parse(InputStream stream) {
        ArrayList<Subscription> list = new ArrayList<Subscription>();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            DocumentBuilder builder;
            builder = dbf.newDocumentBuilder();
            // Using factory get an instance of document builder
            // parse using builder to get DOM representation of the XML file
            Document dom = builder.parse(stream);

            // get suscription list
            NodeList audioNodes = dom.getElementsByTagName("suscription");
            for (int i = 0; i < audioNodes.getLength(); i++) {
                // This per-element try means one bad suscription drops only itself, and the rest
                // of the list is still built.
                try {
                Node newNode = audioNodes.item(i);
                Element newElement = (Element) newNode;
                Subscription suscription = new Subscription();
                String value;
                NodeList subNodes;
                subNodes = newElement.getElementsByTagName("idsuscription");
                // Reads the text of the first child of the first idsuscription element; a missing
                // element or empty text throws here.
                value = subNodes.item(0).getChildNodes().item(0).getNodeValue();
                suscription.setId(Long.parseLong(value));

                subNodes = newElement.getElementsByTagName("title");
                value = subNodes.item(0).getChildNodes().item(0).getNodeValue();
                suscription.setTitle(value);

                subNodes = newElement.getElementsByTagName("sendmail");
                value = subNodes.item(0).getChildNodes().item(0).getNodeValue();
                // Only the exact text 1 counts as true; any other text, such as 0 or true, gives
                // false.
                boolean sendMail = value.equals("1") ? true : false;
                suscription.setSendmail(sendMail);

                subNodes = newElement.getElementsByTagName("sendnotification");
                value = subNodes.item(0).getChildNodes().item(0).getNodeValue();
                boolean sendNotification = value.equals("1") ? true : false;
                suscription.setSendnotification(sendNotification);

                subNodes = newElement.getElementsByTagName("unread");
                value = subNodes.item(0).getChildNodes().item(0).getNodeValue();
                // A non-numeric unread count throws and drops this subscription.
                suscription.setUnread(Integer.parseInt(value));

                subNodes = newElement.getElementsByTagName("type");
                value = subNodes.item(0).getChildNodes().item(0).getNodeValue();
                suscription.setType(value);
                // A Subscription is added only after all six fields are read, so the list never
                // holds a half-filled one.
                list.add(suscription);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
