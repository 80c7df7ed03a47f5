/*
 * Shows the episodes of one podcast subscription, or of all subscriptions when no "subscription"
 * argument is given, in a paged list with filters, subscribe and support buttons, and a
 * download-settings dialog. A CursorLoader over the local AudioSubscription table fills the
 * adapter. Each page is requested by queueing a GetSubscriptionAudiosJob, whose Response arrives
 * over EventBus and only moves the footer's page counter. A second loader reads the stored
 * Subscription row to set the subscribe state, and that loader then starts a third one for the
 * EvteTo download settings. Tapping subscribe only records a pending flag, and the request is sent
 * when the view is destroyed.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.adapters.AudioAdapter;
import com.galtetro.app.alarm.EvteToAlarm;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.DeleteSubscriptionJob;
import com.galtetro.app.api.podcast.GetSubscriptionAudiosJob;
import com.galtetro.app.api.podcast.MarkAsReadSubscriptionJob;
import filter.FilterHelper;
import app.filter.FilterFactory;
import com.galtetro.app.data.filter.model.Filter;
import com.galtetro.app.data.filter.model.FilterType;
import com.galtetro.app.data.subscription.service.PodcastSubscriber;
import com.galtetro.app.listener.AudioActionListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AudioSubscription;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.DeleteSettings;
import com.galtetro.app.model.DownloadSettings;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Screen;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.model.EvteTo;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.app.ui.SwipeFooterFragment;
import com.galtetro.app.ui.dialog.support.PaymentManageDialog;
import com.galtetro.app.ui.dialog.support.SupportDialogLauncher;
import com.galtetro.app.ui.filter.activity.FilterActivity;
import com.galtetro.app.ui.podcast.fragment.PodcastFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A fragment representing a list of Items.
 */
