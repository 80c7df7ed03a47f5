package com.galtetro.app.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the entries of one directory for the folder picker, sorted by name; a ".." entry (the
 * parent directory) comes first when the directory has a parent. An unreadable or missing path
 * gives only that entry.
 */
public class FileListLoader extends AsyncTaskLoader<List<File>> {

    private final String path;
    private List<File> files;

    public FileListLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    @Override
    public List<File> loadInBackground() {
        List<File> result = new ArrayList<>();
        File directory = new File(path);
        if (directory.getParentFile() != null) {
            result.add(new File(directory, ".."));
        }
        File[] entries = directory.listFiles();
        if (entries != null) {
            Arrays.sort(entries, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            result.addAll(Arrays.asList(entries));
        }
        return result;
    }

    @Override
    public void deliverResult(List<File> data) {
        files = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (files != null) {
            deliverResult(files);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        files = null;
    }
}
