/*
 * Binds topic rows from a database cursor, turning each row into a Topic for its name and image;
 * the content observer flag makes the adapter watch the cursor for changes.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Topic;
import com.squareup.picasso.Picasso;

public class TopicAdapter extends CursorAdapter{
	
	private LayoutInflater mInflater;	

    public TopicAdapter(Context context, Cursor c) {
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);      
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
	public int getCount() {
		return (getCursor() != null) ? getCursor().getCount() : 0;
	}
	
	@Override
	public Topic getItem(int position) {
		Cursor c = getCursor();
		if (c != null) {
			// Moves the adapter's shared cursor, so the Topic is built from the row at position;
			// with no cursor it returns null and getItemId returns 0.
			c.moveToPosition(position);
			return new Topic(c);
		} else
			return null;	
	}
	
	@Override
	public long getItemId(int position) {
		Topic topic = getItem(position);
		return (topic != null) ? topic.getId() : 0;
	}

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	
        // newView only inflates and caches the two child views in the tag; bindView later fills
        // them from the cursor row the adapter has positioned.
        final View view = mInflater.inflate(R.layout.item_surprise_topic, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.image = view.findViewById(R.id.topic_image);
        holder.name = view.findViewById(R.id.topic_name);    
        view.setTag(holder);
        return view;
   
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Topic topic = new Topic(cursor);
		ViewHolder holder = (ViewHolder) view.getTag();	
		holder.name.setText(topic.getName()); 
		// Picasso loads the image into the view asynchronously from the topic's image value.
		Picasso.with(context).load(topic.getImage()).into(holder.image);
		
	}
	
	static class ViewHolder {
        ImageView image;  
        TextView name;       
    }

}