public class SubscriptionAudiosFragment extends SwipeFooterFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Set from the "subscription" argument in onCreate and may stay null, which switches every
     * query and header to the all-subscriptions mode; the podcast_subscribed loader later replaces
     * it with the stored row.
     */
    private Subscription subscription;

    /**
     * Filled by the component injection in onCreate, so it can't be used before that call.
     */
    @Inject
    SubscriptionNotificationDialog notificationDialog;

    /**
     * Used only in onDestroyView to send a pending subscribe request.
     */
    @Inject
    PodcastSubscriber subscriptionService;

    private ListView listView;
    private View sharePodcastButton;
    private View closeButton;
    private View subscribeButton;
    private View payButton;
    private View noConnectionView;
    private View emptyView;
    RadioGroup downloadGroup;
    RadioGroup deleteGroup;
    private View headerView;
    private View subscribeHeader;
    /**
     * Positional lists: the radio button at index n stands for setting value n + 1, so stored
     * values are 1-based.
     */
    List<RadioButton> downloadOptions;
    List<RadioButton> deleteOptions;

    /**
     * Drives onCreateOptionsMenu: with a subscription, the subscriptions menu is inflated only
     * while this is true.
     */
    private boolean subscribed;

    /**
     * Download settings row for this subscription from the download_settings loader; null until
     * that loader delivers a row, or when none is stored.
     */
    private EvteTo evteTo;
    private AudioAdapter<AudioSubscription> audioAdapter;

    /**
     * Filter state, set by applyFilters and sent with every page request from onLoadMore.
     */
    private ArrayList<Filter> filters;
    private String orderFilter;
    private int readFilter;
    /**
     * Pending toggle from the subscribe button, acted on in onDestroyView and cleared in
     * onActivityCreated so a rebuilt view does not replay it.
     */
    private boolean unsubscribing = false;
    private boolean subscribing = false;
    private Category category;
    private Integer durationFilter;
    private TextView audioCountView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Adapter item taps skip onListItemClick and open the player directly.
     */
    AudioAdapter.ItemClickListener2<AudioSubscription> audioClickListener =  subscription -> playAudio(subscription);

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SubscriptionAudiosFragment.
     */
    public static SubscriptionAudiosFragment newInstance() {

        // No arguments are set here, so an instance made this way has no subscription and lists
        // all subscribed audios.
        SubscriptionAudiosFragment fragment = new SubscriptionAudiosFragment();
        // Without this the host never calls onCreateOptionsMenu for this fragment.
        fragment.setHasOptionsMenu(true);

        return fragment;
    }

    /**
     * Builds a PodcastFragment for the subscription's podcast, passing false as the second
     * argument; it needs a non-null subscription.
     */
    public static PodcastFragment toPodcastFragment(Subscription subscription) {
        return PodcastFragment.Companion.newInstanceFromUserContext(subscription.getPodcast(), false);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SubscriptionAudiosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((GaltetroApplication) getActivity().getApplication())
                .getComponent(getActivity()).inject(this);


        // Starts with a null cursor; onCursorLoaded swaps in the real one. The host activity is
        // cast to AudioActionListener, so a host that doesn't implement it fails here with
        // ClassCastException.
        audioAdapter = new AudioAdapter<>(getActivity(), null, AudioSubscription.class, R.layout.adapter_audio,
                (AudioActionListener) getActivity(), getChildFragmentManager());
        audioAdapter.requestRebind();
        audioAdapter.setItemClickListener(audioClickListener);

        if (getArguments() != null)
            subscription = getArguments().getParcelable("subscription");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_subscription_audios, container, false);

        listView = view.findViewById(android.R.id.list);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout_listView);
        emptyView = view.findViewById(R.id.emptyViewLayout);
        noConnectionView = view.findViewById(R.id.no_connection_placeholder);

        // Both placeholders start hidden; onActivityCreated and onCursorLoaded decide when to show
        // them.
        emptyView.setVisibility(View.GONE);
        view.findViewById(R.id.no_connection_layout).setVisibility(View.GONE);

        view.findViewById(R.id.myAudiosButton).setOnClickListener(clickListener);

        // With a null root the attach flag has no effect, so this returns the detached header that
        // is later added to the list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_filter_subscribed_audios, null, true);
        closeButton = headerView.findViewById(R.id.close);
        closeButton.setVisibility(View.GONE);
        audioCountView = headerView.findViewById(R.id.numAudios);
        sharePodcastButton = headerView.findViewById(R.id.share_podcast);
        sharePodcastButton.setOnClickListener(clickListener);

        // The episode count only makes sense for one podcast, so it is hidden in the
        // all-subscriptions mode.
        audioCountView.setVisibility(subscription != null ? View.VISIBLE : View.GONE);

        if (subscription != null && subscription.getPodcast() != null) {
            String numaudios = AppUtils.formatNumber(subscription.getPodcast().getNumaudios());
            audioCountView.setText(getString(R.string.numAudiosCount, numaudios));
        }

        // Two layouts hold a subscribe button: in support mode the one inside subscribeHeader
        // (next to the pay button) is used and the header copy hidden; otherwise the header copy
        // is used and subscribeHeader's buttons hidden. setSubscribedState handles both shapes.
        subscribeHeader = getActivity().getLayoutInflater().inflate(R.layout.header_subscribe, null);
        if(isSupportMode() && subscription != null && subscription.getPodcast() != null){
            Podcast podcast = subscription.getPodcast();
            subscribeHeader.findViewById(R.id.donateContainer).setVisibility(View.GONE);
            subscribeButton = subscribeHeader.findViewById(R.id.subscribeButton);
            headerView.findViewById(R.id.subscribeButton).setVisibility(View.GONE);
            payButton = subscribeHeader.findViewById(R.id.payButton);
            payButton.setOnClickListener(clickListener);
            // The pay button appears only for podcasts with getPaid() equal to 1; if the user
            // already pays, it is greyed and relabelled as supporting.
            payButton.setVisibility(podcast.getPaid()==1? View.VISIBLE: View.GONE);
            if(podcast.isPaid(getContext())){
                payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button));
                ((TextView)payButton.findViewById(R.id.text)).setText(R.string.podcast_supporting);
            }
        }else{
            subscribeHeader.findViewById(R.id.buttons).setVisibility(View.GONE);
            subscribeButton = headerView.findViewById(R.id.subscribeButton);
            if(subscription == null){
                // With no subscription there is no podcast to donate to, so the donate area is
                // hidden too.
                subscribeHeader.findViewById(R.id.donateContainer).setVisibility(View.GONE);
            }
        }
        // One shared listener handles every button by view id.
        closeButton.setOnClickListener(clickListener);
        subscribeButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears any toggle left from a previous view of this fragment.
        subscribing = false;
        unsubscribing = false;

        // Podcast-specific header: the same podcast image is loaded into both the cover and the
        // background view.
        if (subscription!=null && subscription.getPodcast() != null) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_subscribed_audios, null, true);

            Picasso.with(getActivity()).load(subscription.getPodcast().getImage())
                    .fit()
                    .centerCrop()
                    .into((ImageView) headerView.findViewById(R.id.audio_image));

            Picasso.with(getActivity()).load(subscription.getPodcast().getImage())
                    .fit()
                    .centerCrop()
                    .into((ImageView) headerView.findViewById(R.id.podcastAudioBackground));

            // Headers are added only while the list has no adapter, that is before setListAdapter
            // below, so they are attached before the adapter and never twice on the same list.
            if (listView.getAdapter() == null) {
                listView.addHeaderView(headerView, null, false);
            }
            subscribeButton.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            sharePodcastButton.setVisibility(View.GONE);
        }

        if (listView.getAdapter() == null) {
            listView.addHeaderView(this.headerView, null, false);
            // Up to three headers can sit above the items; onListItemClick subtracts their count
            // to reach adapter indexes.
            listView.addHeaderView(this.subscribeHeader);
        }

        if (subscription != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(
                    subscription.getPodcast() != null ? subscription.getPodcast().getName() : subscription.getTitle());
        } else {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.myGaltetro_subscriptions);
        }
        setListAdapter(audioAdapter);

        // An empty StateListDrawable removes the list's pressed and focused highlight.
        getListView().setSelector(new StateListDrawable());
        // The audio loader always runs; the subscription-state loader needs a podcast id, and it
        // in turn starts the download_settings loader.
        getLoaderManager().initLoader(R.id.subscription_audios, null, this);

        if (subscription != null && subscription.getPodcast() != null) {
            getLoaderManager().initLoader(R.id.podcast_subscribed, null, this);
        }

        // Requests the current page at once instead of waiting for the user to scroll.
        onLoadMore();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration delivers the last posted sticky events, such as a network
            // Action, immediately; the check avoids registering twice when this method runs again.
            EventBus.getDefault().registerSticky(this);
        }
        getListView().setVerticalFadingEdgeEnabled(false);

        // Episode filters are built for this subscription's id, or with null for the
        // all-subscriptions list.
        String id = subscription != null ? String.valueOf(subscription.getSubscriptionId()) : null;
        filters = FilterFactory.Companion.createEpisodeFilters(getActivity(), id);


    }

    @Override
    public void onPlaybackStateChanged(boolean playing) {
        // Rows are redrawn when playback stops, so item states match the player.
        if (!playing && audioAdapter != null) {
            audioAdapter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AppUtils.trackScreen(getActivity(), getString(R.string.subscription_view_audios));
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored set of supported podcast ids is checked on every resume, so a payment made
        // elsewhere is shown when the user returns.
        if (subscription != null && subscription.getPodcast() != null && getActivity() != null && new UserPreferences(getActivity()).getSupportedPodcasts().contains(subscription.getPodcast().getId())) {
            markPodcastSupported();
        }

    }

    /**
     * Reads a flag from the model-package UserPreferences, not the core one used in onResume; a
     * detached fragment counts as not in support mode.
     */
    public boolean isSupportMode() {
        Context context = getContext();
        if (context != null) {
            return new com.galtetro.app.model.UserPreferences(context).isSupportModeEnabled();
        }
        return false;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefresh;
    }

    /**
     * The pending subscribe toggle is committed here, so the button only changes appearance while
     * the page is open. Nothing is sent when neither flag is set or there is no subscription.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops Response and Action events from reaching views that are gone.
        EventBus.getDefault().unregister(this);

        if (subscribing || unsubscribing) {
            if (subscription == null) {
                return;
            }

            if (subscribing) {
                AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.subscribe_page);

                // The subscribe call gets the podcast and the current session; the result goes to
                // onSubscribeDone or onSubscribeError.
                subscriptionService.subscribeTo(subscription.getPodcast(),
                        SessionProvider.getInstance(getActivity()).getSession(getActivity())).subscribe(subscription -> onSubscribeDone(subscription), e -> onSubscribeError(e));
            } else {
                // Unsubscribing is queued as a job tagged with the PAGE source instead of a direct
                // call.
                GaltetroJobManager
                        .getInstance(getActivity())
                        .addJob(
                                new DeleteSubscriptionJob(getActivity(), subscription.getPodcast(),
                                        DeleteSubscriptionJob.Source.PAGE));
            }
        }

    }

    private void onSubscribeDone(Subscription subscription){
        dismissProgress();
    }

    /**
     * The fragment may already be detached when this error arrives, hence the null check before
     * the toast.
     */
    private void onSubscribeError(Throwable throwable){
        dismissProgress();
        Context context = getActivity();
        if (context != null) {
            Toast.makeText(context, getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // List positions include header rows: with three headers, position 3 maps to adapter item
        // 0.
        AudioSubscription audioSubscription = audioAdapter.getItemAt(position - getListView().getHeaderViewsCount());
        if (audioSubscription != null && audioSubscription.getAudio() != null) {
            playAudio(audioSubscription);
        }
    }

    /**
     * Opens the player screen for the tapped episode, tagged with the SUBSCRIPTIONS screen, then
     * redraws the list.
     */
    private void playAudio(AudioSubscription audioSubscription){
        if (audioSubscription == null || audioSubscription.getAudio() == null) return;
        getContext().startActivity(AudioActivity.Companion.createIntent(getContext(), audioSubscription.getAudio(), Screen.SUBSCRIPTIONS));
        AppUtils.refreshListView(listView);
    }

    /**
     * Greys the pay button and shows the supporting label; it uses payButton, which onCreateView
     * assigns only in support mode with a podcast.
     */
    public void markPodcastSupported(){
        listView.invalidateViews();
        payButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button));
        ((TextView)payButton.findViewById(R.id.text)).setText(R.string.podcast_supporting);
    }

    /**
     * After mark-as-read succeeds the list restarts at page 1; the progress dialog shown from the
     * menu stays up until that page's response calls dismissProgress.
     */
    public void onEventMainThread(MarkAsReadSubscriptionJob.Response response) {
        if (response.getStatus() == ResponseStatus.SUCCESS && response.getStat() != Stat.ERROR) {
            currentPage = 1;
            onLoadMore();
        } else {
            dismissProgress();
            Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                // Removing the sticky Action keeps the next registerSticky from replaying this
                // network change.
                EventBus.getDefault().removeStickyEvent(Action.class);
                noConnectionView.setVisibility(View.GONE);
                onLoadMore();
                if (getActivity() != null) {
                    // Rebuilding the menu updates the filter item, whose visibility depends on the
                    // network.
                    getActivity().supportInvalidateOptionsMenu();
                }
                break;
            case NETWORK_UNAVAILABLE:
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
                break;
            case PODCAST_PAYED:
                // The payment event is removed once handled, so it is not applied again on the
                // next sticky registration.
                EventBus.getDefault().removeStickyEvent(Action.PODCAST_PAYED);
                markPodcastSupported();
                break;
            default:
                super.onEventMainThread(action);
                break;
        }
    }

    /**
     * Errors count as a non-SUCCESS status or an ERROR stat; both show the connection toast.
     */
    public void onEventMainThread(DeleteSubscriptionJob.Response response) {
        dismissProgress();
        if (response.getStatus() != ResponseStatus.SUCCESS || response.getStat() == Stat.ERROR) {
            Toast.makeText(getActivity(), getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Page bookkeeping: a successful page with items tells the footer the next page is currentPage
     * + 1 (page 1 with rows gives 2); a failure passes currentPage unchanged so the same page can
     * be retried.
     */
    public void onEventMainThread(GetSubscriptionAudiosJob.Response response) {
        dismissProgress();
        swipeRefresh.setRefreshing(false);

        if (response.getStatus() == ResponseStatus.SUCCESS) {
            boolean hasData = response.getData() != null && response.getData().size() > 0;
            updateFooter(response.getStatus(), hasData, currentPage + 1);
        } else {
            updateFooter(response.getStatus(), false, currentPage);
        }
    }

    /**
     * Each request carries the current page, the subscription (possibly null) and every filter; no
     * category means a null category id.
     */
    @Override
    protected void onLoadMore() {
        GetSubscriptionAudiosJob job = new GetSubscriptionAudiosJob(getActivity(), currentPage, subscription, readFilter, orderFilter,
                category != null ? category.getId() : null, durationFilter);
        GaltetroJobManager.getInstance(getActivity()).addJob(job);
    }


    /**
     * Fixed answers to the base class: multi-choice on, queue reset on, no empty footer.
     */
    @Override
    protected boolean isMultiChoiceEnabled() {
        return true;
    }

    @Override
    protected boolean shouldResetQueue() {
        return true;
    }

    protected boolean shouldShowEmptyFooter() {
        return false;
    }

    /**
     * Three loaders: download_settings, podcast_subscribed and subscription_audios; each selects
     * rows by one column equal to an id.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        String selection = "";
        String[] selectionArgs = null;
        switch (id) {
            // Matches EvteTo rows on the subscription's local getId(), not getSubscriptionId();
            // without a subscription no loader is built and null is returned.
            case R.id.download_settings:
                if (subscription != null) {
                    selectionArgs = new String[]{String.valueOf(subscription.getId())};
                    loader = new CursorLoader(getActivity(), ContentProvider.createUri(EvteTo.class, null),
                            null, "subscription = ?",
                            selectionArgs, null);
                }
                break;
            case R.id.podcast_subscribed:
                // The break sits inside the if, so without a podcast the case falls through to the
                // audio query.
                if (subscription != null && subscription.getPodcast() != null) {
                    selectionArgs = new String[]{String.valueOf(subscription.getPodcast().getId())};
                    loader = new CursorLoader(getActivity(), ContentProvider.createUri(Subscription.class, null), null, "podcast = ?",
                            selectionArgs, null);
                    break;
                }
                // Without a podcast the audio list query is used instead
            case R.id.subscription_audios:
                // Without a subscription no clause or arguments are added, so every
                // AudioSubscription row is loaded.
                if (subscription != null) {
                    selectionArgs = new String[]{String.valueOf(subscription.getId())};
                    selection = "subscription = ?";
                }
                loader = new CursorLoader(getActivity(), ContentProvider.createUri(AudioSubscription.class, null), null, selection,
                        selectionArgs, null);
                break;
        }
        return loader;
    }

    /**
     * The callbacks are declared raw, so the data arrives as Object and is cast to Cursor.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        try {
            switch (loader.getId()) {
                case R.id.subscription_audios:
                    // Drops ActiveAndroid's cached models so the adapter reads rows fresh from the
                    // new cursor.
                    ActiveAndroid.clearCache();
                    audioAdapter.swapCursor(cursor);
                    audioAdapter.notifyDataSetChanged();

                    // The no-connection placeholder shows only when the list is empty and the
                    // device is offline; any rows hide it.
                    if (cursor == null || cursor.getCount() == 0) {
                        if (AppUtils.isConnected(getActivity())) {
                            noConnectionView.setVisibility(View.GONE);
                        } else {
                            noConnectionView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noConnectionView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.download_settings:
                    // Only the first matching row is read; with no rows evteTo becomes null and
                    // the dialog shows defaults.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        evteTo = new EvteTo();
                        evteTo.loadFromCursor(cursor);
                    } else {
                        evteTo = null;
                    }

                    break;
                // The stored row replaces the subscription field, so later queries use its id. A
                // deleted or missing row means not subscribed. Download settings are loaded only
                // for a live subscription, so evteTo stays null otherwise.
                case R.id.podcast_subscribed:
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        subscription = new Subscription(cursor);

                        if(subscription.isDeleted()){
                            subscribed = false;
                            setSubscribedState(false);
                        } else {
                            setSubscribedState(true);
                            // initLoader reuses the loader if it already exists, so repeated
                            // cursor deliveries don't stack settings queries.
                            getLoaderManager().initLoader(R.id.download_settings, null, this);

                        }
                    } else {
                        subscribed = false;
                        setSubscribedState(false);
                    }
                    ((MainActivity) getActivity()).getSupportActionBar().invalidateOptionsMenu();
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Colours swap between modes: subscribed is grey in support mode and orange otherwise. The
     * view tag stores the state read back by the click handler, and in support mode the label is a
     * child "text" view, otherwise the button itself.
     */
    public void setSubscribedState(boolean subscribed) {
        this.subscribed = subscribed;

        if (subscribed) {
            if(isSupportMode()) {
                TextView text = subscribeButton.findViewById(R.id.text);
                if(text != null) {
                    text.setText(getString(R.string.podcast_suscribed));
                }
            } else if(subscribeButton instanceof TextView){
                ((TextView) subscribeButton).setText(getString(R.string.podcast_suscribed));
            }
            subscribeButton.setBackgroundResource(isSupportMode() ? R.drawable.grey_button : R.drawable.orange_button);
            subscribeButton.setTag(true);
        } else {
            if(isSupportMode()){
                TextView text = subscribeButton.findViewById(R.id.text);
                // Unlike the subscribed branch, this branch has no null check on the label.
                text.setText(getString(R.string.podcast_not_suscribed));
            } else if(subscribeButton instanceof TextView){
                ((TextView) subscribeButton).setText(getString(R.string.podcast_not_suscribed));
            }
            subscribeButton.setBackgroundResource(isSupportMode() ? R.drawable.orange_button : R.drawable.grey_button);
            subscribeButton.setTag(false);
        }
    }

    /**
     * Dispatches by view id for the share, close, downloads, subscribe and pay buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_podcast:
                    AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.share_page);
                    if (subscription != null) {
                        AppUtils.sharePodcast(getActivity(), subscription.getPodcast());
                    }
                    break;
                case R.id.close:
                    // Close leaves delete mode and brings back the subscription-only header views.
                    closeButton.setVisibility(View.GONE);
                    if (audioAdapter.getDeleteMode()) {
                        audioAdapter.setDeleteMode(false);
                        getListView().invalidateViews();
                    }

                    if (subscription != null) {
                        subscribeButton.setVisibility(View.VISIBLE);
                        audioCountView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.myAudiosButton:
                    // Fecha esta vista y abre la vista de myAudios
                    getFragmentManager().popBackStack();
                    // The downloads switch is requested by posting an event after this page is
                    // popped.
                    EventBus.getDefault().post(Action.GO_TO_DOWNLOADS);
                    break;
                case R.id.subscribeButton:
                    if (subscribeButton != null) {
                        // A missing tag counts as not subscribed. Only the button and the pending
                        // flags change here; onDestroyView sends the request.
                        if(subscribeButton.getTag() != null ? (boolean) subscribeButton.getTag() : false) {
                            unsubscribing = true;
                            subscribing = false;
                            setSubscribedState(false);
                        } else {
                            subscribing = true;
                            unsubscribing = false;
                            setSubscribedState(true);
                        }
                        ((MainActivity) getActivity()).getSupportActionBar().invalidateOptionsMenu();
                    }
                    break;
                // Non-payers open the support flow; when the user already pays, or the context is
                // null, the payment management dialog opens instead.
                case R.id.payButton:
                    if(subscription != null && subscription.getPodcast() != null){
                        Podcast podcast = subscription.getPodcast();
                        Context context = getContext();
                        if(context != null && !podcast.isPaid(context)){
                            AppUtils.trackEventWithLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "");
                            SupportDialogLauncher.Companion.launch(context, podcast.getId());
                        } else {
                            new PaymentManageDialog(getContext(), podcast.getName(), podcast.getId()).showDialog();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onLoaderReset(Loader loader) {
        // Any loader reset clears the audio adapter, whichever loader it was.
        audioAdapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // With a subscription the menu appears only once subscribed; the all-subscriptions list
        // gets its own menu.
        if (subscription != null) {
            if (subscribed) {
                inflater.inflate(R.menu.menu_subscriptions, menu);
            }
        } else {
            inflater.inflate(R.menu.menu_subscriptions_audios, menu);
        }

        if (menu.findItem(R.id.filter_screen) != null) {
            // Filtering needs the network, so the item is hidden offline and reappears when the
            // menu is rebuilt.
            menu.findItem(R.id.filter_screen).setVisible(AppUtils.isNetworkAvailable(getActivity()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_download_settings) {
            showDownloadSettingsDialog();

        } else if (i == R.id.action_markAsRead) {
            // The dialog is stored so a later Response can dismiss it via dismissProgress.
            loadingDialog = DialogUtils.showProgressDialog(getActivity(), R.string.dialog_loading);
            GaltetroJobManager.getInstance(getActivity()).addJob(
                    new MarkAsReadSubscriptionJob(getActivity(), subscription));
        } else if (i == R.id.filter_screen) {
            AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.filter);
            Intent intent = FilterActivity.Companion.createIntent(getActivity(), filters);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
            return true;
        } else if (i == R.id.action_notifications) {
            showNotificationDialog();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed FilterActivity result with data applies filters; cancelling keeps the
        // current ones.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Filter> filterList = data.getParcelableArrayListExtra("filters_extra");
            applyFilters(filterList);
            AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.apply_filter);
        }
    }


    /**
     * Derives each filter field from the returned list, then restarts at page 1 with an empty
     * adapter. The count view is hidden because it shows the podcast's total, not the filtered
     * one.
     */
    private void applyFilters(ArrayList<Filter> filterList) {
        filters = filterList;
        readFilter = FilterHelper.getIntValue(FilterType.READ_FILTER, filters);
        orderFilter = FilterHelper.getSelectedItemId(FilterType.ORDER_FILTER, filters);
        durationFilter = FilterHelper.getNullableIntValue(FilterType.DURATION_FILTER, filters);

        category = FilterHelper.getCategory(FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SUSCRIPTION, filters);

        currentPage = 1;
        audioCountView.setVisibility(View.GONE);
        audioAdapter.swapCursor(null);
        onLoadMore();
    }


    /**
     * Needs a non-null subscription with a podcast, since it dereferences subscription directly.
     */
    private void showNotificationDialog() {
        notificationDialog.showDialog(getActivity(), subscription.getPodcast(), getActivity().getLayoutInflater(), true);
        notificationDialog.buildAlert();
    }
    
    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page.
        currentPage = 1;
        onLoadMore();
    }

    @Override
    public TextView getTitleView() {
        // The episode count view doubles as the title view the base class asks for.
        return audioCountView;
    }

    private void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field makes a second call a no-op.
            loadingDialog = null;
        }
    }

    /**
     * evteTo comes from the download_settings loader. When it is null the dialog
     * shows the defaults and a new row is created on accept.
     */
    public void showDownloadSettingsDialog() {
        // Three download options and four delete options; a stored value v checks the button at
        // index v - 1, for example delete value 4 checks the fourth option.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_subscriptions_download, null);

        downloadGroup = view.findViewById(R.id.radioGroupDownload);
        deleteGroup = view.findViewById(R.id.radioGroupDelete);
        downloadOptions = new ArrayList<>();
        downloadOptions.add((RadioButton) view.findViewById(R.id.subscribed_audios_option_1));
        downloadOptions.add((RadioButton) view.findViewById(R.id.subscribed_audios_option_2));
        downloadOptions.add((RadioButton) view.findViewById(R.id.subscribed_audios_option_3));
        deleteOptions = new ArrayList<>();
        deleteOptions.add((RadioButton) view.findViewById(R.id.subscribed_delete_option_1));
        deleteOptions.add((RadioButton) view.findViewById(R.id.subscribed_delete_option_2));
        deleteOptions.add((RadioButton) view.findViewById(R.id.subscribed_delete_option_3));
        deleteOptions.add((RadioButton) view.findViewById(R.id.subscribed_delete_option_4));

        // Without a stored row both groups default to value 1, the first option, so one button in
        // each group is always checked before the dialog opens.
        int downloadValue = evteTo != null ? evteTo.getDownloadSettings().getValue() : 1;
        int deleteValue = evteTo != null ? evteTo.getDeleteSettings().getValue() : 1;
        downloadOptions.get(downloadValue - 1).setChecked(true);
        deleteOptions.get(deleteValue - 1).setChecked(true);

        DialogUtils.showViewDialog(getActivity(), R.string.subscriptions_download_settings, view,
                R.string.ok, R.string.cancel,
                new DialogCallback() {
                    @Override
                    public void onAccept(DialogInterface dialog) {

                        int downloadRadioButtonID = downloadGroup.getCheckedRadioButtonId();
                        View downloadRadioButton = downloadGroup.findViewById(downloadRadioButtonID);
                        // Relies on the radio buttons being direct children of the group in option
                        // order: the third child gives value 3.
                        int downloadIndex = downloadGroup.indexOfChild(downloadRadioButton) + 1; // Just make the index match the value

                        int deleteRadioButtonID = deleteGroup.getCheckedRadioButtonId();
                        View deleteRadioButton = deleteGroup.findViewById(deleteRadioButtonID);
                        int deleteIndex = deleteGroup.indexOfChild(deleteRadioButton) + 1; // Just make the index match the value

                        if (evteTo == null) {
                            evteTo = new EvteTo();

                            // A new row's lastId is seeded from the audio of the first item in the
                            // current cursor, when there is one.
                            if (audioAdapter.getCount() > 0) {
                                evteTo.set_lastId(audioAdapter.getItemAt(0).getAudio().getId());
                            }
                        }

                        evteTo.set_downloadSettings(DownloadSettings.fromValue(downloadIndex));
                        evteTo.set_deleteSettings(DeleteSettings.Companion.fromValue(deleteIndex));
                        // The row is tied to the current subscription and persisted before the
                        // alarm check.
                        evteTo.set_subscription(subscription);
                        evteTo.save();

                        // The alarm is handled after the save. Both download modes share the same
                        // call. NO_DOWNLOAD calls the other method only when no row in the
                        // EvteTo table has a download mode set.
                        switch (evteTo.getDownloadSettings()) {
                            case NO_DOWNLOAD:
                                // The query runs after the save, so it also reads the row just
                                // stored as NO_DOWNLOAD, which doesn't count as downloading.
                                List<EvteTo> subscriptionDownloads = new Select().from(EvteTo.class).execute();
                                boolean anyDownloading = false;
                                if (subscriptionDownloads != null) {
                                    for (EvteTo row : subscriptionDownloads) {
                                        if (row.getDownloadSettings() != DownloadSettings.NO_DOWNLOAD) {
                                            anyDownloading = true;
                                            break;
                                        }
                                    }
                                }
                                if (!anyDownloading) {
                                    EvteToAlarm.cancelAlarm(getActivity());
                                }
                                break;
                            case DOWNLOAD_LAST:
                            case DOWNLOAD_ALL:
                                EvteToAlarm.scheduleAlarm(getActivity());
                                break;
                        }
                    }
                });
    }
}
