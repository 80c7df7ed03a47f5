/*
 * Searches audios by text and filters and parses the matching list. The filter setters must be
 * called before the request, since prepareUrl reads them. The URL repeats every active filter
 * twice: once as underscore-joined path segments and once as query parameters. parse splits the
 * reply into one document per audio and maps each with AudioParse.
 */
package com.galtetro.app.parse;

import android.util.Log;

import com.galtetro.app.data.Audio;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AudiosByWordsAndFiltersParser extends WSParser {
    private static final String TAG = "ABFAFParse";

    static String FUNCTION_URL = "http://api.galtetro.com/?function=getAudiosByWordsAndFilters";

    /**
     * Each order value maps to a word in the URL. The duration values are sent as plain numbers,
     * and each date value maps to a word.
     */
    public static int ORDER_POPULAR = 1, ORDER_RECENT = 2, ORDER_ALL = 3, ORDER_RELEVANT = 4;
    public static int DURATION_LESS_THAN_10 = 10, DURATION_LESS_THAN_30 = 29, DURATION_MORE_THAN_30 = 30;
    public static int DATE_TODAY = 1, DATE_WEEK = 2, DATE_MONTH = 3, DATE_YEAR = 4;

    private int order, page;
    private String search;
    /**
     * An id of -1 means the filter is left out of the URL. duration 0 is still sent, and date 0 is
     * left out.
     */
    private long idCategory = -1, idSubcategory = -1, idPodcast = -1, idGender = -1;
    private int duration = 0, date = 0;

    public AudiosByWordsAndFiltersParser(int order, int page) {
        this.order = order;
        this.page = page;
    }

    @Override
    String prepareUrl() {

        String orderS = "";

        // ORDER_ALL and any unrecognized value both become "all".
        if (order == ORDER_POPULAR)
            orderS = "popular";
        else if (order == ORDER_RECENT)
            orderS = "recent";
        else if (order == ORDER_RELEVANT)
            orderS = "relevant";
        else orderS = "all";

        String dateS = null;

        // Any value other than the four DATE constants, including the default 0, leaves dateS
        // null, so the date filter is left out.
        if (date == DATE_TODAY)
            dateS = "today";
        else if (date == DATE_WEEK)
            dateS = "week";
        else if (date == DATE_MONTH)
            dateS = "month";
        else if (date == DATE_YEAR)
            dateS = "year";

        // For example, order ORDER_RECENT, page 2, search "rock" and the other fields at default
        // give
        // .../getAudiosByWordsAndFilters/orderrecent/_search-rock_duration-0_page-2/?function=getAudiosByWordsAndFilters&order=recent&search=rock&duration=0&page=2.
        // The search text is form-encoded, so spaces become "+".
        String res = "http://api.galtetro.com/getAudiosByWordsAndFilters"
                + "/order" + orderS + "/"
                + (search != null ? "_search-" + URLEncoder.encode(search) : "")
                + (idCategory >= 0 ? "_idCategory-"
                + idCategory : "")
                + (idSubcategory >= 0 ? "_idSubcategory-"
                + idSubcategory : "")
                + (idPodcast >= 0 ? "_idPodcast-" + idPodcast : "")
                + (duration >= 0 ? "_duration-" + duration : "")
                + (dateS != null ? "_date-" + dateS : "")
                + (idGender >= 0 ? "_idGender-" + idGender :
                "") + "_page-" + page
                + "/?function=getAudiosByWordsAndFilters"
                + "&order=" + orderS
                + (search != null ? "&search="
                + URLEncoder.encode(search)
                : "")
                + (idCategory >= 0 ? "&idCategory="
                + idCategory : "")
                + (idSubcategory >= 0 ? "&idSubcategory="
                + idSubcategory : "")
                + (idPodcast >= 0 ? "&idPodcast=" + idPodcast
                : "")
                + (duration >= 0 ? "&duration=" + duration : "")
                + (dateS != null ? "&date=" + dateS : "")
                + (idGender >= 0 ? "&idGender=" + idGender :
                "") + "&page=" + page;

        Log.d(TAG, "URL: " + res);

        return res;
    }

    @Override
    ArrayList<Audio> parse(InputStream input) {
        ArrayList<Audio> list = new ArrayList<Audio>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(input);

            NodeList nodeL = doc.getElementsByTagName("audio");

            // Each audio node gets its own document, so AudioParse's whole-document lookups only
            // see that audio's tags.
            for (int i = 0; i < nodeL.getLength(); i++) {
                // por cada podcast
                Node podcastNode = nodeL.item(i);
                // creamos un documento a partir del podcast
                Document podDoc = createDocumentFromNode(builder, podcastNode);

                AudioParse podParser = new AudioParse();

                Audio audio = podParser.parse(podDoc);

                list.add(audio);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * @param search the search to set
     */
    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * @param idCategory the idCategory to set
     */
    public void setIdCategory(long idCategory) {
        // A negative value, such as the default -1, drops the category filter from both parts of
        // the URL.
        this.idCategory = idCategory;
    }

    /**
     * @param idSubcategory the idSubcategory to set
     */
    public void setIdSubcategory(long idSubcategory) {
        this.idSubcategory = idSubcategory;
    }

    /**
     * @param idPodcast the idPodcast to set
     */
    public void setIdPodcast(long idPodcast) {
        this.idPodcast = idPodcast;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        // Any value of 0 or more is sent. Only a negative value removes the duration filter.
        this.duration = duration;
    }

    /**
     * @param date the date to set
     */
    public void setDate(int date) {
        this.date = date;
    }

    /**
     * A negative value, such as the default -1, leaves the gender filter out of the URL.
     */
    public void setIdGender(long idGender) {
        this.idGender = idGender;
    }
}
