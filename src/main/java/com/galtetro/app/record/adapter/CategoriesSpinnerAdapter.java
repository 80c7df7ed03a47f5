/*
 * Shows each Category by its title in both the closed spinner and its drop-down list, reusing the
 * platform's simple spinner layouts.
 */
package com.galtetro.app.record.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtetro.app.data.Category;

import java.util.ArrayList;

/** The upload screen's category and subcategory choices, by title. */
public class CategoriesSpinnerAdapter extends ArrayAdapter<Category> {

    public CategoriesSpinnerAdapter(Activity context, ArrayList<Category> categories) {
        super(context, android.R.layout.simple_spinner_item, categories);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter fills the row's TextView from the item's toString(); withTitle then
        // overwrites that text with the title.
        return withTitle(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withTitle(super.getDropDownView(position, convertView, parent), position);
    }

    private View withTitle(View view, int position) {
        Category category = getItem(position);
        // A row that is not a TextView, or a row whose item is null, is returned as the base
        // adapter built it.
        if (view instanceof TextView && category != null) ((TextView) view).setText(category.getTitle());
        return view;
    }
}
