/*
 * Lists SelectableFilter entries, where type -1 marks a group title and every other type is a
 * checkbox row in the group of that type. Checking a box makes its group act like radio buttons:
 * the tapped filter becomes selected, the rest of its type are cleared, and the list redraws.
 * getFilters hands back the same list, so callers read the selections from it.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.SelectableFilter;

import java.util.ArrayList;

public class FilterAdapter extends ArrayAdapter<SelectableFilter> {
	ArrayList<SelectableFilter> values;
	
	public static String TAG = "CategoryAdapter";
	
	Context context;
	
	public FilterAdapter(Context context,
			ArrayList<SelectableFilter> values) {
		super(context, R.layout.audioitem, values);
		this.context = context;
		this.values = values;
	}

	
	public int getCount() {
		return values!=null?values.size():0;
	}
	
	public SelectableFilter getItem(int position) {
		return (values!=null && values.size()>position)?values.get(position):null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rowView = null;
		
		if(values.get(position).getType()==-1) {
			rowView = inflater.inflate(R.layout.filtertitle, parent, false);
			TextView filterName = rowView.findViewById(R.id.filterName);
			filterName.setText(values.get(position).getText());
			
		} else {

			rowView = inflater.inflate(R.layout.filteritem, parent, false);
			TextView filterName = rowView.findViewById(R.id.filterName);
			filterName.setText(values.get(position).getText());

			CheckBox checkbox = rowView.findViewById(R.id.checkbox);
			
			// The position is kept on the checkbox so that the listener can find the entry it
			// belongs to.
			checkbox.setTag(position);
			
			SelectableFilter select = values.get(position);
			
			checkbox.setChecked(values.get(position).isSelected());
			
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int position = (Integer) buttonView.getTag();
					
					// Runs on checking and unchecking alike, so tapping a selected box leaves it
					// selected. Example: for filters of type 2 with ids 5 and 7, tapping id 7
					// selects 7 and clears 5, and filters of other types are left untouched.
					for(SelectableFilter filter:values) {
						if(filter.getType() == values.get(position).getType()) {
							if(values.get(position).getId()!=filter.getId()){
								filter.setSelected(false);
							} else
								values.get(position).setSelected(true);
						}
					}

					notifyDataSetChanged();
				}
			});
			
		}
		
		return rowView;
	}
	
	public ArrayList<SelectableFilter> getFilters() {
		return values;
	}
}
