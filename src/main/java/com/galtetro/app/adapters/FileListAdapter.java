/*
 * Lists folders for a folder picker, one line per entry showing the File's name. The adapter owns
 * its list: setFiles copies the given entries into it, clearFiles empties it, and both trigger a
 * redraw.
 */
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

/** The folders of the download folder picker, by name (".." for the parent). */
public class FileListAdapter extends BaseAdapter {

    private final Context context;
    private final List<File> files = new ArrayList<>();

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public void setFiles(List<File> newFiles) {
        files.clear();
        // A null list just leaves the picker empty.
        if (newFiles != null) files.addAll(newFiles);
        notifyDataSetChanged();
    }

    public void clearFiles() {
        files.clear();
        notifyDataSetChanged();
    }

    /** The folder at the position, null outside the list. */
    public File getFile(int position) {
        // The bounds check makes an out-of-range position return null instead of throwing an
        // IndexOutOfBoundsException.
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
        // Ids are positions, so they don't stay the same across setFiles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 holds the single text1 TextView filled below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(files.get(position).getName());
        return view;
    }
}
