/*
 * Lists subscriptions with their unread counts, where the first row is a summary of the unread
 * total over the whole list rather than the subscription stored at index 0. The count and the rows
 * come from the values field, which updateData swaps out.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Subscription;

import java.util.ArrayList;

public class SubscriptionAdapter extends ArrayAdapter<Subscription> {

	ArrayList<Subscription> values;
	public static String TAG="CategoryAdapter";

	public SubscriptionAdapter(Context context, ArrayList<Subscription> values) {
		super(context, R.layout.subscriptionitem, values);
		this.values = values;
	}
	
	/**
	 * Only this field changes; the list ArrayAdapter got in the constructor stays as it was, while
	 * getCount, getItem and getView all read values.
	 */
	public void updateData(ArrayList<Subscription> values) {
		this.values = values;
	}
	
	@Override
	public int getCount() {
		return (values != null) ? values.size() : 0;
	}
	
	@Override
	public Subscription getItem(int position) {
		return (values != null && values.size() > position) ? values.get(position) : null;	
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
			
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and the recycled rowView passed in is not used.
		View cellView = inflater.inflate(R.layout.subscriptionitem, parent, false);
		
		if (position == 0) {
			// Sums unread over every entry, index 0 included; with counts 0, 2 and 3 the row reads
			// a total of 5 and turns bold.
			int unread = 0;
			for (int i=0; i<values.size(); i++) {
				unread = unread+values.get(i).getUnread();
			}
			TextView subName = cellView.findViewById(R.id.subscriptionName);
			if (unread > 0)
				subName.setTypeface(null, Typeface.BOLD);
			
			ImageView subImage=cellView.findViewById(R.id.subsIcon);
			subImage.setImageResource(R.drawable.ico_suscription_all);
			subName.setText("Un total de " + unread + " audios nuevos");
		} else {
			TextView subName = cellView.findViewById(R.id.subscriptionName);
			Subscription sus = values.get(position);
			if (sus.getUnread() > 0)
				subName.setTypeface(null, Typeface.BOLD);
			else
				subName.setTypeface(null, Typeface.NORMAL);

			subName.setText(values.get(position).getTitle() + " (" + values.get(position).getUnread() + ")");
		}
					
		return cellView;
		
	}
}
