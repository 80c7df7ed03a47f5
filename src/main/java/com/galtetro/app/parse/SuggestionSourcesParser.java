/*
 * Fetches the suggestion sources for a session and turns the XML reply into a flat list with a
 * header entry before each run of one type. parse fills both the list it returns and the types
 * field, and onRun posts them together, so types reflects only the parse that produced that list.
 * On cancel, an event with two empty lists is posted instead.
 */
package com.galtetro.app.parse;

import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SuggestionSourcesEvent;
import com.galtetro.app.data.Suggestion;
import com.galtetro.app.data.SuggestionType;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Coge los {@link Suggestion suggestions}
 * 
 *
 */
public class SuggestionSourcesParser extends WSParserJob {
    public static final int PRIORITY = 1;

    static String FUNCTION_URL = "http://api.galtetro.com/?function=getSuggestionSources";

    private String sessionId;
    /**
     * Type codes in the order their header entries appear in the parsed list.
     */
    private ArrayList<Integer> types;

    public SuggestionSourcesParser(String idSession) {
        super(new Params(PRIORITY));
        this.sessionId = idSession;
    }

    @Override
    String prepareUrl() {
        return FUNCTION_URL + "&session=" + sessionId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // Unchecked cast: parse builds an ArrayList of Suggestion, which arrives here as Object.
        ArrayList<Suggestion> suggestions = (ArrayList<Suggestion>) execute();
        BusProvider.getInstance().post(new SuggestionSourcesEvent(suggestions, types));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false; // canceled
    }

    @Override
    protected void onCancel() {
        BusProvider.getInstance().post(new SuggestionSourcesEvent(new ArrayList<Suggestion>(), new ArrayList<Integer>()));

    }

    @Override
    ArrayList<Suggestion> parse(InputStream stream) {
        ArrayList<Suggestion> list = new ArrayList<Suggestion>();
        // Reset on each parse so a repeated run does not append to earlier types.
        types = new ArrayList<Integer>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setCoalescing(true);
        DocumentBuilder builder;
        try {
            builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(stream);

            NodeList nodeL = doc.getElementsByTagName("suggestion");
            NodeList subNL;
            SuggestionType prevType = null;
            for (int i = 0; i < nodeL.getLength(); i++) {
                try {
                    Node node = nodeL.item(i);
                    Element fstElmnt = (Element) node;

                    Suggestion suggestion = new Suggestion();
                    subNL = fstElmnt.getElementsByTagName("id");
                    subNL = subNL.item(0).getChildNodes();
                    // Each field reads the text of the first child of the first matching element.
                    // A missing element, empty text or a non-numeric id throws, and the inner
                    // catch skips only that suggestion.
                    suggestion.setId(Integer.parseInt(subNL.item(0).getNodeValue()));

                    subNL = fstElmnt.getElementsByTagName("title");
                    subNL = subNL.item(0).getChildNodes();
                    suggestion.setTitle(subNL.item(0).getNodeValue());

                    subNL = fstElmnt.getElementsByTagName("type");
                    subNL = subNL.item(0).getChildNodes();
                    String type = subNL.item(0).getNodeValue();
                    suggestion.setType(SuggestionType.fromString(type));

                    // A header is added whenever the type differs from the previous item's type,
                    // so grouping follows the server's order. Example: types A, A, B, A give
                    // header A, item, item, header B, item, header A, item, and types gets A, B,
                    // A.
                    if (prevType == null || prevType != suggestion.getType()) {
                        // Header entries are built with id 0, the current type and null.
                        Suggestion header = new Suggestion(0l, suggestion.getType(), null);
                        list.add(header);
                        prevType = suggestion.getType();
                        types.add(prevType.getType());
                    }
                    list.add(suggestion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns whatever was gathered; on a configuration, SAX or IO error before the loop this
        // is an empty list and types stays empty.
        return list;
    }

}
