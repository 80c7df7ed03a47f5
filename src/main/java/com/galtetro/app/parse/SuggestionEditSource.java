/*
 * Sends a request that adds or removes one suggestion source for a session, and posts the server's
 * status string on the event bus. The constructor passes 1 to setMethod. prepareUrl stores the
 * form values and picks the function name, and parse reads the first stat element of the XML
 * reply. onRun posts the outcome, and onCancel posts "error", so a listener still gets an event
 * when the job is cancelled.
 */
package com.galtetro.app.parse;

import com.galtetro.app.SiteDownException;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SuggestionEditSourceEvent;
import com.galtetro.app.data.Suggestion;
import com.path.android.jobqueue.Params;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Add/delete {@link Suggestion suggestions}
 * 
 *
 */
public class SuggestionEditSource extends WSParserJob {

    /**
     * Both operation names are appended directly to this base, so the delete flag alone chooses
     * the server function.
     */
    static String FUNCTION_URL = "http://api.galtetro.com/?function=";
    static String OPERATION_ADD = "setSuggestionSource";
    static String OPERATION_DELETE = "deleteSuggestionSource";

    private String sessionId;
    private Suggestion suggestion;
    private boolean delete;

    /**
     * When delete is true the suggestion is removed; when it is false it is added.
     */
    public SuggestionEditSource(String sessionId, Suggestion suggestion, boolean delete) {
        super(new Params(PRIORITY));
        setMethod(1);
        this.sessionId = sessionId;
        this.suggestion = suggestion;
        this.delete = delete;
    }

    @Override
    String prepareUrl() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("session", sessionId));
        nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(suggestion.getId())));
        nameValuePairs.add(new BasicNameValuePair("type", suggestion.getType().name()));
        // The stored values hold the session, the suggestion's id and the name of its type enum
        // constant.
        setPostValues(nameValuePairs);

        // Example: with delete false this yields the base URL followed by setSuggestionSource.
        return FUNCTION_URL + (delete ? OPERATION_DELETE : OPERATION_ADD);
    }

    @Override
    Object parse(InputStream stream) throws SiteDownException {
        // Stays null when parsing fails or no stat element exists, and onRun turns null into
        // "error".
        String stat = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setCoalescing(true);
            DocumentBuilder builder;
            builder = dbf.newDocumentBuilder();
            Document doc = builder.parse(stream);

            NodeList nodes = doc.getElementsByTagName("stat");
            Node node = nodes.item(0);
            // Takes the text of the first child of the first stat element; a missing node throws
            // and is caught below.
            stat = node.getChildNodes().item(0).getNodeValue();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return stat;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // The cast holds because parse here returns only a String or null.
        String stat = (String) execute();
        BusProvider.getInstance().post(new SuggestionEditSourceEvent(stat != null ? stat : "error", suggestion));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a failed run is not retried, so the job ends in onCancel and its
        // error event.
        return false; // canceled
    }

    @Override
    protected void onCancel() {
        BusProvider.getInstance().post(new SuggestionEditSourceEvent("error", suggestion));
    }

}
