/*
 * Lists the audios of one subscription page by page, loading each page in the background and
 * appending it to the list. newInstance puts the subscription id and title into the arguments, and
 * onActivityCreated reads them back (-1 when absent) and resets paging to page 1 with an empty
 * list. onStart runs refreshData only while reloadPage is set; RefreshDataTask fetches page
 * thisPage into the shared audios field, then on the UI thread fillAudiosToShow wraps and appends
 * those items, and the adapter is either created or notified. onScroll increments thisPage near
 * the end of the list, and onStop cancels a running fetch and sets reloadPage so the next start
 * fetches again. Download and now-playing listeners are registered only between onResume and
 * onPause.
 */
package com.galtetro.app.subscriptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.dialogs.EvteToDialogFragment;
import com.galtetro.app.donation.DonationActivity;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.ListableAudio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Fragment to list the audios in a subscription
 */
public class SubscribedAudiosFragment extends ListFragment implements
        AudioAdapter.OnListedAudioClickedListener, MultiManager.OnUncheckListener, AbsListView.OnScrollListener,
        Downloads.OnDownloadChangeListener, PlayList.OnNowPlayingChangedListener {
    /** Page information for track the activity view */
    private static final int SUBSCRIPTIONPAGE = 2;
    /** Tag for loggin and Google Analytics */
    private static final String TAG = "SubscribedAudiosActivity";
    /** Layout for list view */
    private ListView mListView;
    /** Adapter for list view */
    private AudioAdapter adapter = null;
    /** List of audios to show */
    private ArrayList<ListableAudio> audiosToShow;
    /** List of audio objects to populate the list */
    private ArrayList<Audio> audios;
    /** Identifier of the subscription */
    private long suscriptionId = 0;
    /** DataManager instance */
    private DataManager dataManager;
    /** Last Item seen in list */
    private int lastItem = 0;
    /** Actual page */
    private int thisPage = 1;
    /** Whether onStart must load the current page */
    private boolean reloadPage = true;
    /**
     * Built in onCreateView from the inflated view, so lifecycle methods null-check it.
     */
    private MultiManager multimgr = null;
    /**
     * Created when the fragment is constructed, so runnables posted here run on the thread that
     * built the fragment; onNowPlayingChanged posts its list refresh here.
     */
    Handler handler = new Handler();
    /**
     * Placeholder image, shown instead of the list when the first loaded page has no audios.
     */
    private ImageView imgView;

    /** Handles the back key: re-enables the drawer indicator and goes back */
    View.OnKeyListener pressed = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the back key is consumed; every other key returns false so normal handling
            // continues.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ((MyGaltetroActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(true);
                getActivity().onBackPressed();
                // Returning true stops the key from also reaching default back handling, which
                // would otherwise run a second time.
                return true;
            }
            return false;
        }
    };

    /** Google Analytics tracker */
    private Tracker tracker;
    /** Donation header click listener */
    private DonationClickListener mDonationClickListener;

    /**
     * The argument keys must match those read in onActivityCreated, otherwise the id falls back to
     * -1 there.
     */
    public static SubscribedAudiosFragment newInstance(long subscriptionId,
                                                       String title) {
        Bundle args = new Bundle();
        args.putLong("subscriptionId", subscriptionId);
        args.putString("subscriptionTitle", title);
        SubscribedAudiosFragment f = new SubscribedAudiosFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.subscriptionaudiolist, container,
                false);
        mListView = view.findViewById(android.R.id.list);
        multimgr = new MultiManager(getActivity(), view);
        multimgr.setListpage(SUBSCRIPTIONPAGE);
        multimgr.setResizableView(view);
        imgView = view.findViewById(R.id.imageMessage);
        Picasso.with(getActivity().getApplication()).load(R.drawable.suscription_audios).into(imgView);
        mListView = view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        multimgr.setUncheckListener(this);
        dataManager = new DataManager(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            // A missing id key yields -1, the same value used when there are no arguments; -1
            // selects the alternate menu and suppresses the donation header.
            suscriptionId = b.getLong("subscriptionId", -1);
            String title = b.getString("subscriptionTitle");
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
        }else{
            suscriptionId = -1;
        }
        setHasOptionsMenu(true);
        getActivity().supportInvalidateOptionsMenu();
        tracker = EasyTracker.getInstance(getActivity());
        // Paging restarts at page 1 with lastItem 0, and reloadPage makes onStart fetch that page.
        lastItem = 0;
        thisPage = 1;
        reloadPage = true;
        // The existing list is cleared rather than replaced, so items from an earlier view are
        // dropped before new pages are appended.
        if (audiosToShow == null) {
            audiosToShow = new ArrayList<ListableAudio>();
        } else {
            audiosToShow.clear();
        }
        // Scroll events drive pagination through onScroll.
        mListView.setOnScrollListener(this);
        ((MyGaltetroActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (multimgr != null) {
            multimgr.onStart();
            multimgr.updateOfflineBar();
        }
        // The flag is cleared before fetching, so repeated starts do not refetch; onStop and a
        // connection error set it again.
        if (reloadPage) {
            reloadPage = false;
            refreshData();
        }
        // The screen name parameter is set to the class's simple name before the app-view hit is
        // sent.
        tracker.set("&cd", getClass().getSimpleName());
        tracker.send(MapBuilder
                .createAppView().build());
        // Starts the Flurry session that onStop ends.
        new FlurryAgent.Builder().build(getActivity(), "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Local data is merged only after the adapter exists, and the list is redrawn only when
        // the merge returns true.
        if (adapter != null) {
            if (dataManager.updateListableWithLocalInfo(audiosToShow)) {
                mListView.invalidateViews();
            }
        }
        // Registered here and removed in onPause, so download and now-playing callbacks arrive
        // only while the fragment is resumed.
        Downloads.getInstance().setOnDownloadChangeListener(this);
        PlayList.getInstance().addOnNowPlayingChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Downloads.getInstance().unsetOnDownloadChangeListener(this);
        PlayList.getInstance().removeOnNowPlayingChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
        if (multimgr != null) {
            multimgr.onStop();
        }
        // A fetch cancelled with cancel(true) never reaches onPostExecute, so reloadPage is set to
        // make the next onStart request the same thisPage again.
        if (task != null) {
            task.cancel(true);
            task = null;
            reloadPage = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MyGaltetroActivity) getActivity()).resetActionBarTitle();
    }

    /**
     * Method for managing the selection of an option on the context menu
     * 
     * @param item
     *            Selected menu option
     * @return Boolean value indicating if the event has been handled correctly
     */
    public boolean onContextItemSelected(MenuItem item) {
        // Handles the context menu and also the delete and all_read options forwarded from
        // onOptionsItemSelected.
        DataManager dm = new DataManager(getActivity());
        LoginManager lm = new LoginManager(getActivity());
        if (item.getItemId() == R.id.delete) {
            // delete
            dm.deleteSubscription(lm.getSessionID(), suscriptionId);
            // After deleting, the fragment leaves its screen because the subscription no longer
            // exists.
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.all_read) {
            // mark subscription as read
            dm.markAsReadSubscription(lm.getSessionID(), suscriptionId);
            //Refresh data
            adapter = null;
            // With the adapter nulled and a new list, onPostExecute builds and sets a fresh
            // adapter from page 1 with the updated read state.
            thisPage = 1;
            lastItem = 0;
            audiosToShow = new ArrayList<ListableAudio>();
            refreshData();
        }
        // Returns true for any item, including ones not matched above.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu before inflating this fragment's own menu.
        menu.clear();
        // A subscription id of -1 selects the second menu resource.
        if (suscriptionId == -1){
            inflater.inflate(R.menu.subscribed_audios_menu_2, menu);
        }
        else{
            inflater.inflate(R.menu.subscribed_audios_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled; only unknown items fall through to the superclass.
        boolean handled  = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.delete:
                handled = onContextItemSelected(item);
                break;
            case R.id.all_read:
                handled = onContextItemSelected(item);
                break;
            case R.id.download_settings:
                // The dialog needs the id of the first listed audio, so nothing opens until the
                // adapter exists and holds at least one item.
                if(adapter != null) {
                    if (adapter.getCount() > 0) {
                        ListableAudio la = adapter.getItem(0);
                        if (la != null && la.getAudio() != null) {
                            EvteToDialogFragment dialog = EvteToDialogFragment.newInstance(suscriptionId,
                                    la.getAudio().getId());
                            dialog.show(getChildFragmentManager(), "download");
                        }
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onNowPlayingChanged(int position, Audio audio) {
        // The refresh is posted to the handler, and the null checks skip it when no view or
        // adapter exists yet.
        handler.post(new Runnable() {
            public void run() {
                if (mListView != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                    mListView.invalidateViews();
                }

            }
        });

    }

    // Abre menù contextual de un elemento de la lista
    public void funcionIniciarContextMenuParaBoton2(View v) {
        // Registers the view on every call before opening its context menu; the chosen item goes
        // to onContextItemSelected.
        registerForContextMenu(v);
        getActivity().openContextMenu(v);
    }

    @Override
    public void onUncheck() {
        // Called by MultiManager to clear every selection.
        uncheckAll();

    }

    public void uncheckAll() {
        if (audiosToShow != null) {
            for (int j = 0; j < audiosToShow.size(); j++) {
                audiosToShow.get(j).setSelected(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends rather than replaces, so successive pages accumulate in the same list; a null fetch
     * result adds nothing.
     */
    private void fillAudiosToShow(ArrayList<ListableAudio> audiosToShow) {
        ListableAudio la;
        if (audios != null) {
            for (int i = 0; i < audios.size(); i++) {
                la = new ListableAudio();
                la.setAudio(audios.get(i));
                la.setType(ListableAudio.TYPE_FEAT_AUDIO);
                la.setSelected(false);
                audiosToShow.add(la);
            }
            // Obtain information from local data base
            dataManager.updateListableWithLocalInfo(audiosToShow);
        }
    }

    /**
     * Non-null only while a fetch runs; onPostExecute clears it and onStop cancels it.
     */
    private RefreshDataTask task;

    /**
     * Refresh the view asynchronously
     */
    private void refreshData() {
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        // Cancelling the previous fetch keeps its onPostExecute from running, so only the newest
        // task appends results.
        if (task != null) {
            task.cancel(true);
        }
        task = new RefreshDataTask();
        // From Honeycomb on, execute() runs tasks one at a time, so the thread-pool executor is
        // used to run fetches in parallel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            task.execute();
        }
    }

    private class RefreshDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            LoginManager lm = new LoginManager(getActivity());
            // Reads thisPage and suscriptionId when the task runs, so increments made in onScroll
            // before this point are picked up.
            audios = dataManager.getSubscriptionAudios(suscriptionId, lm.getSessionID(), thisPage);
            // Only a null result while offline counts as an error; a null result while online
            // returns "done" and adds nothing.
            if (audios == null && !dataManager.isOnline()) {
                return "Connection error";
            } else {
                return "done";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            task = null;
            // The fetched page is appended before the activity check, so items are kept even if
            // the fragment is detached.
            fillAudiosToShow(audiosToShow);
            if (multimgr != null) {
                multimgr.updateOfflineBar();
            }
            Activity activity = SubscribedAudiosFragment.this.getActivity();
            if (activity != null) {
                ((ActionBarActivity) activity).setSupportProgressBarIndeterminateVisibility(false);
                // On a connection error no dialog is shown; reloadPage makes the next onStart
                // retry the page.
                if (result.equals("Connection error")) {
                    reloadPage = true;
                } else {
                    // Once the adapter exists, later pages only need a notify to appear.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {

                        // Shows donation header
                        if (audiosToShow.size() != 0 && suscriptionId != -1
                                && getListView().getHeaderViewsCount() == 0) {
                            if (audiosToShow.get(0).getAudio().getDonation()) {
                                showDonation(audiosToShow.get(0).getAudio().getPodcastid());
                            }
                        }
                        adapter = new AudioAdapter(activity, audiosToShow);
                        adapter.setUnreadMode(AudioAdapter.MODE_NEW);
                        adapter.setListpage(SUBSCRIPTIONPAGE);
                        if (multimgr != null) {
                            adapter.setMultiManager(multimgr);
                        }
                        adapter.setPagination(true);
                        setListAdapter(adapter);

                        // An empty first page shows the placeholder image instead of the list.
                        if (audiosToShow.size() > 0) {
                            imgView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            imgView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void showDonation(long podcastId) {
        mDonationClickListener = new DonationClickListener();
        // Inflated with no parent because the list view becomes its parent once it is added as a
        // header.
        View header = LayoutInflater.from(this.getActivity()).inflate(R.layout.header_donation, null, false);
        mDonationClickListener.setIdPodcast(podcastId);
        header.setOnClickListener(mDonationClickListener);
        getListView().addHeaderView(header);
    }

    @SuppressWarnings("deprecation")
    protected void showConnectionError() {
        // Skips the dialog when the activity is finishing; the OK button only dismisses it.
        if (!getActivity().isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Error de conexión");
            alertDialog.setMessage("No hemos podido conectar con el servidor. Comprueba tu conexión a internet.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            alertDialog.setIcon(R.drawable.icon);
            alertDialog.show();
        }
    }

    @Override
    public void onListedAudioClicked(ListableAudio audio) {
        // Mark as read
        LoginManager lm = new LoginManager(getActivity());
        // Marks the audio read on the server, then in the in-memory object and in the local
        // database, so the redraw and later merges agree.
        dataManager.markAsReadAudio(lm.getSessionID(), audio.getAudio().getId() + "");
        audio.getAudio().setRead(true);

        ContentValues cv = new ContentValues();
        cv.put("read", true);
        DatabaseHelper.getInstance().updateAudio(audio.getAudio().getId(), cv);

        // Clicks come from the adapter's rows, so the adapter is set by this point.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: with 20 items, 8 visible and item 4 first, 4 + 8*2 = 20 reaches the total, so
        // page 2 loads; lastItem becomes 20, so later scroll events with the total still 20 do not
        // refetch until the list grows.
        if (totalItemCount != 0) {
            boolean loadMore = (firstVisibleItem + visibleItemCount * 2) >= totalItemCount;
            if (loadMore && (lastItem < totalItemCount)) {
                lastItem = totalItemCount;
                thisPage++;
                refreshData();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private long[] ids;
    private int status;

    @Override
    public void onDownloadChange(final long[] changedids, final int changedstatus) {
        // The ids and status are also kept in fields; the posted Runnable uses the values passed
        // to this call.
        this.ids = changedids;
        this.status = changedstatus;
        // Matching runs on the UI thread and uses the arguments captured by the runnable.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A NullPointerException is swallowed, for example when getListAdapter() is still
                // null before the first page arrives.
                try {
                    int count = getListAdapter().getCount();
                    int matches = 0;
                    for (int i = 0; i < count; i++) {
                        Audio audio = ((ListableAudio) getListAdapter()
                                .getItem(i)).getAudio();
                        if (Downloads.contains(changedids, audio.getId())) {
                            audio.setDownloadstate(changedstatus);
                            matches++;
                        }
                        // Stops early once every changed id is found; for ids {5, 9} the loop ends
                        // at the item where the second match occurs.
                        if (matches == changedids.length) {
                            break;
                        }
                    }
                    // Download state is refreshed and rows redrawn only when at least one listed
                    // audio changed.
                    if (matches > 0) {
                        adapter.getDownloads();
                        mListView.invalidateViews();

                    }
                } catch (NullPointerException e) {
                    // prevent null pointer exception to crash the app
                }
            }
        });
    }

    /**
     * On click listener for list view's donation header
     */
    class DonationClickListener implements View.OnClickListener {
            /**
             * Set by showDonation before the listener is attached to the header.
             */
            private long idPodcast;

           /**
            * 
            * @param idPodcast
            *            the podcast id to set
            */
           public void setIdPodcast(long idPodcast) {
               this.idPodcast = idPodcast;
           }

           /**
            * 
            * @see android.view.View.OnClickListener#onClick(android.view.View)
            */

           public void onClick(View v) {
               Intent intent = new Intent(getActivity(),
                       DonationActivity.class);
               // The id is narrowed to int and sent as the podcastid extra.
               intent.putExtra("podcastid", (int) idPodcast);
               startActivity(intent);
           }
    }
}
