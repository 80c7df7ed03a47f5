/*
 * Builds the "more options" menu for a single audio and carries out whichever entry the user
 * picks. showOptionDialog chooses a menu layout from the server status and the list page, then
 * shows it as a PopupMenu on API 14 and later or as an AlertDialog list on older devices. Both
 * paths send the chosen item to menuItemClick, which adds the audio to the playlist or the pending
 * list, opens the podcast or info screen, shares the audio, or deletes it. The constructor
 * arguments and the audio passed to setListableAudio are kept in fields and read later by those
 * click actions.
 */
package com.galtetro.app.data;

import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.view.menu.MenuBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.PlayerActivity;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.explore.PodcastActivity;
import com.galtetro.app.interfaces.OnDownloadManager;
import com.galtetro.app.interfaces.OnMenuMoreListener;
import com.galtetro.app.interfaces.OnStartActivityListener;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.view.AudioAdapter;
import com.galtetro.app.view.ListableAudio;

import java.util.ArrayList;

public class MenuMoreSelector {
    /**
     * Compared against AudioAdapter page constants both to pick the menu layout and to change how
     * some actions behave.
     */
    private int listPage;
    private Audio mAudio;
    private ListableAudio listableAudio;
    private OnStartActivityListener startActivityListener;
    private MultiManager multimgr;
    private String stringPage;
    private OnMenuMoreListener menuMoreListener;
    private OnDownloadManager downloadManager;

    /**
     * Passes 0 as listPage, so the layout is chosen by comparing 0 with the AudioAdapter page
     * constants.
     */
    public MenuMoreSelector(Audio mAudio, OnStartActivityListener startActivityListener, MultiManager multimgr, String stringPage, OnMenuMoreListener menuMoreListener, OnDownloadManager downloadManager) {
        this(0, mAudio, startActivityListener, multimgr, stringPage, menuMoreListener, downloadManager);
    }

    public MenuMoreSelector(int listPage, Audio mAudio, OnStartActivityListener startActivityListener, MultiManager multimgr, String stringPage, OnMenuMoreListener menuMoreListener, OnDownloadManager downloadManager) {
        this.listPage = listPage;
        this.mAudio = mAudio;
        this.startActivityListener = startActivityListener;
        this.multimgr = multimgr;
        this.stringPage = stringPage;
        this.menuMoreListener = menuMoreListener;
        this.downloadManager = downloadManager;
    }

    /**
     * Only the delete action reads this value, passing it to menuMoreListener.deleteAudio; if it
     * was never set, null is passed.
     */
    public void setListableAudio(ListableAudio listableAudio) {this.listableAudio = listableAudio;}

