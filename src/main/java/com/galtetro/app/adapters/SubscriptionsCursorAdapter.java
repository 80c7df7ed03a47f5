package com.galtetro.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.model.Subscription;
import com.squareup.picasso.Picasso;

/**
 * The user's subscriptions, from the stored subscription rows: the podcast's image and title, the
 * count of unread episodes (while the list is not filtered, as the count ignores the filter) and a
 * delete button whose tag is the row's {@link Subscription}; the delete button's taps go to the
 * click listener set.
 */
public class SubscriptionsCursorAdapter extends ModelCursorAdapter<Subscription> {

    private View.OnClickListener clickListener;
    private boolean filtered;

    public SubscriptionsCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, Subscription.class);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public Subscription getSubscription(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        Subscription subscription = getItemAt(position);
        return subscription != null && subscription.getId() != null ? subscription.getId() : 0;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_subscription_cursor_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Subscription subscription = new Subscription(cursor);
        ((TextView) view.findViewById(R.id.title)).setText(subscription.getTitle());
        TextView unread = view.findViewById(R.id.unread);
        unread.setText(String.valueOf(subscription.getUnread()));
        unread.setVisibility(!filtered && subscription.getUnread() > 0 ? View.VISIBLE : View.GONE);
        ImageView image = view.findViewById(R.id.image);
        String imageUrl = subscription.getPodcast() != null ? subscription.getPodcast().getImage() : null;
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl).into(image);
        } else {
            image.setImageDrawable(null);
        }
        View delete = view.findViewById(R.id.deleteSubscription);
        delete.setTag(subscription);
        delete.setOnClickListener(clickListener);
    }
}
