/*
 * Lets the user browse device directories and pick one as the app's download folder, returning it
 * to the caller as a file Uri. Each directory is listed by a FileListFragment placed in
 * android.R.id.content, and the fragment reports header, ".." and folder clicks back through
 * NavigationListener. The currentPath field is the shared state: navigation, the back stack
 * listener and saved instance state all update it, and it is also shown as the action bar title.
 * Selecting checks that the folder is writable, stores it in UserPreferences and finishes with
 * RESULT_OK, while Up at the first level or storage removal finishes with RESULT_CANCELED.
 */
package com.galtetro.app.ui.filexplorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.galtetro.app.R;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.ui.activity.BatchParentActivity;
import com.galtetro.app.util.DialogUtils;

import java.io.File;

/**
 * Activity to explorer and change the download folder of the app
 *
 */
public class FileExplorerActivity extends BatchParentActivity implements FragmentManager.OnBackStackChangedListener, FileListFragment.NavigationListener {

    /**
     * Absolute path of the directory being listed, kept in step with the title; saved and restored
     * under the "path" key.
     */
    private String currentPath;
    /**
     * Default download folder of the app.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/galtetro";

    // Detect unmounted storage devices (like SDCard)
    private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, getString(R.string.file_explorer_storage_removed), Toast.LENGTH_LONG).show();
            finishWithResult(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the first list; after recreation the fragment manager restores
        // the fragments and back stack itself, and adding again would stack a second list.
        if (savedInstanceState == null) {
            // Browsing starts at the download folder stored in the user preferences.
            currentPath = new UserPreferences(getApplication()).getDownloadFolder(getApplicationContext());
            addFileList();
        }else{
            currentPath = savedInstanceState.getString("path");
        }

        getSupportActionBar().setTitle(currentPath);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerStorageReceiver();
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterStorageReceiver();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.file_explorer_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up first unwinds one level of forward navigation; with an empty back stack it
                // leaves the screen as cancelled.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getSupportFragmentManager().popBackStack();
                } else{
                    finishWithResult(null);
                }
                return true;
            case R.id.select_directory:
                onSelectDirectory();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", currentPath);
    }


    /**
     * Added without a back stack entry, so this first fragment stays underneath and
     * onBackStackChanged reads its arguments once the stack is empty.
     */
    private void addFileList() {
        FileListFragment fileListFragment = FileListFragment.newInstance(currentPath);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fileListFragment)
                .commit();
    }


    /**
     * Entries are named with the path so onBackStackChanged can recover it; e.g. going from
     * /sdcard into /sdcard/Music records an entry named "/sdcard/Music".
     */
    private void navigateTo(File file, boolean addBackStack) {
        currentPath = file.getAbsolutePath();
        FileListFragment fileListFragment = FileListFragment.newInstance(currentPath);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fileListFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addBackStack) {
            ft.addToBackStack(currentPath);
        }
        ft.commit();
    }

    private void finishWithResult(File directory) {
        if (directory != null) {
            Uri uri = Uri.fromFile(directory);
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    /**
     * Regular files and paths that do not exist fail isDirectory, so they count as not writable.
     */
    private boolean isWritableDirectory(File file) {
        if (file.isDirectory()) {
            return file.canWrite();
        }
        else {
            return false;
        }
    }

    /**
     * Navigate into the selected directory
     */
    @Override
    public void onDirectoryClicked(File directory) {
        // Null and non-directory items are ignored; forward moves add a back stack entry so Back
        // returns to the previous folder.
        if (directory != null) {
            if (directory.isDirectory()){
                currentPath = directory.getAbsolutePath();
                getSupportActionBar().setTitle(currentPath);
                navigateTo(directory, true);
            }
        }
    }



    /**
     * Navigate to the parent directory
     */
    @Override
    public boolean onNavigateUp() {
        // Going to the parent replaces the list without a back stack entry; at the filesystem root
        // getParentFile is null and nothing changes. Always reports the event as handled.
        if (currentPath != null){
            File file = new File(currentPath);
            if (file.getParentFile() != null) {
                File upFile = file.getParentFile();
                currentPath = upFile.getAbsolutePath();
                getSupportActionBar().setTitle(currentPath);
                navigateTo(upFile, false);
            }
        }
        return true;
    }

    /**
     * Selects the current directory
     */
    @Override
    public void onSelectDirectory() {
        // An unwritable folder only shows an error dialog and keeps the screen open; a writable
        // one is persisted before the result is returned.
        File currentDirectory = new File(currentPath);
        if (!isWritableDirectory(currentDirectory)) {
            DialogUtils.showMessageDialog(this, R.string.error_dialog_title, R.string.file_explorer_no_permission, android.R.string.ok);
        }
        else {
            UserPreferences prefs = new UserPreferences(getApplication());
            prefs.setDownloadFolder(currentPath);
            finishWithResult(new File(currentPath));
        }
    }


    /**
     * Detect unmounting of storage like SDCard
     */
    private void registerStorageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file:// URI, so the filter needs the scheme to match
        intentFilter.addDataScheme("file");
        // Each onResume registers and each onPause unregisters, keeping the pair balanced.
        registerReceiver(storageReceiver, intentFilter);
    }


    private void unregisterStorageReceiver() {
        unregisterReceiver(storageReceiver);
    }

    /**
     * Update the title whenever a backstack entry change
     */
    @Override
    public void onBackStackChanged() {
        // The top entry's name is a path set by navigateTo; with 2 entries, index 1 gives the
        // folder now shown.
        int backstackEntries = getSupportFragmentManager().getBackStackEntryCount();
        if (backstackEntries > 0) {
            currentPath = getSupportFragmentManager().getBackStackEntryAt(backstackEntries - 1).getName();
        }
        else {
            // The first listed folder is the one shown again, with the path it was listed with.
            currentPath = getSupportFragmentManager().findFragmentById(android.R.id.content).getArguments().getString("path");
        }
        getSupportActionBar().setTitle(currentPath);
    }

}
