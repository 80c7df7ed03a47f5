package com.galtetro.app.ui.myGaltetro.subscriptions.view.presenter;

import android.database.Cursor;
import android.view.View;

import com.activeandroid.query.Select;
import com.galtetro.app.R;
import com.galtetro.app.model.PodcastRecommendedSubscriptions;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.ui.presenter.BasePresenter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The user's subscriptions list: the list's header and footer views (kept by id, so one view is
 * added once), the recommended podcasts shown as footers, the order the subscriptions are loaded
 * in (the order filter's item: newest update first by default, "oldest" first on request), the
 * filter bar, and the unread count badge after each load.
 */
public class SubscriptionsPresenter extends BasePresenter<SubscriptionsPresenter.SubscriptionsView> {

    /** The order filter's item ids (app.filter.FilterFactory's subscription order). */
    private static final String ORDER_DATE = "date";
    private static final String ORDER_OLDEST = "oldest";

    public interface SubscriptionsView {
        void bindRecommendedView(Cursor cursor, PodcastRecommendedSubscriptions data);

        void clearFilters();

        void setAudiosButtonText(int text);

        void setAudiosButtonDescription(int description);

        void removeFooterView(View footerView);

        void removeHeaderView(View headerView);

        void addFooterView(View footerView);

        void addHeaderView(View headerView);

        void setFilterLayoutVisible(boolean visible);

        void updateFilteredState(boolean filtered);

        View getHeaderView();

        void showBadge(int badgeCount);
    }

    private final Map<Long, View> headers = new LinkedHashMap<>();
    private final Map<Long, View> footers = new LinkedHashMap<>();
    private String order = ORDER_DATE;

    @Inject
    public SubscriptionsPresenter() {
    }

    /** The screen's start: the audios button's text and the bar without filter. */
    public void initialize() {
        SubscriptionsView view = getView();
        if (view == null) return;
        view.setAudiosButtonText(R.string.subscriptions_audios_button);
        view.setAudiosButtonDescription(R.string.subscriptions_audios_button_description);
        view.setFilterLayoutVisible(false);
    }

    /** The ORDER BY of the subscriptions' loader. */
    public String getSortOrder() {
        return ORDER_OLDEST.equals(order) ? Subscription.UPDATE_VALUE + " ASC" : Subscription.UPDATE_VALUE + " DESC";
    }

    /** The order filter's chosen item; any other than the default shows the filtered state. */
    public void setOrder(String order) {
        this.order = order == null ? ORDER_DATE : order;
        boolean filtered = !ORDER_DATE.equals(this.order);
        SubscriptionsView view = getView();
        if (view == null) return;
        view.setFilterLayoutVisible(filtered);
        view.updateFilteredState(filtered);
    }

    public void onFilterClicked() {
        if (getView() != null) getView().setFilterLayoutVisible(true);
    }

    /** Closing the filter bar goes back to the default order and reloads. */
    public void onCloseFilterClicked() {
        order = ORDER_DATE;
        SubscriptionsView view = getView();
        if (view == null) return;
        view.setFilterLayoutVisible(false);
        view.updateFilteredState(false);
        view.clearFilters();
    }

    public void addHeader(View header, long id) {
        if (header == null || headers.containsKey(id) || getView() == null) return;
        headers.put(id, header);
        getView().addHeaderView(header);
    }

    public void removeHeaders() {
        SubscriptionsView view = getView();
        if (view != null) {
            for (View header : headers.values()) view.removeHeaderView(header);
        }
        headers.clear();
    }

    public void addFooter(View footer, long id) {
        if (footer == null || footers.containsKey(id) || getView() == null) return;
        footers.put(id, footer);
        getView().addFooterView(footer);
    }

    public boolean hasFooters() {
        return !footers.isEmpty();
    }

    public void removeFooters() {
        SubscriptionsView view = getView();
        if (view != null) {
            for (View footer : footers.values()) view.removeFooterView(footer);
        }
        footers.clear();
    }

    /** Each recommended podcast's row, read from the cursor, is bound by the screen as a footer. */
    public void showRecommended(Cursor cursor) {
        SubscriptionsView view = getView();
        if (view == null || cursor == null) return;
        for (int i = 0; i < cursor.getCount(); i++) {
            if (!cursor.moveToPosition(i)) break;
            PodcastRecommendedSubscriptions data = new PodcastRecommendedSubscriptions();
            data.loadFromCursor(cursor);
            view.bindRecommendedView(cursor, data);
        }
    }

    /** The badge shows the unread audios of the subscriptions just loaded. */
    public void onSubscriptionsLoaded() {
        SubscriptionsView view = getView();
        if (view == null) return;
        List<Subscription> subscriptions = new Select().from(Subscription.class).where(Subscription.DELETED + "=?", "0").execute();
        int unread = 0;
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) unread += subscription.getUnread();
        }
        view.showBadge(unread);
    }
}
