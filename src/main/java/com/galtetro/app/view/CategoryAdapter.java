/*
 * Shows a list of Category entries, choosing one of three row layouts per item. An id of 0 gives a
 * header row, an image equal to the transparente drawable gives an indented subcategory row, and
 * anything else gives a row with icon and title. getCount treats a null list as empty, and getItem
 * returns null for positions past the end.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Category;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {
	
	public static String TAG = "CategoryAdapter";
	
	Context context; 
    ArrayList<Category> values;
    
	public CategoryAdapter(Context context, ArrayList<Category> values) {
		super(context, R.layout.audioitem, values);
	    this.context = context; 
		this.values = values;
	}
	
	@Override
	public int getCount() {
		return (values != null)?values.size():0;
	}
	
	@Override
	public Category getItem(int position) {
		return (values != null && position < values.size())?
				values.get(position):null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	   // Every call inflates a new view, and convertView is never reused.
	   View rowView; 
	   LayoutInflater inflater = (LayoutInflater)
	   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
	   // The checks run in order, so id 0 makes a header even when the image is transparente.
	   if(values.get(position).getId() == 0) {
	      rowView = inflater.inflate(R.layout.headercategories, parent, false);
	      TextView catName = rowView.findViewById(R.id.categoryName);
	      catName.setText(values.get(position).getTitle());
	   } else if(values.get(position).getImage() == R.drawable.transparente) {
		  rowView = inflater.inflate(R.layout.subcategoryitem, parent, false);
		  TextView catName = rowView.findViewById(R.id.categoryName);
		  // The "  ·  " prefix marks subcategories under their parent category.
		  catName.setText("  ·  "+values.get(position).getTitle());
	   } else {
	      rowView = inflater.inflate(R.layout.categoryitem, parent, false);
	      TextView catName = rowView.findViewById(R.id.categoryName);
	      ImageView imageView = rowView.findViewById(R.id.thumbnail);
	      imageView.setImageResource(values.get(position).getImage());
	      catName.setText(values.get(position).getTitle());
	   } 	   
	   
	   return rowView; 
	} 
}
