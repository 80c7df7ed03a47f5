/*
 * Shows the contents of one directory, taken from the "path" argument, and turns taps into
 * NavigationListener calls on the host activity, which must implement that interface. A selectable
 * header row sits at list position 0 and selects the current directory, so file rows are shifted
 * by one. The files are loaded asynchronously by a FileListLoader started in onActivityCreated and
 * handed to a FileListAdapter when loading finishes.
 */
package com.galtetro.app.ui.filexplorer;

import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.adapters.FileListAdapter;
import com.galtetro.app.loaders.FileListLoader;
import com.galtetro.app.ui.widget.GaltetroListView;

import java.io.File;
import java.util.List;

/**
 * Fragment to show the content of a describe directory
 *
 */
public class FileListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<File>> {

    /**
     * Created in onActivityCreated; receives each loaded file list.
     */
    private FileListAdapter adapter;
    private String currentPath;
    /**
     * Lives in the header row and shows the listed path.
     */
    private TextView subtitleView;

    /**
     * Defines the events to notify to the activity when is necessary to navigate into a directory
     */
    public interface NavigationListener{
        /**
         * The fragment ignores the returned value.
         */
        public boolean onNavigateUp();
        public void onDirectoryClicked(File directory);
        public void onSelectDirectory();
    }


    /**
     * The "path" key is the same one FileExplorerActivity reads back from the first fragment's
     * arguments.
     */
    public static FileListFragment newInstance(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);

        // Inflated without a parent because the ListView adds it as a header below.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_select_folder, null, false);
	subtitleView = footerView.findViewById(R.id.subtitle);

        ListView listView = view.findViewById(android.R.id.list);
        // Added as a selectable header, so it is list position 0 and its clicks reach
        // onListItemClick.
        listView.addHeaderView(footerView, null, true);
        if(listView instanceof GaltetroListView){
	    ((GaltetroListView)listView).setScreen("filelistfragment");
	}
	
    	return view;
    }

    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	// Without arguments, the external storage root is listed.
	currentPath = (getArguments() != null) ? getArguments().getString("path") : Environment.getExternalStorageDirectory().getAbsolutePath();
        subtitleView.setText(currentPath);
        adapter = new FileListAdapter(getActivity());
        setListAdapter(adapter);
        // The fragment's own loader manager is scoped to this fragment, so a new fragment never
        // gets the previous directory's loader and the loader is destroyed with the fragment.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }



    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the header; file rows map to adapter index position - 1, so position 3
        // reads adapter.getFile(2).
        if(position == 0){
            ((NavigationListener)getActivity()).onSelectDirectory();
        }
        else{
            File item = adapter.getFile(position - 1);
            if(item != null){
                // The parent entry is recognised by its name "..".
                if(item.getName().equals("..")){
                    ((NavigationListener)getActivity()).onNavigateUp();
                }
                else{
                    currentPath = item.getAbsolutePath();
                    ((NavigationListener) getActivity()).onDirectoryClicked(item);
                }
            }
        }
    }



    @Override
    public Loader<List<File>> onCreateLoader(int id, Bundle args) {
        // Uses currentPath read in onActivityCreated; initLoader with id 0 creates this loader
        // once per fragment.
        return new FileListLoader(getActivity(), currentPath);
    }



    @Override
    public void onLoadFinished(Loader<List<File>> loader, List<File> data) {
        showFiles(loader, data);
    }


    /**
     * Show the elements found in the directory
     */
    public void showFiles(Loader<List<File>> loader, List<File> files){
        adapter.setFiles(files);
    }


    @Override
    public void onLoaderReset(Loader<List<File>> loader) {
        // Empties the adapter so it holds no list from a reset loader.
        adapter.clearFiles();
    }

}
