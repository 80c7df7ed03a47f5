/*
 * Turns a list of Category values into list rows of three kinds, chosen in getView from each
 * entry's id and image: a header row, a plain subcategory row, or a subcategory row whose title
 * gets a prefix. getCount and getItem accept a null list, returning 0 and null.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Category;

import java.util.ArrayList;

public class CategoryL2Adapter extends ArrayAdapter<Category> {
	ArrayList<Category> values;
	
	public static String TAG = "CategoryAdapter";
	
	Context context;
	
	public CategoryL2Adapter(Context context,
			ArrayList<Category> values) {
		super(context, R.layout.audioitem, values);
		this.context = context;
		this.values = values;
	}

	
	public int getCount() {
		return values!=null?values.size():0;
	}
	
	public Category getItem(int position) {
		// Positions at or past the end give null instead of throwing, but a negative position
		// still reaches values.get and throws.
		return (values!=null && values.size()>position)?values.get(position):null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowView = null;
		
		// An id of 0 marks a header, and any other id is a subcategory. Each call inflates a fresh
		// row, so nothing from an earlier row carries over.
		if(values.get(position).getId()==0) {
			
			rowView = inflater.inflate(R.layout.headercategories, parent, false);
			
			TextView catName = rowView.findViewById(R.id.categoryName);
			
			catName.setText(values.get(position).getTitle());
			
			
		} else {
			if(values.get(position).getImage()==R.drawable.transparente) {
				
				rowView = inflater.inflate(R.layout.subcategoryitem, parent, false);
				
				TextView catName = rowView.findViewById(R.id.categoryName);
				
				catName.setText(values.get(position).getTitle());
				
			} else {
			
				rowView = inflater.inflate(R.layout.subcategoryitem, parent, false);

				TextView catName = rowView.findViewById(R.id.categoryName);
				
				catName.setText("Todo en "+values.get(position).getTitle());
			}
			
		}
		
		return rowView;
	}
}
