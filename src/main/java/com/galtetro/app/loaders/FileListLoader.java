/*
 * Lists subfolders off the main thread and caches the last list. loadInBackground builds the list,
 * deliverResult caches it in files, onStartLoading returns the cached list and reloads only if
 * there is none or the content changed, and onReset drops the cache.
 */
package com.galtetro.app.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders inside a directory, for the download folder picker: first ".." (the parent) when
 * there is one, then the visible subfolders by name.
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
        // A null path gives an empty list, without even the parent entry.
        if (path == null) return result;
        File directory = new File(path);
        // A root directory has no parent, so it gets no ".." entry.
        if (directory.getParentFile() != null) result.add(new File(directory, ".."));
        // listFiles returns null when the path can't be listed, which leaves at most the ".."
        // entry.
        File[] children = directory.listFiles();
        if (children != null) {
            // Sorts ignoring case, so "b", "A", "c" become "A", "b", "c".
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) result.add(child);
            }
        }
        return result;
    }

    @Override
    public void deliverResult(List<File> data) {
        // The list is cached even while stopped, so the next start can hand it over.
        files = data;
        if (isStarted()) super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (files != null) deliverResult(files);
        if (takeContentChanged() || files == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        files = null;
    }
}
