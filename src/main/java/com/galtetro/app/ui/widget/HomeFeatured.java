/*
 * Home screen section with three horizontal carousels of featured podcasts, radios and originals,
 * which a FeaturedPresenter fills through the FeaturedView callbacks. Construction inflates and
 * binds the layout, builds the lists and their adapters, then injects and starts the presenter.
 * Detaching stops and drops the presenter; attaching again injects a fresh one but keeps the same
 * views and adapters. Item clicks are logged to analytics, then either start radio playback or go
 * to a listener the host sets. The host also gets drag-state changes, a one-time loaded signal and
 * taps on the two view-all buttons, and network-available events arrive through EventBus.
 */
package com.galtetro.app.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.listener.FeaturedScrollListener;
import com.galtetro.app.listener.ClickMoreSectionListener;
import com.galtetro.app.listener.PodcastListener2;
import com.galtetro.app.listener.SectionLoadedListener;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.FeaturedRecommend;
import com.galtetro.app.model.Radio;
import com.galtetro.app.player.Action;
import app.playback3.PlayerManager;
import com.galtetro.app.ui.presenter.home.FeaturedPresenter;
import com.galtetro.app.ui.view.home.FeaturedRadioViewHolder;
import com.galtetro.app.ui.view.home.FeaturedRecommendViewHolder;
import com.galtetro.app.util.AppUtils;
import logging.Logger;
import com.galtetro.app.util.HorizontalSpacingItemDecoration;
import com.vicpin.presenteradapter.SimplePresenterAdapter;
import com.vicpin.presenteradapter.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class HomeFeatured extends FrameLayout implements FeaturedPresenter.FeaturedView {

    /**
     * Bound by ButterKnife in inflateHeader and null until then, so setUpRecyclerViews must run
     * after it.
     */
    @BindView(R.id.podcast)
    RecyclerView mPodcastsList;

    @BindView(R.id.radios)
    RecyclerView mRadiosList;

    @BindView(R.id.originalsList)
    RecyclerView mOriginalsList;

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.originalsContainer)
    View mOriginalsContainer;

    /**
     * Supplied by the app component. Detaching sets it to null, and init and onAttachedToWindow
     * use that null to decide when to inject and start a new one.
     */
    @Inject
    FeaturedPresenter presenter;

    /**
     * Built once in setUpRecyclerViews. The podcasts and originals adapters share
     * FeaturedRecommendViewHolder, and all three adapters use the same item layout.
     */
    private SimplePresenterAdapter<FeaturedRecommend> podcastsAdapter;
    private SimplePresenterAdapter<Radio> radiosAdapter;
    private SimplePresenterAdapter<FeaturedRecommend> originalsAdapter;
    private FeaturedScrollListener featuredScrollListener;

    /**
     * Cleared after its first call in onSectionLoaded, so each one set here fires at most once.
     */
    private SectionLoadedListener sectionLoadedListener;
    private PodcastListener2 podcastListener;
    /**
     * Called without a null check by both view-all handlers, so it must be set before either
     * button can be tapped.
     */
    private ClickMoreSectionListener clickMoreSectionListener;

    public HomeFeatured(Context context) {
        super(context);
        init();
    }

    public HomeFeatured(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeFeatured(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. The order matters: views must be bound before the lists are set
     * up, and the presenter must be injected before attachView. The null check stops a second call
     * from inflating the layout again.
     */
    public void init() {
        if (presenter == null) {
            inflateHeader();
            setUpRecyclerViews();
            injectDependencies();
            presenter.attachView(this);
            presenter.start();

            // EventBus rejects a second registration of the same subscriber, hence the check.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    public void setPodcastListener(PodcastListener2 podcastListener) {
        this.podcastListener = podcastListener;
    }

    public void setFeaturedScrollListener(FeaturedScrollListener featuredScrollListener) {
        this.featuredScrollListener = featuredScrollListener;
    }

    public void setSectionLoadedListener(SectionLoadedListener sectionLoadedListener) {
        this.sectionLoadedListener = sectionLoadedListener;
    }

    public void setClickMoreSectionListener(ClickMoreSectionListener clickMoreSectionListener) {
        this.clickMoreSectionListener = clickMoreSectionListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach only injection and start are repeated; the views and adapters from
        // construction are reused.
        if (presenter == null) {
            injectDependencies();
            presenter.attachView(this);
            presenter.start();
        }
        // Always needed here, because detaching always unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the presenter lets a later attach rebuild it. EventBus is unregistered here
        // and registered again on attach; event handlers must still check for null.
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void injectDependencies() {
        GaltetroApplication.getInstance().getAppComponent().inject(this);
    }

    public View inflateHeader() {
        View header = inflate(getContext(), R.layout.home_featured_header_fragment, this);
        ButterKnife.bind(this, header);
        return header;
    }

    /**
     * Rebinds every podcast row; with 5 items this is notifyItemRangeChanged(0, 5). Does nothing
     * until setUpRecyclerViews has built the adapter.
     */
    public void notifyPodcastsChanged() {
        if (podcastsAdapter != null) {
            podcastsAdapter.notifyItemRangeChanged(0, podcastsAdapter.getItemCount());
        }
    }

    public void setUpRecyclerViews() {
        // The dimension is a float and the cast truncates it, so 16.5 px of padding becomes 16 px
        // of spacing between items.
        mPodcastsList.addItemDecoration(new HorizontalSpacingItemDecoration((int) getResources().getDimension(R.dimen.content_padding), 0, 0));
        mRadiosList.addItemDecoration(new HorizontalSpacingItemDecoration((int) getResources().getDimension(R.dimen.content_padding), 0, 0));
        mOriginalsList.addItemDecoration(new HorizontalSpacingItemDecoration((int) getResources().getDimension(R.dimen.content_padding), 0, 0));

        mPodcastsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRadiosList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mOriginalsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        podcastsAdapter = SimplePresenterAdapter.with(FeaturedRecommendViewHolder.class).setLayout(R.layout.featured_home_item);
        mPodcastsList.setAdapter(podcastsAdapter);

        radiosAdapter = SimplePresenterAdapter.with(FeaturedRadioViewHolder.class).setLayout(R.layout.featured_home_item);
        mRadiosList.setAdapter(radiosAdapter);

        originalsAdapter = SimplePresenterAdapter.with(FeaturedRecommendViewHolder.class).setLayout(R.layout.featured_home_item);
        mOriginalsList.setAdapter(originalsAdapter);

        // Radio clicks play directly. Podcast and original clicks go to the host's
        // podcastListener.
        radiosAdapter.setItemClickListener((radio, holder) -> onRadioClick(radio, holder));
        podcastsAdapter.setItemClickListener((recommend, holder) -> onPodcastClick(recommend, holder));
        originalsAdapter.setItemClickListener((recommend, holder) -> onOriginalClick(recommend, holder));

        setUpScrollListener();
    }

    /**
     * The label is the position followed by the section name; position 2 gives "2 | " and then the
     * featured-radios string. Playback goes straight to PlayerManager, with no host listener
     * involved.
     */
    private void onRadioClick(Radio radio, ViewHolder holder) {
        AppUtils.trackEventWithLabel(getContext(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_radio,
                holder.getAdapterPosition() + " | " + getContext().getString(R.string.featured_radios_home));
        PlayerManager.getInstance(holder.getContext()).playRadio(radio, getContext().getString(R.string.play_radio_from_home));
    }

    /**
     * Nothing is tracked or sent to the presenter when no podcastListener is set. The click time
     * is in whole seconds, so 12,345 ms becomes 12.
     */
    private void onPodcastClick(FeaturedRecommend recommend, ViewHolder holder) {
        if (podcastListener != null) {
            AppUtils.trackEventWithLabel(getContext(), Analytics.HOME_USAGE_TRACKING_V2,
                    recommend.getAnalyticsAction(),
                    holder.getAdapterPosition() + " | " + getContext().getString(R.string.featured_podcasts_home));
            presenter.registerClick(holder.getAdapterPosition(), System.currentTimeMillis() / 1000);
            podcastListener.onClick(recommend);
        }
    }

    /**
     * Unlike podcast clicks, originals are neither tracked nor reported to the presenter.
     */
    private void onOriginalClick(FeaturedRecommend recommend, ViewHolder holder) {
        if (podcastListener != null) {
            podcastListener.onClick(recommend);
        }
    }

    public void setUpScrollListener() {

        // A single listener instance serves both the radios and podcasts lists. The originals list
        // gets none.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (featuredScrollListener != null) {
                    Logger.debug("scroll state " + newState);

                    // SETTLING counts as idle, so only SCROLL_STATE_DRAGGING reports true. The
                    // host hears true while a finger moves a list and false once it is released.
                    boolean isInIdle = newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING;
                    featuredScrollListener.onScrollChanged(!isInIdle);
                }
            }
        };

        mRadiosList.addOnScrollListener(scrollListener);
        mPodcastsList.addOnScrollListener(scrollListener);
    }

    @Override
    public void setRecommends(List<FeaturedRecommend> recommends) {
        // Null or empty input leaves the current items and visibility as they are. The shared
        // container is shown by whichever of podcasts or radios first arrives with data, and
        // nothing here hides it again.
        if (recommends != null && recommends.size() > 0) {
            podcastsAdapter.setData(recommends);
            mContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setRadios(List<Radio> radios) {
        if (radios != null && radios.size() > 0) {
            radiosAdapter.setData(radios);
            mContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOriginals(List<FeaturedRecommend> originals) {
        // Unlike the other two sections, originals hide both their list and their container when
        // there is nothing to show.
        if (originals != null && originals.size() > 0) {
            originalsAdapter.setData(originals);
            mOriginalsList.setVisibility(VISIBLE);
            mOriginalsContainer.setVisibility(VISIBLE);
        } else {
            mOriginalsList.setVisibility(GONE);
            mOriginalsContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onSectionLoaded() {
        // Notifies only on the first load, so a later reload does not call the host again.
        if (sectionLoadedListener != null) {
            sectionLoadedListener.onFinish();
            sectionLoadedListener = null;
        }
    }

    /**
     * Does nothing while detached, because the presenter is null then.
     */
    public void reload() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. Only NETWORK_AVAILABLE
     * is handled; other actions are ignored, and so is this one when no presenter exists.
     */
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                if (presenter != null) {
                    presenter.onNetworkAvailable();
                }
                break;
        }
    }

    /**
     * Wired to the button by HomeFeatured_ViewBinding. The event is tracked before the host is
     * told.
     */
    @OnClick(R.id.morePodcastsButton)
    public void onMorePodcastClick() {
        AppUtils.trackEvent(getContext(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_podcast_view_all);
        clickMoreSectionListener.onClickMorePodcasts();
    }

    @OnClick(R.id.moreRadiosButton)
    public void onMoreRadiosClick() {
        AppUtils.trackEvent(getContext(), Analytics.HOME_USAGE_TRACKING_V2, R.string.hut_radio_view_all);
        clickMoreSectionListener.onClickMoreRadios();
    }

}
