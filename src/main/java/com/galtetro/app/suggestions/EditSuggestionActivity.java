/*
 * Shows the suggestion sources of one type, taken from the launching intent, as a list and lets
 * the user remove entries or toggle categories. onCreate builds the rows from the suggestions
 * passed in the intent; for categories it instead uses a fixed grouped catalogue plus a map of the
 * ids already chosen. A row's action control queues a SuggestionEditSource job, and the bus reply
 * in editSuggestionResponse updates the adapter, the working suggestions list and the
 * chosen-category map. For subscriptions, the header row opens RankingActivity, and an OK result
 * from it queues a SuggestionSourcesParser job whose reply rebuilds the list. finish hands the
 * working list back to the caller with RESULT_OK.
 */
package com.galtetro.app.suggestions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.galtetro.app.ActionBarListActivity;
import com.galtetro.app.R;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SuggestionEditSourceEvent;
import com.galtetro.app.bus.SuggestionSourcesEvent;
import com.galtetro.app.data.Suggestion;
import com.galtetro.app.data.SuggestionType;
import com.galtetro.app.explore.RankingActivity;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.parse.SuggestionEditSource;
import com.galtetro.app.parse.SuggestionSourcesParser;
import com.galtetro.app.view.SuggestionSourceAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class EditSuggestionActivity extends ActionBarListActivity {

    /**
     * Intent key for the integer form of SuggestionType; if it is absent, 0 is passed to
     * SuggestionType.fromInt.
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Key used both for the incoming list and for the list returned from finish.
     */
    public static final String EXTRA_SUGGESTIONS = "extra_suggestions";
    /**
     * Request code for RankingActivity, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 11;
    private SuggestionSourceAdapter adapter;
    private SuggestionType type;
    /**
     * Working list of suggestions of every type, not just the shown one; edits add to or remove
     * from it, and finish returns it.
     */
    private ArrayList<Suggestion> suggestions;
    private MultiManager multimgr;
    private DataManager dataManager;
    private ProgressDialog progressDialog;
    /**
     * Chosen category ids mapped to their suggestion; it is created only in
     * buildDataForCategories, so it stays null for other types.
     */
    private HashMap<Long, Suggestion> selectedSuggestions;

    /**
     * Created while the activity is constructed, so it posts to the main thread; bus replies use
     * it to touch views there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = new DataManager(this);

        setContentView(R.layout.activity_edit_suggestion);
        int typeInt = getIntent().getIntExtra(EXTRA_TYPE, 0);
        type = SuggestionType.fromInt(typeInt);
        suggestions = getIntent().getParcelableArrayListExtra(EXTRA_SUGGESTIONS);

        // Without the extra no adapter is set and the list stays empty.
        if (suggestions != null) {
            if (type == SuggestionType.CATEGORY) {
                // buildDataForCategories also fills selectedSuggestions as a side effect, and it
                // runs before the adapter that receives that map is built.
                ArrayList<Suggestion> dataSet = buildDataForCategories();
                adapter = new SuggestionSourceAdapter(this, dataSet, true, actionClickListener, selectedSuggestions);
            } else {
                ArrayList<Suggestion> dataSet = buildDataSet(type, suggestions);
                adapter = new SuggestionSourceAdapter(this, dataSet, true, actionClickListener);
            }

            // The header is added before setListAdapter and becomes list position 0, which
            // onItemClick treats as the add-subscription row.
            if (type == SuggestionType.SUBSCRIPTION) {
                View header = LayoutInflater.from(this).inflate(R.layout.header_configure_suggestion, null, false);
                ((TextView) header.findViewById(R.id.header_title)).setText(R.string.suggestion_add_subscription);
                addHeaderView(header);
            }
            setListAdapter(adapter);
        }

        // LIKED and MOST_LISTENED share one title; any other type leaves title null and the action
        // bar title unchanged.
        String title = null;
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
                title = getString(R.string.suggestion_edit_category);
                break;
        }
        if (title != null) {
            // Lowercases the title and then capitalises its first letter, e.g. "MY PODCASTS"
            // becomes "My podcasts".
            title = title.toLowerCase();
            String firstLetter = title.substring(0, 1).toUpperCase();
            title = firstLetter + title.substring(1);
            getSupportActionBar().setTitle(title);
        }
        // MultiManager is started and stopped from onStart and onStop and drives the offline bar.
        multimgr = new MultiManager(this, findViewById(android.R.id.content));
        multimgr.setResizableView(findViewById(android.R.id.content));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from here to onStop, so bus replies arriving while the activity is
        // stopped are not delivered to it.
        BusProvider.getInstance().register(this);
        if (multimgr != null) {
            multimgr.onStart();
            multimgr.updateOfflineBar();
        }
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

    @Override
    public void finish() {
        // Every way of closing returns RESULT_OK with the possibly edited list, including the back
        // button.
        Intent data = new Intent();
        data.putExtra(EXTRA_SUGGESTIONS, suggestions);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Position 0 is the header only for SUBSCRIPTION, because only that type adds one.
        if (type == SuggestionType.SUBSCRIPTION && position == 0) {
            Intent i = new Intent(this, RankingActivity.class);
            startActivityForResult(i, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from RankingActivity triggers a full reload of sources; the spinner shown here is
        // hidden in suggestionSourcesResponse.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            LoginManager mgr = new LoginManager(getApplicationContext());
            GaltetroJobManager.getInstance(this)
                    .addJobInBackground(new SuggestionSourcesParser(mgr.getSessionID()));
            setSupportProgressBarIndeterminateVisibility(true);
        }
    }

    /**
     * Keeps the suggestions of the given type in input order, treating MOST_LISTENED and LIKED as
     * one group. E.g. type LIKED over entries of types LIKED, SUBSCRIPTION, MOST_LISTENED keeps
     * the first and third.
     */
    private ArrayList<Suggestion> buildDataSet(SuggestionType type, ArrayList<Suggestion> suggestions) {
        ArrayList<Suggestion> dataSet = new ArrayList<Suggestion>();
        //localizamos sugerencias del tipo que corresponda mostrar en el listado
        for (Suggestion suggestion : suggestions) {
            if (suggestion.getType() == type) {
                dataSet.add(suggestion);
            } else if ((type == SuggestionType.MOST_LISTENED || type == SuggestionType.LIKED)
                    && (suggestion.getType() == SuggestionType.MOST_LISTENED || suggestion.getType() == SuggestionType.LIKED)) {
                dataSet.add(suggestion);
            }
        }
        return dataSet;
    }

    /**
     * Handles the action control on each row; the clicked view's tag must hold that row's
     * Suggestion.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Suggestion item = (Suggestion) v.getTag();
            // Id 0 marks category group headings and placeholders, which have no action.
            if (item.getId() == 0) {
                return;
            }

            // A category may be removed only while more than one is chosen and added only while
            // fewer than five are. E.g. with 5 chosen, tapping an unchosen one only shows the
            // add-limit toast, while tapping a chosen one goes ahead.
            if (item.getType() == SuggestionType.CATEGORY && ((item.isSelected() && selectedSuggestions.size() <= 1)
                    || (!item.isSelected() && selectedSuggestions.size() >= 5))) {
                String msg;
                if (item.isSelected()) {
                    msg = getString(R.string.suggestion_category_limit_remove);
                } else {
                    msg = getString(R.string.suggestion_category_limit_add);
                }
                Toast.makeText(EditSuggestionActivity.this, msg,
                        Toast.LENGTH_LONG).show();
            } else {
                // The dialog is dismissed in editSuggestionResponse; the item's current selected
                // flag is sent with the request and later decides how the reply is applied.
                progressDialog = ProgressDialog.show(EditSuggestionActivity.this, null, getString(R.string.loading_dialog));
                LoginManager loginManager = new LoginManager(EditSuggestionActivity.this);
                GaltetroJobManager.getInstance(EditSuggestionActivity.this)
                        .addJobInBackground(new SuggestionEditSource(loginManager.getSessionID(), item, item.isSelected()));
            }

        }
    };

    /**
     * Replaces the adapter with a plain filtered one built from the reloaded list; the category
     * selection map is not passed here.
     */
    @Subscribe
    public void suggestionSourcesResponse(SuggestionSourcesEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setSupportProgressBarIndeterminateVisibility(false);
                // The reloaded list becomes the working list, so finish returns it.
                suggestions = event.suggestions;
                ArrayList<Suggestion> dataSet = buildDataSet(type, suggestions);
                adapter = new SuggestionSourceAdapter(EditSuggestionActivity.this, dataSet, true,
                        actionClickListener);
                setListAdapter(adapter);
                ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });
    }

    @Subscribe
    public void editSuggestionResponse(SuggestionEditSourceEvent event) {
        // The dialog is dismissed directly on the thread delivering the event, before the list
        // update is posted.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (event != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any stat other than "ok", including null, shows an error toast and leaves
                    // the lists unchanged.
                    if (TextUtils.equals(event.stat, "ok")) {
                        // Non-category sources are removed from both the adapter and the working
                        // list.
                        if (event.suggestion.getType() != SuggestionType.CATEGORY) {
                            if (adapter != null) {
                                adapter.deleteItem(event.suggestion);
                                adapter.notifyDataSetChanged();
                            }
                            suggestions.remove(event.suggestion);
                        } else {
                            // A selected category was sent for removal and an unselected one for
                            // addition, so the flag picks which way the map and list change.
                            if (event.suggestion.isSelected()) {
                                selectedSuggestions.remove(event.suggestion.getId());
                                suggestions.remove(event.suggestion);
                            } else {
                                // When the first category is chosen, an id-0 placeholder of type
                                // CATEGORY is also appended to the working list.
                                if (selectedSuggestions.size() == 0) {
                                    suggestions.add(new Suggestion(0l, SuggestionType.CATEGORY, null));
                                }
                                // The map is keyed by id, so re-adding an id replaces its entry,
                                // while the list still gets the suggestion appended.
                                selectedSuggestions.put(event.suggestion.getId(), event.suggestion);
                                suggestions.add(event.suggestion);
                            }
                            if (adapter != null) {
                                adapter.setSelectedSuggestions(selectedSuggestions);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        //Aseguramos que al volver a la activity de SuggestedAudios no se
                        //cargue el cacheado
                        dataManager.deleteCachedContent("getSuggestedAudios");
                    } else {
                        Toast.makeText(EditSuggestionActivity.this, getString(R.string.suggestion_edit_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Genera los datos para las categorías.
     */
    private ArrayList<Suggestion> buildDataForCategories() {
        // Builds a fixed list in which each id-0 entry is a group heading followed by its
        // categories with their numeric ids; the action listener ignores the heading rows.
        ArrayList<Suggestion> suggestionsCategories = new ArrayList<Suggestion>();
        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Historia y Creencias"));
        suggestionsCategories.add(new Suggestion(8, SuggestionType.CATEGORY, "Fe, filosofía y religión"));
        suggestionsCategories.add(new Suggestion(4, SuggestionType.CATEGORY, "Historia y humanidades"));
        suggestionsCategories.add(new Suggestion(5, SuggestionType.CATEGORY, "Misterio y otras realidades"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Deporte"));
        suggestionsCategories.add(new Suggestion(14, SuggestionType.CATEGORY, "Fútbol"));
        suggestionsCategories.add(new Suggestion(13, SuggestionType.CATEGORY, "Polideportivo"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Ciencia y Cultura"));
        suggestionsCategories.add(new Suggestion(43, SuggestionType.CATEGORY, "Arte y literatura"));
        suggestionsCategories.add(new Suggestion(3, SuggestionType.CATEGORY, "Ciencia y naturaleza"));
        suggestionsCategories.add(new Suggestion(51, SuggestionType.CATEGORY, "Idiomas"));
        suggestionsCategories.add(new Suggestion(24, SuggestionType.CATEGORY, "Viajes y lugares"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Ocio"));
        suggestionsCategories.add(new Suggestion(48, SuggestionType.CATEGORY, "Aficiones y gastronomía"));
        suggestionsCategories.add(new Suggestion(19, SuggestionType.CATEGORY, "Cine, tv y espectáculos"));
        suggestionsCategories.add(new Suggestion(27, SuggestionType.CATEGORY, "Humor y entretenimiento"));
        suggestionsCategories.add(new Suggestion(54, SuggestionType.CATEGORY, "Magazine y variedades"));
        suggestionsCategories.add(new Suggestion(44, SuggestionType.CATEGORY, "Videojuegos, rol y anime"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Actualidad y Sociedad"));
        suggestionsCategories.add(new Suggestion(18, SuggestionType.CATEGORY, "Mundo y Sociedad"));
        suggestionsCategories.add(new Suggestion(58, SuggestionType.CATEGORY, "Noticias y sucesos"));
        suggestionsCategories.add(new Suggestion(31, SuggestionType.CATEGORY, "Política, economía y opinión"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Música"));
        suggestionsCategories.add(new Suggestion(62, SuggestionType.CATEGORY, "Alternativa e Indie"));
        suggestionsCategories.add(new Suggestion(67, SuggestionType.CATEGORY, "BSO y Clásica"));
        suggestionsCategories.add(new Suggestion(63, SuggestionType.CATEGORY, "Blues y Jazz"));
        suggestionsCategories.add(new Suggestion(64, SuggestionType.CATEGORY, "Electrónica"));
        suggestionsCategories.add(new Suggestion(72, SuggestionType.CATEGORY, "Experimental y New Age"));
        suggestionsCategories.add(new Suggestion(68, SuggestionType.CATEGORY, "Hip Hop y Rap"));
        suggestionsCategories.add(new Suggestion(71, SuggestionType.CATEGORY, "Músicas del mundo y Otros"));
        suggestionsCategories.add(new Suggestion(65, SuggestionType.CATEGORY, "Pop y Rock"));
        suggestionsCategories.add(new Suggestion(66, SuggestionType.CATEGORY, "Rock y Metal"));
        suggestionsCategories.add(new Suggestion(70, SuggestionType.CATEGORY, "Soul, Funk y R&B"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Bienestar y Familia"));
        suggestionsCategories.add(new Suggestion(39, SuggestionType.CATEGORY, "Hijos y educación"));
        suggestionsCategories.add(new Suggestion(40, SuggestionType.CATEGORY, "Mente y psicología"));
        suggestionsCategories.add(new Suggestion(49, SuggestionType.CATEGORY, "Pareja y relaciones"));
        suggestionsCategories.add(new Suggestion(41, SuggestionType.CATEGORY, "Salud, hogar y consumo"));

        suggestionsCategories.add(new Suggestion(0, SuggestionType.CATEGORY, "Empresa y Tecnología"));
        suggestionsCategories.add(new Suggestion(38, SuggestionType.CATEGORY, "Desarrollo personal"));
        suggestionsCategories.add(new Suggestion(45, SuggestionType.CATEGORY, "Internet y tecnología"));
        suggestionsCategories.add(new Suggestion(37, SuggestionType.CATEGORY, "Marketing y estrategia"));
        suggestionsCategories.add(new Suggestion(35, SuggestionType.CATEGORY, "Negocios y sectores"));

        // The map is rebuilt from the incoming suggestions, skipping id-0 placeholders, so the
        // adapter starts with the categories already chosen.
        selectedSuggestions = new HashMap<>();
        for (Suggestion s : suggestions) {
            if (s.getId() != 0 && s.getType() == SuggestionType.CATEGORY) {
                selectedSuggestions.put(s.getId(), s);
            }
        }

        return suggestionsCategories;
    }


}
