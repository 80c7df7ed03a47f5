/*
 * Lists the kinds of suggestion source the user can edit and opens EditSuggestionActivity for the
 * chosen kind. Each onStart queues a SuggestionSourcesParser job; the bus reply stores the
 * suggestions and types and rebuilds the row titles in buildDataSet, with itemsMap linking each
 * title back to its type. A click passes that type and the current suggestions to
 * EditSuggestionActivity. When it returns OK, the edited list replaces the stored one, and types
 * that no longer have real entries are dropped before the rows are rebuilt. After each rebuild a
 * categories row is present.
 */
package com.galtetro.app.suggestions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SuggestionSourcesEvent;
import com.galtetro.app.data.Suggestion;
import com.galtetro.app.data.SuggestionType;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.SuggestionSourcesParser;
import com.path.android.jobqueue.network.NetworkUtil;
import com.path.android.jobqueue.network.NetworkUtilImpl;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class EditSuggestionSourceActivity extends ActionBarListActivity {

    private MultiManager multimgr;
    private View noConnectionView;

    private LoginManager loginManager;

    private ArrayList<Suggestion> suggestions;
    /**
     * Integer forms of SuggestionType from the reply, trimmed after edits.
     */
    private ArrayList<Integer> types;
    /**
     * Backing list of the ArrayAdapter; it is cleared and refilled in place, so the adapter set in
     * onCreate stays valid.
     */
    private ArrayList<String> dataSet;
    /**
     * Maps row title to type; because MOST_LISTENED and LIKED share a title, the later of the two
     * in types wins.
     */
    private HashMap<String, SuggestionType> itemsMap;

    private Handler mHandler = new Handler();
    public static final String EXTRA_TYPES = "extra_types";


    /**
     * Request code for EditSuggestionActivity, checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_suggestion_source);

        dataSet = new ArrayList<String>();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.suggestion_type_list, android.R.id.text1, dataSet);
        setListAdapter(adapter);

        multimgr = new MultiManager(this, findViewById(android.R.id.content));
        multimgr.setResizableView(findViewById(android.R.id.content));
        loginManager = new LoginManager(this);
        noConnectionView = findViewById(R.id.offline_bar);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (multimgr != null) {
            multimgr.onStart();
            multimgr.updateOfflineBar();
        }

        // The offline bar is set from current connectivity on every start.
        NetworkUtil networkUtil = new NetworkUtilImpl(this);
        if (networkUtil.isConnected(this)) {
            noConnectionView.setVisibility(View.GONE);
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
        }

        BusProvider.getInstance().register(this);

        // Sources are reloaded on every start, including returns from EditSuggestionActivity; the
        // spinner is hidden in suggestionSourcesResponse.
        GaltetroJobManager.getInstance(this).addJobInBackground(new SuggestionSourcesParser(loginManager.getSessionID()));
        setSupportProgressBarIndeterminateVisibility(true);

        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BusProvider.getInstance().unregister(this);
        if (multimgr != null)
            multimgr.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    @Subscribe
    public void suggestionSourcesResponse(SuggestionSourcesEvent event) {
        // Posted to mHandler so the fields and adapter change on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setSupportProgressBarIndeterminateVisibility(false);
                suggestions = event.suggestions;
                types = event.types;
                buildDataSet();
                ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Each type gives one title and duplicate titles are added once, e.g. types LIKED,
     * MOST_LISTENED, SUBSCRIPTION give two rows: the podcasts title and the subscriptions title.
     */
    private void buildDataSet() {
        if (dataSet != null) {
            dataSet.clear();
        }

        itemsMap = new HashMap<String, SuggestionType>();

        boolean hasCategories=false;
        if (types != null) {
            String title = null;
            for (Integer typeInt : types) {

                // A type with no case leaves title null; it is put into itemsMap under a null key
                // but gets no row.
                title = null;
                SuggestionType type = SuggestionType.fromInt(typeInt);
                switch (type) {
                    case MOST_LISTENED:
                        title = getString(R.string.suggestion_edit_podcast);
                        break;
                    case SUBSCRIPTION:
                        title = getString(R.string.suggestion_edit_subscriptions);
                        break;
                    case LIKED:
                        title = getString(R.string.suggestion_edit_podcast);
                        break;
                    case CATEGORY:
                        hasCategories=true;
                        title = getString(R.string.suggestion_edit_category);
                        break;
                }

                itemsMap.put(title, type);
                if (title != null && !dataSet.contains(title)) {
                    dataSet.add(title);
                }
            }
        }

        // The categories row is appended last when types has no CATEGORY or is null.
        if(!hasCategories){
            String title=getString(R.string.suggestion_edit_category);
            itemsMap.put(title, SuggestionType.CATEGORY);
            dataSet.add(title);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The title of the clicked row is looked up in itemsMap, which buildDataSet fills.
        String title = (String) getListAdapter().getItem(position);
        SuggestionType type = itemsMap.get(title);

        Intent intent = new Intent(this, EditSuggestionActivity.class);
        intent.putExtra(EditSuggestionActivity.EXTRA_TYPE, type.getType());
        intent.putExtra(EditSuggestionActivity.EXTRA_SUGGESTIONS, suggestions);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // EditSuggestionActivity returns its working list from finish.
            suggestions = data.getParcelableArrayListExtra(EditSuggestionActivity.EXTRA_SUGGESTIONS);

            // Collects a type from each real entry (non-zero id) whose type differs from the
            // previous real entry's, so grouped input yields each type once, e.g. SUBSCRIPTION,
            // SUBSCRIPTION, LIKED gives SUBSCRIPTION, LIKED.
            SuggestionType prevType = null;
            ArrayList<Integer> newTypes = new ArrayList<Integer>();
            for (Suggestion suggestion : suggestions) {
                if (suggestion.getId() != 0 && (prevType == null || prevType != suggestion.getType())) {
                    prevType = suggestion.getType();
                    newTypes.add(prevType.getType());
                }
            }
            // oldTypes ends as the types that lost all real entries, while types keeps only those
            // still present; e.g. types [1, 2, 3] with new [1, 3] leaves types [1, 3] and oldTypes
            // [2].
            ArrayList<Integer> oldTypes = new ArrayList<Integer>();
            if (types != null) {
                oldTypes.addAll(types);
                types.retainAll(newTypes);
                oldTypes.removeAll(newTypes);
            }
            // For each dropped type, removes an entry equal, by Suggestion.equals, to an id-0
            // suggestion of that type whose text is the type's toString.
            for (Integer type : oldTypes) {
                Suggestion s = new Suggestion(0, SuggestionType.fromInt(type), SuggestionType.fromInt(type).toString());
                suggestions.remove(s);
            }
            // Rows are rebuilt from the trimmed types; the adapter is then notified because its
            // backing list changed in place.
            buildDataSet();
            ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
        }

    }
}
