/*
 * Draws the navigation menu from MenuOption entries and reuses recycled rows through a ViewHolder.
 * The row whose index equals menuPosition is drawn as selected, with the option's selected icon
 * and white text. The others use the normal icon and the menu_item_color colour, which the
 * constructor reads once.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.MenuOption;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuOption> {

	public static String TAG = "MenuAdapter";
	
	private ArrayList<MenuOption> values;
	private LayoutInflater mInflater;
	private int menuPosition=0;
	private int menuItemColor;
	

	public int getMenuPosition() {
		return menuPosition;
	}
	public void setMenuPosition(int menuPosition) {
		// Only stores the index. The highlight moves when the list next redraws its rows.
		this.menuPosition = menuPosition;
	}
	public MenuAdapter(Context context,
			ArrayList<MenuOption> values) {
		super(context, R.layout.audioitem, values);
		this.values = values;
		this.mInflater = LayoutInflater.from(context);
		menuItemColor = context.getResources().getColor(R.color.menu_item_color);
	}

	public int getCount() {
		return values!=null?values.size():0;
	}

	public MenuOption getItem(int position) {
		return (values!=null && values.size()>position)?values.get(position):null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
	     
	      // Recycled rows carry their ViewHolder in the tag, which saves the findViewById lookups.
	      if (convertView == null) {
	      
	       convertView = mInflater.inflate(R.layout.menuitem, parent, false);
	       holder = new ViewHolder();
	       holder.optionName = convertView.findViewById(R.id.optionName);
	       holder.optionImage = convertView.findViewById(R.id.thumbnail);
	       holder.separator = convertView.findViewById(R.id.menuseparator);
	       convertView.setTag(holder);
       } else {
	      
	       holder = (ViewHolder) convertView.getTag();
      }
	 
	
		MenuOption option = values.get(position);
		holder.optionName.setText(option.getName());

		int optionImage = 0;
		// Both branches set the icon and the text colour, so a recycled row never keeps the look
		// of the row it showed before.
		if(menuPosition == position) {
			optionImage = option.getSelectedResourceId();
			holder.optionName.setTextColor(Color.WHITE);
		} else {
			optionImage = option.getResourceId();
			holder.optionName.setTextColor(menuItemColor);
		}
		holder.optionImage.setImageResource(optionImage);
		
		// Only the sixth entry, index 5, shows the separator, whatever option sits there.
		if(position==5) {
			holder.separator.setVisibility(View.VISIBLE);
		} else {
			holder.separator.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	
	static class ViewHolder {
		
		TextView optionName;
		ImageView optionImage;
		View separator;
		
	}
}
