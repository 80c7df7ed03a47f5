package com.galtetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the folder picker's list: one line per file, showing its name.
 */
public class FileListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<File> files = new ArrayList<>();

    public FileListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setFiles(List<File> newFiles) {
        files.clear();
        if (newFiles != null) {
            files.addAll(newFiles);
        }
        notifyDataSetChanged();
    }

    public void clearFiles() {
        files.clear();
        notifyDataSetChanged();
    }

    /** The file at [position], or null outside the list. */
    public File getFile(int position) {
        return position >= 0 && position < files.size() ? files.get(position) : null;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(files.get(position).getName());
        return view;
    }
}
