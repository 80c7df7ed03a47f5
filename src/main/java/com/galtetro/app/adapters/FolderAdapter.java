package com.galtetro.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.galtetro.app.R;

import java.util.List;

/**
 * The download folders to choose from: one radio button per folder path; the button's tag is its
 * index in the list, and its taps (and its row's) go to the folder click listener.
 */
public class FolderAdapter extends ArrayAdapter<String> {

    private View.OnClickListener folderClickListener;

    public FolderAdapter(Context context, List<String> folders) {
        super(context, R.layout.adapter_folder, folders);
    }

    public void setOnFolderClickListener(View.OnClickListener listener) {
        this.folderClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.adapter_folder, parent, false);
        RadioButton button = view.findViewById(R.id.folderButton);
        button.setText(getItem(position));
        button.setTag(position);
        view.setTag(position);
        button.setOnClickListener(folderClickListener);
        view.setOnClickListener(folderClickListener);
        return view;
    }
}
