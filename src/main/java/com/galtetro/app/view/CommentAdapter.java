/*
 * Shows a list of Comment values as rows holding the author's thumbnail, the comment text and a
 * "De <username>:" line, and reuses recycled rows when the list view passes one in. getCount and
 * getItem accept a null list.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter<Comment> {
	
	ArrayList<Comment> values;
	
	public static String TAG = "CategoryAdapter";
	
	public CommentAdapter(Context context,
			ArrayList<Comment> values) {
		super(context, R.layout.podcastitem, values);
		this.values = values;
		
	}
	
	public int getCount() {
		return values!=null?values.size():0;
	}


	public Comment getItem(int position) {
		return (values!=null && values.size()>position)?values.get(position):null;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
	
		// A position outside the list returns the recycled row untouched, or null when none was
		// passed in.
		if(position<values.size()) {
			Log.d(TAG, values.get(position).toString());
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A recycled row keeps its child views, so only new rows are inflated. Every field is
			// bound again below.
			if(rowView==null)
				rowView = inflater.inflate(R.layout.commentitem, parent, false);
			
			ImageView imageView = rowView.findViewById(R.id.thumbnail);
			
			TextView text = rowView.findViewById(R.id.commentText);
			
			Log.d(TAG, "Comment: "+values.get(position).getText().replaceAll("&quot;", "\""));
			// Only "&quot;" entities are turned back into double quotes. Any other entity stays as
			// it is in the text.
			text.setText(values.get(position).getText().replaceAll("&quot;", "\""));
			
			
			// Picasso loads the image asynchronously through the application context, so the
			// request is not tied to an activity.
			Picasso.with(getContext().getApplicationContext()).load(values.get(position).getUserimage()).into(imageView);
			
			TextView text1 = rowView.findViewById(R.id.username);
			text1.setText("De "+values.get(position).getUsername()+":");
			
		}
		return rowView;
		
	}

}
