package com.galtetro.app.adapters;

import android.content.Context;
import android.database.Cursor;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.galtetro.app.R;
import com.galtetro.app.listener.PodcastItemListener;
import com.galtetro.app.model.Podcast;
import app.listing.PodcastHolder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Constructor;

/**
 * A list over a Cursor of stored rows, each row read into a T through T's public (Cursor)
 * constructor, else loaded into a new T (an ActiveAndroid model). Rows that hold a podcast show its image and title and a subscribe button, whose
 * tap goes to the {@link PodcastItemListener} set.
 */
public class ModelCursorAdapter<T> extends CursorAdapter {

    private Class<? extends T> itemClass;
    private PodcastItemListener subscribeCallback;

    public ModelCursorAdapter(Context context, Cursor cursor, Class<? extends T> itemClass) {
        super(context, cursor, 0);
        this.itemClass = itemClass;
    }

    public Class<? extends T> getItemClass() {
        return itemClass;
    }

    /** The class the next rows are read into (the caller swaps the cursor after). */
    public void setItemClass(Class<? extends T> itemClass) {
        this.itemClass = itemClass;
    }

    public void setSubscribeCallback(PodcastItemListener subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    /** The row at position read into a T; null when the position is out of range. */
    public T getItemAt(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || position < 0 || position >= cursor.getCount()) return null;
        cursor.moveToPosition(position);
        return createItem(cursor);
    }

    public T getModel(int position) {
        return getItemAt(position);
    }

    /** The row the cursor is on, read into a T; null when T can't be built from it. */
    protected T createItem(Cursor cursor) {
        try {
            try {
                Constructor<? extends T> constructor = itemClass.getConstructor(Cursor.class);
                return constructor.newInstance(cursor);
            } catch (NoSuchMethodException e) {
                // A model without a (Cursor) constructor is loaded the way ActiveAndroid loads it.
                T item = itemClass.getConstructor().newInstance();
                ((Model) item).loadFromCursor(cursor);
                return item;
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_recommended_subscription, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        T item = createItem(cursor);
        final Podcast podcast = item instanceof PodcastHolder ? ((PodcastHolder) item).getPodcast() : null;
        if (podcast == null) return;
        ((TextView) view.findViewById(R.id.title)).setText(podcast.getTitle());
        ImageView image = view.findViewById(R.id.image);
        if (!TextUtils.isEmpty(podcast.getImage())) {
            Picasso.with(context).load(podcast.getImage()).into(image);
        } else {
            image.setImageDrawable(null);
        }
        View subscribeButton = view.findViewById(R.id.subscribeButton);
        subscribeButton.setSelected(podcast.isSubscribed());
        subscribeButton.setOnClickListener(v -> {
            if (subscribeCallback != null) subscribeCallback.onSubscriptionClick(podcast, podcast.isSubscribed());
        });
    }
}
