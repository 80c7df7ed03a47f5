/*
 * Part of the stand-ins for vicpin's CleanRecyclerView (cleanrecycler and the older
 * cleanrecyclerview, not served by any registry; own code), the work both share: a list view (pull-to-refresh around a RecyclerView, plus empty and
 * error layouts) that fills a presenter adapter from a device cache and a paged server source.
 * The cache is shown first (DATA_LOADED_FROM_CACHE); then the server's page 0 replaces the list,
 * is saved to the cache, and later pages are appended when the adapter asks for more (paged
 * loads). A mapper turns data entities into the adapter's view entities. Errors go to the error
 * callback and show the error layout when the list is empty; an empty list shows the empty
 * layout. Events (each version's own Event enum, same names) tell listeners what happened.
 */
package com.vicpin.cleanrecycler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vicpin.cleanrecycler.domain.FROM_ERROR;
import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource;
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource;
import com.vicpin.cleanrecycler.view.interfaces.Mapper;
import com.vicpin.presenteradapter.ItemsAdapter;
import com.vicpin.presenteradapter.PresenterAdapter;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.datasource.ErrorInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class CleanListView<ViewEntity, DataEntity, Event extends Enum<Event>> extends FrameLayout {

    /** The events, by the names both CleanRecyclerView versions give their Event constants. */
    public enum Kind {
        VIEW_LOADED, DATA_LOADED, DATA_LOADED_FROM_CACHE, ON_REFRESH, EMPTY_LAYOUT_SHOWED,
        ERROR_LAYOUT_SHOWED, CONNECTION_ERROR
    }

    public interface EventListener<Event> {
        void onEvent(Event event);
    }

    /** The one child, as the library has it: the list and, after it, the placeholders, centred. */
    private final RelativeLayout content;
    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private View empty;
    private View emptyError;
    private final List<EventListener<Event>> listeners = new ArrayList<>();
    private EventListener<Event> eventListener;
    private final Class<Event> eventType;
    private Function1<? super ErrorInfo, Unit> errorCallback;
    private Function2<? super ViewEntity, ? super ViewHolder<ViewEntity>, Unit> itemClick;
    private Function0<Unit> onRefreshStarted;
    private Function0<Unit> onRefreshFinished;
    private Function1<? super List<ViewEntity>, Unit> dataSetChangedListener;
    private final List<ViewEntity> loaded = new ArrayList<>();
    private boolean refreshEnabled = true;
    private boolean showHeaderWithPlaceholder;
    private int itemsPerPage = 1;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ItemsAdapter<ViewEntity> adapter;
    private CloudDataSource<DataEntity> cloud;
    private CacheDataSource<DataEntity> cache;
    private Mapper<ViewEntity, DataEntity> mapper;
    private boolean paged;
    private int page;
    private OnLoadMoreListener pendingLoadMore;
    /** The server's first page of this load has been shown. */
    private boolean cloudFirstPageShown;
    /** The cache has answered this load's first read. */
    private boolean cacheRead;
    /** The views added under the list (addNestedFooterView), made on first use. */
    private android.widget.LinearLayout footers;

    protected CleanListView(Context context, AttributeSet attrs, int defStyleAttr, Class<Event> eventType) {
        super(context, attrs, defStyleAttr);
        this.eventType = eventType;
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = new RelativeLayout(context);
        content.addView(refreshLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                bindRowClick(row);
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
    }

    /** The swipe-to-refresh layout around the list. */
    public SwipeRefreshLayout getRefresh() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The layout manager of the inner list (a vertical LinearLayoutManager until one is set). */
    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public View getEmpty() {
        return empty;
    }

    public View getEmptyError() {
        return emptyError;
    }

    public void setEmptyLayout(int layout) {
        if (empty != null) content.removeView(empty);
        empty = placeholder(layout);
    }

    public void setErrorLayout(int layout) {
        if (emptyError != null) content.removeView(emptyError);
        emptyError = placeholder(layout);
    }

    private View placeholder(int layout) {
        View view = LayoutInflater.from(getContext()).inflate(layout, content, false);
        view.setVisibility(GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(view, params);
        return view;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        refreshLayout.setEnabled(enabled);
    }

    /** With true the list stays visible (its header rows) while the empty or error layout shows. */
    public void setShowHeaderWithPlaceholder(boolean show) {
        showHeaderWithPlaceholder = show;
    }

    /** A server page shorter than this is the last one. */
    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /** Replaces the listener set here; addEventListener's listeners stay. */
    public void setEventListener(EventListener<Event> listener) {
        eventListener = listener;
    }

    public void addEventListener(EventListener<Event> listener) {
        listeners.add(listener);
    }

    public void setErrorCallback(Function1<? super ErrorInfo, Unit> callback) {
        errorCallback = callback;
    }

    /**
     * Told of clicks on rows with the row's item and holder: a presenteradapter PresenterAdapter's
     * through its item click listener; another adapter's rows each take the click as the list shows
     * them (the holder is handed when it is a presenteradapter ViewHolder, else null).
     */
    public void onItemClick(Function2<? super ViewEntity, ? super ViewHolder<ViewEntity>, Unit> listener) {
        itemClick = listener;
        if (adapter != null) bindItemClick();
    }

    @SuppressWarnings("unchecked")
    private void bindItemClick() {
        if (itemClick == null) return;
        if (!(adapter instanceof PresenterAdapter)) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) bindRowClick(recyclerView.getChildAt(i));
            return;
        }
        Function2<? super ViewEntity, ? super ViewHolder<ViewEntity>, Unit> click = itemClick;
        ((PresenterAdapter<ViewEntity>) adapter).setItemClickListener((data, holder) -> click.invoke(data, holder));
    }

    /** The loaded item that a row of another adapter shows (its header rows come first), or -1. */
    private int itemIndex(View row) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int index = holder.getAbsoluteAdapterPosition() - (recyclerView.getAdapter().getItemCount() - adapter.getDataSize());
        return index >= 0 && index < loaded.size() ? index : -1;
    }

    @SuppressWarnings("unchecked")
    private void bindRowClick(View row) {
        if (itemClick == null || adapter == null || adapter instanceof PresenterAdapter || itemIndex(row) < 0) return;
        row.setOnClickListener(v -> {
            int index = itemIndex(v);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (index >= 0) itemClick.invoke(loaded.get(index), holder instanceof ViewHolder ? (ViewHolder<ViewEntity>) holder : null);
        });
    }

    /**
     * Told the list's vertical scroll offset (px) each time it scrolls; callers compare it with the
     * previous one to know the direction.
     */
    public void addScrollPositionListener(Function1<? super Integer, Unit> listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                listener.invoke(view.computeVerticalScrollOffset());
            }
        });
    }

    /**
     * Asks for the next page as soon as the last visible row is within this many rows of the end,
     * instead of waiting for the adapter to bind its last row.
     */
    public void setItemNumberToLoadMore(int itemNumber) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (pendingLoadMore == null || adapter == null) return;
                if (!(view.getLayoutManager() instanceof LinearLayoutManager)) return;
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                if (last >= view.getAdapter().getItemCount() - 1 - itemNumber) pendingLoadMore.onLoadMore();
            }
        });
    }

    /** Told on each scroll: onScrollDown when the list moves down its rows, onScrollUp (with dy) when back up. */
    public void setScrollListeners(Function0<Unit> onScrollDown, Function1<? super Integer, Unit> onScrollUp) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) onScrollDown.invoke();
                else if (dy < 0) onScrollUp.invoke(dy);
            }
        });
    }

    /** Told the whole loaded list each time loaded rows replace or extend it. */
    public void setDataSetChangedListener(Function1<? super List<ViewEntity>, Unit> listener) {
        dataSetChangedListener = listener;
    }

    /** Called when a pull-to-refresh starts and when its reload has finished. */
    public void setRefreshCallbacks(Function0<Unit> onStarted, Function0<Unit> onFinished) {
        onRefreshStarted = onStarted;
        onRefreshFinished = onFinished;
    }

    public <A extends RecyclerView.Adapter<?> & ItemsAdapter<ViewEntity>> void load(
            A adapter, CloudDataSource<DataEntity> cloud, CacheDataSource<DataEntity> cache) {
        load(adapter, cloud, cache, null);
    }

    /** Fills the adapter from the cache, then from the server's first page. */
    public <A extends RecyclerView.Adapter<?> & ItemsAdapter<ViewEntity>> void load(
            A adapter, CloudDataSource<DataEntity> cloud, CacheDataSource<DataEntity> cache,
            Mapper<ViewEntity, DataEntity> transformer) {
        start(adapter, cloud, cache, transformer, false);
    }

    public <A extends RecyclerView.Adapter<?> & ItemsAdapter<ViewEntity>> void loadPaged(
            A adapter, CloudDataSource<DataEntity> cloud, CacheDataSource<DataEntity> cache) {
        loadPaged(adapter, cloud, cache, null);
    }

    /** Like load, and asks the server for the next page each time the adapter reaches its end. */
    public <A extends RecyclerView.Adapter<?> & ItemsAdapter<ViewEntity>> void loadPaged(
            A adapter, CloudDataSource<DataEntity> cloud, CacheDataSource<DataEntity> cache,
            Mapper<ViewEntity, DataEntity> transformer) {
        start(adapter, cloud, cache, transformer, true);
    }

    private void start(RecyclerView.Adapter<?> adapter, CloudDataSource<DataEntity> cloud,
                       CacheDataSource<DataEntity> cache, Mapper<ViewEntity, DataEntity> transformer, boolean paged) {
        disposables.clear();
        @SuppressWarnings("unchecked")
        ItemsAdapter<ViewEntity> items = (ItemsAdapter<ViewEntity>) adapter;
        this.adapter = items;
        this.cloud = cloud;
        this.cache = cache;
        this.mapper = transformer;
        this.paged = paged;
        cloudFirstPageShown = false;
        cacheRead = false;
        recyclerView.setAdapter(adapter);
        bindItemClick();
        emit(Kind.VIEW_LOADED);
        if (cache != null) {
            disposables.add(cache.getData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rows -> {
                        // The first read may have been made before the server's page was saved:
                        // arriving after that page, it is older than what is shown. Later
                        // emissions follow changes of the cache and are shown.
                        boolean firstRead = !cacheRead;
                        cacheRead = true;
                        if (rows == null || (firstRead && cloudFirstPageShown)) return;
                        show(rows, true);
                        emit(Kind.DATA_LOADED_FROM_CACHE);
                    }, e -> onError(e, FROM_ERROR.CACHE)));
        }
        fetch(0, null);
    }

    private void fetch(int page, Function0<Unit> done) {
        if (cloud == null) {
            if (done != null) done.invoke();
            return;
        }
        this.page = page;
        CacheDataSource<DataEntity> cache = this.cache;
        disposables.add(cloud.getData(page)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(rows -> {
                    if (cache != null) cache.saveData(page == 0, rows);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshLayout.setRefreshing(false);
                    if (done != null) done.invoke();
                })
                .subscribe(rows -> {
                    show(rows, page == 0);
                    if (page == 0) cloudFirstPageShown = true;
                    if (paged && rows.size() >= itemsPerPage && !rows.isEmpty()) {
                        pendingLoadMore = () -> {
                            pendingLoadMore = null;
                            adapter.disableLoadMore();
                            fetch(this.page + 1, null);
                        };
                        adapter.enableLoadMore(pendingLoadMore);
                    } else {
                        pendingLoadMore = null;
                        adapter.disableLoadMore();
                    }
                    emit(Kind.DATA_LOADED);
                }, e -> onError(e, FROM_ERROR.CLOUD)));
    }

    private void show(List<DataEntity> rows, boolean replace) {
        List<ViewEntity> views = map(rows);
        if (replace) adapter.replaceItems(views);
        else adapter.appendItems(views);
        if (mapper != null) mapper.setCurrentData(views);
        if (replace) loaded.clear();
        loaded.addAll(views);
        if (dataSetChangedListener != null) dataSetChangedListener.invoke(new ArrayList<>(loaded));
        if (isEmpty()) {
            showPlaceholder(empty);
            emit(Kind.EMPTY_LAYOUT_SHOWED);
        } else {
            showPlaceholder(null);
        }
    }

    @SuppressWarnings("unchecked")
    private List<ViewEntity> map(List<DataEntity> rows) {
        if (mapper != null) return mapper.transformAll(rows);
        return new ArrayList<>((List<ViewEntity>) rows);
    }

    private void onError(Throwable e, FROM_ERROR from) {
        if (errorCallback != null) errorCallback.invoke(new ErrorInfo(e, from));
        if (e instanceof IOException) emit(Kind.CONNECTION_ERROR);
        if (isEmpty()) {
            showPlaceholder(emptyError);
            emit(Kind.ERROR_LAYOUT_SHOWED);
        }
    }

    private void showPlaceholder(View placeholder) {
        if (empty != null) empty.setVisibility(placeholder == empty ? VISIBLE : GONE);
        if (emptyError != null) emptyError.setVisibility(placeholder == emptyError ? VISIBLE : GONE);
        refreshLayout.setVisibility(placeholder == null || showHeaderWithPlaceholder ? VISIBLE : GONE);
    }

    private void emit(Kind kind) {
        Event event = Enum.valueOf(eventType, kind.name());
        if (eventListener != null) eventListener.onEvent(event);
        for (EventListener<Event> l : new ArrayList<>(listeners)) l.onEvent(event);
    }

    private void onSwipeRefresh() {
        emit(Kind.ON_REFRESH);
        if (onRefreshStarted != null) onRefreshStarted.invoke();
        fetch(0, onRefreshFinished);
    }

    /** True while the adapter holds no items. */
    public boolean isEmpty() {
        return adapter == null || adapter.getDataSize() == 0;
    }

    public boolean isShowingPlaceholder() {
        return (empty != null && empty.getVisibility() == VISIBLE)
                || (emptyError != null && emptyError.getVisibility() == VISIBLE);
    }

    /** Shows the refresh spinner over the list. */
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    /** Hides the refresh spinner. */
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /** Shows the list and hides the empty and error layouts (before rows are added by hand). */
    public void showList() {
        showPlaceholder(null);
    }

    /** Reads the server's first page again. */
    public void reloadData() {
        fetch(0, null);
    }

    /** Shows the cache's stored rows again (they may have changed while the list was away). */
    public void reloadCache() {
        if (cache == null || adapter == null) return;
        disposables.add(cache.getData()
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    if (rows != null && !rows.isEmpty()) show(rows, true);
                }, e -> onError(e, FROM_ERROR.CACHE)));
    }

    /** Shows the empty layout in place of the list. */
    public void showEmptyLayout() {
        showPlaceholder(empty);
    }

    /** Hides the empty layout and shows the list (before rows are added by hand). */
    public void hideEmptyLayout() {
        if (empty != null && empty.getVisibility() == VISIBLE) showPlaceholder(null);
    }

    /** Shows the error layout in place of the list. */
    public void showErrorLayout() {
        showPlaceholder(emptyError);
    }

    /** Hides the error layout and shows the list. */
    public void hideErrorLayout() {
        if (emptyError != null && emptyError.getVisibility() == VISIBLE) showPlaceholder(null);
    }

    /**
     * Adds a view under the list, at [index] among the views added so far, [width] wide (a
     * layout width or MATCH_PARENT).
     */
    public void addNestedFooterView(View view, int index, int width) {
        if (footers == null) {
            footers = new android.widget.LinearLayout(getContext());
            footers.setOrientation(android.widget.LinearLayout.VERTICAL);
            footers.setId(View.generateViewId());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            content.addView(footers, params);
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            listParams.addRule(RelativeLayout.ABOVE, footers.getId());
            refreshLayout.setLayoutParams(listParams);
        }
        footers.addView(view, Math.min(Math.max(index, 0), footers.getChildCount()),
                new android.widget.LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the visible rows again with the items they have. */
    public void refreshViews() {
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** Stops every load; nothing reaches the adapter afterwards. */
    public void onDestroy() {
        disposables.clear();
    }
}