    /**
     * Always returns true, whichever way the menu is shown; the choice of item is handled later
     * and asynchronously by menuItemClick.
     */
    public Boolean showOptionDialog(final Context context, View v){
        GaltetroApplication app = (GaltetroApplication) context.getApplicationContext();
        // A null status is treated as "not down", so the page-based layouts are still used.
        ServerStatusResponse serverStatus = GaltetroApplication.getServerStatusResponse();

        int menuId;
        // Server status is checked first, so a DOWN server overrides every page; for example, on
        // the history page with the server down, more_menu_server_down is inflated.
        if(serverStatus != null && serverStatus.getStatus() == ServerStatus.DOWN)
            menuId = R.menu.more_menu_server_down;
        else if(listPage == AudioAdapter.PENDINGPAGE)
            menuId = R.menu.more_menu_pending_page;
        else if (listPage == AudioAdapter.HISTORYPAGE)
            menuId = R.menu.more_menu_history;
        else if(listPage == AudioAdapter.SURPRISE)
            menuId = R.menu.more_menu_surprise;
        else
            menuId = R.menu.more_menu;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PopupMenu ppmenu = new PopupMenu(context, v);
            ppmenu.getMenuInflater().inflate(menuId, ppmenu.getMenu());
            ppmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return menuItemClick(context, item);
                }
            });
            ppmenu.show();
        }else {
            // The MenuBuilder is never displayed; it only holds the inflated items so their titles
            // and ids can be read. It is final so the click listener can reach it.
            final Menu menu = new MenuBuilder(context);
            MenuInflater inflater = new MenuInflater(context);
            inflater.inflate(menuId, menu);

            // Titles are copied in menu order, so position i in the dialog list maps back to
            // menu.getItem(i).
            String[] stringItems = new String[menu.size()];
            for(int i = 0; i < menu.size(); i++)
                stringItems[i] = menu.getItem(i).getTitle().toString();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(mAudio.getTitle());
            builder.setItems(stringItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if(item < menu.size()) {
                        MenuItem i = menu.getItem(item);
                        menuItemClick(context, i);
                    }

                }
            });
            builder.show();
        }
        return true;
    }

    /**
     * Returns true for the five item ids handled below and false for any other, so the popup
     * treats unknown items as unhandled.
     */
    private boolean menuItemClick(Context context, MenuItem item){
        /* Mark as read */
        if(listPage == AudioAdapter.SUBSCRIPTIONPAGE &&
                (item.getItemId() == R.id.add_playlist || item.getItemId() == R.id.add_my_audios)){

            DataManager dm = new DataManager(context);
            LoginManager lm = new LoginManager(context);
            dm.markAsReadAudio(lm.getSessionID(), mAudio.getId() + "");
        }

        switch (item.getItemId()) {
            case R.id.add_playlist:
                EasyTracker.getInstance(context).send(MapBuilder.createEvent("audio", "playlist", stringPage, null).build());
                PlayList playlist = PlayList.getInstance();
                ArrayList<Audio> toAdd = new ArrayList<Audio>();
                toAdd.add(mAudio);
                // After queueing, playback starts only if the playlist holds exactly one audio.
                // For example, adding to an empty playlist gives size 1 and plays it, while adding
                // to a playlist of 3 gives 4 and only queues it.
                playlist.queue(toAdd, context);
                Log.d("Menu", "Playlist size" + playlist.getAudios().size());
                //Si es el primero
                if (playlist.getAudios().size() == 1){

                    playlist.play(playlist.getAudio(0), context);
                }
                Toast.makeText(context, "Audio añadido a la cola", Toast.LENGTH_LONG).show();
                return true;
            case R.id.add_my_audios:
                EasyTracker.getInstance(context).send(MapBuilder.createEvent("audio", "my audios", stringPage, null).build());
                DataManager dm = new DataManager(context);
                LoginManager lm = new LoginManager(context);
                ArrayList<String> audioIDs = new ArrayList<String>();
                audioIDs.add(Long.toString(mAudio.getId()));
                // The pending list call takes a list of id strings, so the single id is wrapped in
                // a list; downloadManager is handed on to DataManager for what follows.
                dm.addToPending(lm.getSessionID(), audioIDs, "false", downloadManager);
                Toast.makeText(context, "Añadido a MIS AUDIOS para escuchar más tarde", Toast.LENGTH_LONG).show();
                dm.getPrefs();
                return true;
            case R.id.see_podcast:
                EasyTracker.getInstance(context).send(MapBuilder.createEvent("audio", "podcast", stringPage, null).build());
                // Any multi-selection is cleared before leaving for the podcast screen;
                // startActivityListener is optional and is checked for null.
                multimgr.clearSelection();
                if(startActivityListener != null)
                    startActivityListener.onActivityStarted();
                Intent podcastIntent = new Intent(context, PodcastActivity.class);
                // The podcast id is stored as an int extra, so the receiving activity has to read
                // it back as an int.
                podcastIntent.putExtra("podcastid", (int) mAudio.getPodcastid());
                podcastIntent.putExtra("extra_podcast_title", mAudio.getPodcasttitle());
                context.startActivity(podcastIntent);
                return true;
            case R.id.see_info:
                EasyTracker.getInstance(context).send(MapBuilder.createEvent("audio", "info", stringPage, null).build());
                if(startActivityListener != null)
                    startActivityListener.onActivityStarted();
                Intent intent = new Intent(context, PlayerActivity.class);
                // Opens PlayerActivity with the player hidden; passing mAudio as an extra requires
                // it to be Parcelable or Serializable.
                intent.putExtra("extra_show_player", false);
                intent.putExtra("extra_audio", mAudio);
                context.startActivity(intent);
                return true;
            case R.id.share:
                EasyTracker.getInstance(context).send(MapBuilder.createEvent("audio", "share", stringPage, null).build());
                // With a null audio nothing is shared, yet the item still counts as handled.
                if(mAudio != null) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, mAudio.getShareurl());
                        context.startActivity(Intent.createChooser(sendIntent, "Compartir audio"));
                    } catch (Exception e) {
                        // Any failure while building or starting the share chooser shows an error
                        // alert whose OK button only closes it.
                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setTitle("Error al compartir");
                        alertDialog.setMessage("No ha sido posible compartir el audio");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setIcon(R.drawable.icon);
                        alertDialog.show();
                    }
                }
                return true;
            case R.id.delete:
                EasyTracker.getInstance(context).send(MapBuilder.createEvent("audio", "delete contextual", stringPage, null).build());
                DataManager dm1 = new DataManager(context);
                LoginManager lm1 = new LoginManager(context);

                // Deleting works only while online; offline, a toast is shown and neither the list
                // nor the listener is touched.
                if (dm1.isOnline()) {

                    // History deletion removes the cached "getListenedAudios" content and the
                    // local listened-audio row before asking the server to drop the id.
                    if(listPage == AudioAdapter.HISTORYPAGE){
                        dm1.deleteCachedContent("getListenedAudios");
                        DatabaseHelper db = DatabaseHelper.getInstance();
                        db.deleteListenedAudio(mAudio);

                        ArrayList<String> audiosId = new ArrayList<String>();
                        audiosId.add(Long.toString(mAudio.getId()));
                        dm1.deleteFromHistory(lm1.getSessionID(), audiosId);
                    }else{
                        dm1.deleteFromMyAudios(mAudio);
                    }
                    // The listener is told on both branches, right after the delete calls are
                    // made, so the row can be removed from the list.
                    if(menuMoreListener != null)
                        menuMoreListener.deleteAudio(listableAudio);

                }else{
                    Toast.makeText(context, R.string.audio_no_remove_in_offline_mode, Toast.LENGTH_LONG).show();
                }
                return true;
        }
        return false;
    }
}
