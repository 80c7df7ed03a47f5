/*
 * Keeps the one process-wide ordered list of Audio items for playback, with the index nowPlaying
 * pointing at the current item, and tells registered listeners when the list or that index
 * changes. play replaces the whole list and queue appends to it, while remove, move and
 * addNextToCurrent edit it and keep nowPlaying on a sensible item; getNextAudio and
 * getPreviousAudio step the index. Before an item is added it is looked up in the database, and if
 * the database holds it as DOWNLOADED it takes the stored file and image paths. When a change
 * comes with a context, the list is written back to the database, and CACHED items have their
 * database row and files deleted when they leave the list. Every index change clears the paused
 * flag and pause position before the listeners hear about it.
 */
package com.galtetro.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtetro.app.PlayerService;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.mgmt.DataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PlayList {

    /**
     * Download states matched against Audio.getDownloadstate; play and queue copy DOWNLOADED from
     * the database, and CACHED items are deleted from disk and database when they are removed or
     * cleared.
     */
    public static final int CACHED = 3;
    public static final int DOWNLOADED = 2;
    public static final int DOWNLOADING = 1;
    public static final int ONLINE = 0;

    private static final String TAG = "PlayList";

    /**
     * Created lazily by createInstance and then never replaced.
     */
    private static PlayList INSTANCE = null;

    /**
     * Both listener lists are created in the constructor and never set back to null.
     */
    ArrayList<OnListChangedListener> onListChangedListener = null;
    ArrayList<OnNowPlayingChangedListener> onNowPlayingChangedListener = null;
    OnSaveCurrentPlayPosition onSaveCurrentPlayPosition;
    OnPlayingAudioChangedListener onPlayingAudioChangedListener = null;

    private ArrayList<Audio> playlist;

    ArrayList<Audio> audiolistaux = new ArrayList<Audio>();

    /**
     * Index into playlist of the current item; -1 means none. It is not bounds-checked when set,
     * so readers test the range themselves.
     */
    private int nowPlaying = -1;
    /**
     * Reset to 0 and wasPaused reset to false each time the current item changes, through
     * OnNowPlayingChanged.
     */
    private int pausePos = 0;
    private int currentPosAudio = 0;
    private boolean wasPaused = false;
    /**
     * play sets this to false; otherwise it only changes through setEndPlaylist.
     */
    private boolean endPlaylist = false;

    private Radio mCurrentRadio;

    public void setEndPlaylist(boolean bEndPlaylist){
        this.endPlaylist = bEndPlaylist;
    }

    public boolean isEndPlaylist(){
        return this.endPlaylist;
    }

    /**
     * The synchronized check-then-create lets two threads calling getInstance at once end up with
     * the same instance.
     */
    private static synchronized void createInstance() {

        if (INSTANCE == null) {

            INSTANCE = new PlayList();

        }
    }

    public static PlayList getInstance() {

        createInstance();
        return INSTANCE;

    }

    private PlayList() {

        playlist = new ArrayList<Audio>();
        onNowPlayingChangedListener = new ArrayList<OnNowPlayingChangedListener>();
        onListChangedListener = new ArrayList<OnListChangedListener>();

    }

    /**
     * Returns null when nowPlaying is -1 or past the end, for example after everything has been
     * removed.
     */
    public Audio getActualAudio(){
        Audio actual=null;
        if(nowPlaying>=0&& nowPlaying<playlist.size()){
            try{
                actual=playlist.get(nowPlaying);
            }
            catch(Exception ex){ }
        }
        return actual;
    }

    /**
     * Refuses cloning, so getInstance stays the only way to reach a PlayList.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Returns the live list, so a caller that edits it changes the playlist without any listener
     * being told or the database being updated.
     */
    public ArrayList<Audio> getAudios() {
        return playlist;
    }

    /**
     * Radio mode depends only on mCurrentRadio and is independent of the playlist contents.
     */
    public boolean isPlayingRadio() {
        return mCurrentRadio != null;
    }

    public Radio getCurrentRadio() {
        return mCurrentRadio;
    }

    public void setCurrentRadio(Radio radio) {
        mCurrentRadio = radio;
    }

    /**
     * Moves the index forward and notifies the listeners before returning the item. At the end it
     * returns null and leaves the index alone; for example, with 3 items and nowPlaying 2, hasNext
     * is false.
     */
    public Audio getNextAudio() {
        Audio audio;
        if (hasNext()) {
            nowPlaying++;
            OnNowPlayingChanged();
            audio = playlist.get(nowPlaying);
        } else {
            audio = null;
        }
        return audio;
    }

    /**
     * Mirrors getNextAudio: at index 0 or -1 it returns null and nothing changes.
     */
    public Audio getPreviousAudio() {
        Audio audio;
        if (hasPrevious()) {
            nowPlaying--;
            OnNowPlayingChanged();
            audio = playlist.get(nowPlaying);
        } else {
            audio = null;
        }

        return audio;
    }

    /**
     * Linear search by id that stops at the first match and returns null if no item has that id.
     */
    public Audio getAudio(long idAudio) {
        Audio audio = new Audio();
        Audio audioEncontrado = null;
        boolean encontrado = false;

        Iterator<Audio> it = playlist.iterator();
        while (it.hasNext() && !encontrado) {
            audio = it.next();
            if (audio.getId() == idAudio) {
                audioEncontrado = audio;
                encontrado = true;
            }
        }

        return audioEncontrado;

    }

    /**
     * Index of the first item with that id, or -1.
     */
    public int getAudioPosition(long audioId) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getId() == audioId) {
                return i;
            }
        }

        return -1;
    }
    public int getNowPlaying() {
        return nowPlaying;
    }

    /**
     * The save callback runs before the index changes, so it still sees the item being left. There
     * is no bounds check, and listeners get a null audio for an out-of-range index.
     */
    public void setNowPlaying(int nowPlaying) {
        notifySaveCurrentPlayPosition();

        this.nowPlaying = nowPlaying;
        OnNowPlayingChanged();
    }

    public int getPausePos() {
        return pausePos;
    }

    public void setPausePos(int pausePos) {
        this.pausePos = pausePos;
    }

    /**
     * Only items whose file path starts with "http" are marked PLAY_ERROR. The null context means
     * listeners are told but nothing is stored. A bad index is caught and printed.
     */
    public void setError(int idx) {
        Log.d(TAG, "Set error to " + idx);
        try {
            Audio a = playlist.get(idx);
            if (a.getFile().startsWith("http")) {
                a.setPlaystate(Audio.PLAY_ERROR);
                OnListChanged(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the download state in memory only, with no listener call and no database write.
     */
    public void setStatus(int idx, int status) {
        Log.d(TAG, "Set error to " + idx);
        try {
            Audio a = playlist.get(idx);
            a.setDownloadstate(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isWasPaused() {
        return wasPaused;
    }

    public void setWasPaused(boolean wasPaused) {
        this.wasPaused = wasPaused;
    }


    /**
     * With nowPlaying -1 and a non-empty list this is true, so the next getNextAudio lands on
     * index 0.
     */
    public boolean hasNext() {
        return ((nowPlaying + 1) < playlist.size());
    }

    public boolean hasPrevious() {
        return (nowPlaying > 0);
    }

    public boolean isEmpty() {
        return (playlist == null || playlist.size() == 0);
    }

    /**
     * Wraps the single item in a one-item list, so the whole playlist is replaced by it.
     */
    public void play(Audio audio, Context context) {
        Log.d(TAG, "Setting to play: " + audio.getId());
        DataManager.writeToPlLog("Playlist.play, Sending to play one: " + audio.getId());
        ArrayList<Audio> audiolist = new ArrayList<Audio>();
        audiolist.add(audio);
        play(audiolist, context);
    }


    /**
     * Replaces the list. clear first deletes the CACHED items of the old list, then each new item
     * is checked against the database. With an empty audiolist nowPlaying still becomes 0,
     * listeners get a null audio, and the playing-audio listener does not fire.
     */
    public void play(ArrayList<Audio> audiolist, Context context) {
        this.endPlaylist=false;
        DataManager.writeToPlLog("Playlist.play<>, setting to play (one or) multi, count: " + audiolist.size());
        clear(context);
        for (Audio a : audiolist) {
            Audio checked = DatabaseHelper.getInstance().getAudio(a.getId());
            if (checked != null && checked.getDownloadstate() == DOWNLOADED) {
                a.setDownloadstate(DOWNLOADED);
                a.setFile(checked.getFile());
                a.setImage(checked.getImage());
            }

            audiolistaux.add(a);
        }
        // The objects passed in are the ones added, so the download state and paths updated above
        // are in the playlist too.
        playlist.addAll(audiolist);
        DataManager.writeToPlLog("Playlist.play<>, set into playlist:" + playlist);

        // Order of notification: the now-playing listeners first, then the list listeners (which
        // also store the list to the database), then the playing-audio listener for item 0.
        nowPlaying = 0;
        OnNowPlayingChanged();
        OnListChanged(context);
        onPlayingAudioChangedListener();
    }

    /**
     * Empties the list without touching nowPlaying or notifying anyone. For each CACHED item it
     * deletes the database row and then the audio, image and thumbnail files. A throw, such as
     * from a null path, skips the rest of that item's files but not the other items.
     */
    private void clear(Context context) {
        DataManager.writeToPlLog("Playlist.clear, clearing pl from mem");
        for (Audio audio : playlist) {
            if (audio.getDownloadstate() == CACHED) {
                DatabaseHelper.getInstance().deleteAudio(audio);
                audio.setPlayPosition(0);
                try {
                    Log.d(TAG, "Delete: " + audio.getFile() + "; " + audio.getImage() + "; " + audio.getThumbnail());
                    File file = new File(audio.getFile());
                    file.delete();
                    file = new File(audio.getImage());
                    file.delete();
                    file = new File(audio.getThumbnail());
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        playlist.clear();
    }

    /**
     * Appends without changing the current item, except that an empty selection (-1) moves to
     * index 0 with no now-playing notification.
     */
    public void queue(ArrayList<Audio> audiolist, Context context) {
        DataManager.writeToPlLog("Playlist.queue, appending into playlist:" + audiolist);
        Boolean found = false;
        ArrayList<Audio> finalAudiolist = new ArrayList<Audio>();
        for (Audio a : audiolist) {
            found = false;
            // Same DOWNLOADED lookup as play, done even for items that are then skipped as already
            // present.
            Audio checked = DatabaseHelper.getInstance().getAudio(a.getId());
            if (checked != null && checked.getDownloadstate() == DOWNLOADED) {
                a.setDownloadstate(DOWNLOADED);
                a.setFile(checked.getFile());
                a.setImage(checked.getImage());
            }

            // Audios already in the playlist are skipped
            for (Audio aplaylist : playlist) {
                if (a.getId() == aplaylist.getId()) {
                    found = true;
                    break;
                }
            }
            // Items are checked only against the playlist as it was before this call, so two
            // entries with the same id inside audiolist are both appended.
            if (!found) {
                audiolistaux.add(a);
                finalAudiolist.add(a);
            }
        }

        playlist.addAll(finalAudiolist);

        if (nowPlaying == -1 && playlist.size() > 0) {
            nowPlaying = 0;
        }
        DataManager.writeToPlLog("Playlist.queue, appending into playlist:" + playlist);
        // storePlaylist does not use its context, so the list is written here even when context is
        // null; OnListChanged writes it again only for a non-null context.
        storePlaylist(context);
        OnListChanged(context);
    }

    /**
     * Always returns item 0 whatever nowPlaying is, and as a side effect moves nowPlaying from -1
     * to 0 without telling any listener.
     */
    public Audio getFirstAudio() {
        Audio audio = null;
        if (playlist.size() > 0) {
            if (nowPlaying < 0) {
                nowPlaying = 0;
            }
            audio = playlist.get(0);
        }
        return audio;
    }

    public Audio getLastAudio() {
        Audio audio = null;
        if (playlist.size() > 0) {
            audio = playlist.get(playlist.size() - 1);
        }
        return audio;
    }

    /**
     * Items are found by indexOf, and nowPlaying is shifted for each removal before it. Example:
     * list [A,B,C,D] with C current, removing [C,A]: C sets removPos 2 and nowPlaying -1; A, at 0
     * and before removPos, makes removPos 1; in [B,D], index 1 is D, the item that followed C.
     */
    public void remove(ArrayList<Audio> toRemove, Context context) {
        boolean removedCurrent = false;
        int removPos = 0;

        for (Audio audio : toRemove) {
            int idx = playlist.indexOf(audio);

            if (nowPlaying == idx) {
                removedCurrent = true;
                removPos = nowPlaying;
                nowPlaying = -1;
            } else if (nowPlaying > idx) {
                nowPlaying--;
            } else if (removedCurrent && idx < removPos) {
                removPos--;
            }
            if (audio.getDownloadstate() == CACHED) {
                DatabaseHelper.getInstance().deleteAudio(audio);
                Log.d(TAG, "Delete: " + audio.getFile() + "; " + audio.getImage() + "; " + audio.getThumbnail());
                File file = new File(audio.getFile());
                file.delete();
                file = new File(audio.getImage());
                file.delete();
                file = new File(audio.getThumbnail());
                file.delete();
            }
            playlist.remove(audio);
        }

        // Only an emptied list clears the paused flag here, but the pause position is always
        // reset.
        if (playlist.size() == 0) {
            this.setWasPaused(false);
        }
        setPausePos(0);
        // Read before the list listeners run; it decides whether the now-playing listeners see the
        // new index or -1.
        boolean tmpPlaying = PlayerService.isPlaying();
        OnListChanged(context);

        // removPos is clamped to the last index, so removing the last item moves back by one, and
        // emptying the list gives -1. When the player was not playing, listeners get -1 with a
        // null audio and the playing-audio listener is skipped, and only then is nowPlaying set.
        if (removedCurrent) {
            if (removPos >= playlist.size()) {
                removPos = removPos - 1;
            }

            if (tmpPlaying) {
                nowPlaying = removPos;
            }
            OnNowPlayingChanged();

            onPlayingAudioChangedListener();

            nowPlaying = removPos;
        }
    }

    /**
     * nowPlaying is set to -1 before clear, so the now-playing listeners get -1 and a null audio,
     * and the playing-audio listener does not fire.
     */
    public void removeAll(Context context) {
        nowPlaying = -1;
        clear(context);
        this.setWasPaused(false);
        setPausePos(0);
        OnListChanged(context);

        OnNowPlayingChanged();
        onPlayingAudioChangedListener();

    }

    /**
     * fromSelectedAudio is passed to the playing-audio listener, which only fires when position is
     * inside the list.
     */
    public void playPosition(int position, boolean fromSelectedAudio) {
        setNowPlaying(position);
        onPlayingAudioChangedListener(fromSelectedAudio);
    }

    public void playPosition(int position) {
        playPosition(position, false);
    }

    /**
     * Returns null for a position past the end; a negative position still reaches ArrayList.get,
     * which throws.
     */
    public Audio getAudio(int position) {
        if (playlist == null || playlist.size() <= position) {
            return null;
        }

        return playlist.get(position);
    }

    /**
     * Inserts first and then removes the old slot, and the current item is found again by indexOf
     * afterwards. Example: [A,B,C,D] moving 1 to 3 adds at 4 giving [A,B,C,D,B], then removes
     * index 1, giving [A,C,D,B]. Bad positions throw and are logged in the catch.
     */
    public void move(int from_position, int to_position, Context context) {
        try {
            Audio playing = null;
            if (nowPlaying >= 0) {
                playing = playlist.get(nowPlaying);
            }
            Audio aux = playlist.get(from_position);

            DataManager.writeToPlLog("PlayList, moving audio " + aux.getId() + " from " + from_position + " to " + to_position);

            if (from_position > to_position) {
                //Estamos subiendo en la lista
                playlist.add(to_position, aux);
                playlist.remove(from_position + 1);
            } else {
                //Estamos bajando en la lista
                playlist.add(to_position + 1, aux);
                playlist.remove(from_position);
            }
            if (nowPlaying >= 0) {
                nowPlaying = playlist.indexOf(playing);
            }
            OnListChanged(context);
        } catch (Exception e) {
            DataManager.writeToPlLog("PlayList, problem moving audio: " + DataManager.stackTraceToString(e));
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, the audio is inserted at the current index (before the current item) and
     * then played. Example: [A,B,C] with B current, adding D gives [A,D,B,C] and plays index 1. An
     * existing copy, the last match by id, is removed first. Nothing happens when nowPlaying is
     * -1.
     */
    public void addNextToCurrent(Context context, Audio audio) {
        if (nowPlaying >= 0) {
            int pos = 0;
            int idx = -1;

            for (Audio a : playlist) {
                if (a.getId() == audio.getId()) {
                    idx = pos;
                }
                pos++;
            }
            if (idx > -1) {
                playlist.remove(idx);
                if (idx < nowPlaying) {
                    nowPlaying--;
                }
            }
            playlist.add(nowPlaying, audio);
            nowPlaying++;

            // The list is stored and announced before playPosition changes the current item.
            OnListChanged(context);
            playPosition(nowPlaying - 1);
        }
    }

    public int size() {
        return playlist.size();
    }

    /**
     * Rewrites the whole stored playlist: all rows are deleted, then each item is added with its
     * position 0..n-1. The context is not used.
     */
    public void storePlaylist(Context context) {
        DatabaseHelper.getInstance().deletePlaylist();

        DataManager.writeToPlLog("Playlist.storePlaylist, deleted all from db");
        int i = 0;
        for (Audio a : playlist) {
            DatabaseHelper.getInstance().addAudioPlaylist(a, i++);
            DataManager.writeToPlLog("Playlist.storePlaylist, added to db: " + a.getId());
        }
    }

    /**
     * Replaces the list object itself, so a list obtained earlier from getAudios no longer tracks
     * changes. No listener is told and nowPlaying is left as it was.
     */
    public void restorePlaylist(Context context) {
        DataManager.writeToPlLog("Playlist.restorePlaylist, restoring playlist");
        this.playlist = (ArrayList<Audio>) DatabaseHelper.getInstance().getPlaylist();
        DataManager.writeToPlLog("Playlist.restorePlaylist, restored " + playlist.size() + " elements");
    }

    /**
     * Reads the saved index from the "GaltetroApp" preferences, defaulting to 0. An index past the
     * end falls back to 0. Going through setNowPlaying runs the save callback and the listeners.
     */
    public void restoreNowPlaying(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("GaltetroApp", Context.MODE_PRIVATE);
        int playing = prefs.getInt("nowPlaying", 0);
        if (playing >= playlist.size()) {
            setNowPlaying(0);
        } else {
            setNowPlaying(playing);
        }
    }

    public void notifySaveCurrentPlayPosition() {
        if (onSaveCurrentPlayPosition != null) {
            onSaveCurrentPlayPosition.onSaveCurrentPlayPosition();
        }
    }

    /**
     * ArrayList allows the same listener to be added twice, and it is then called twice.
     */
    public void addOnListChangeListener(OnListChangedListener listener) {
        this.onListChangedListener.add(listener);
    }

    public void removeOnListChangeListener(OnListChangedListener listener) {
        this.onListChangedListener.remove(listener);
    }

    public void addOnNowPlayingChangedListener(OnNowPlayingChangedListener listener) {
        this.onNowPlayingChangedListener.add(listener);
        Log.e(TAG, "Add listener");
    }

    public void removeOnNowPlayingChangedListener(OnNowPlayingChangedListener listener) {
        this.onNowPlayingChangedListener.remove(listener);
    }

    /**
     * Uses the same class lock that guards the call in onPlayingAudioChangedListener(boolean).
     */
    public void setOnPlayingAudioChangedListener(OnPlayingAudioChangedListener listener) {
        synchronized (PlayList.class) {
            onPlayingAudioChangedListener = listener;
        }
    }

    public OnSaveCurrentPlayPosition getOnSaveCurrentPlayPosition() {
        return onSaveCurrentPlayPosition;
    }


    public void setOnSaveCurrentPlayPosition(OnSaveCurrentPlayPosition listener) {
        onSaveCurrentPlayPosition = listener;
    }

    public interface OnSaveCurrentPlayPosition {
        public abstract void onSaveCurrentPlayPosition();
    }

    public interface OnListChangedListener {
        public abstract void onListChanged(PlayList pl);
    }

    /**
     * audio is null whenever nowPlaying is outside the list.
     */
    public interface OnNowPlayingChangedListener {
        public abstract void onNowPlayingChanged(int nowPlaying, Audio audio);
    }

    public interface OnPlayingAudioChangedListener {
        public abstract void onPlayingAudioChangedListener(
                int nowPlaying, Audio audio, boolean fromSelectedAudio);
    }

    /**
     * A non-null context means the list is stored before listeners are told; setError passes null
     * so that it only notifies.
     */
    private void OnListChanged(Context context) {
        if (context != null) {
            storePlaylist(context);
        }

        if (onListChangedListener != null) {
            Log.d(TAG, "Notifying OnListChanged");
            for (OnListChangedListener onlcl : onListChangedListener) {
                onlcl.onListChanged(this);
            }
        } else {
            Log.d(TAG, "No one to notify OnListChanged");
        }
    }

    /**
     * Each listener gets the current index and, when that index is inside the list, its item;
     * otherwise it gets a null audio.
     */
    public void notifyOnNowPlayingChangedListeners() {
        if (onNowPlayingChangedListener != null) {
            for (OnNowPlayingChangedListener onpcl : onNowPlayingChangedListener) {
                if (nowPlaying >= 0 && playlist.size() > 0 && nowPlaying < playlist.size()) {
                    onpcl.onNowPlayingChanged(nowPlaying, playlist.get(nowPlaying));
                } else {
                    onpcl.onNowPlayingChanged(nowPlaying, null);
                }
            }

        }
    }

    private void OnNowPlayingChanged() {
        this.setWasPaused(false);
        setPausePos(0);
        notifyOnNowPlayingChangedListeners();
    }

    /**
     * Does nothing unless nowPlaying is inside the list. The null check is repeated inside the
     * lock because setOnPlayingAudioChangedListener may clear the listener between the outer check
     * and the call.
     */
    private void onPlayingAudioChangedListener(boolean fromSelectedAudio) {
        if (nowPlaying >= 0 && playlist.size() > nowPlaying) {
            if (onPlayingAudioChangedListener != null) {
                synchronized (PlayList.class) {
                    if (onPlayingAudioChangedListener != null)
                        onPlayingAudioChangedListener.onPlayingAudioChangedListener(
                                nowPlaying, playlist.get(nowPlaying), fromSelectedAudio
                        );
                }
            } else {
                if (onPlayingAudioChangedListener != null) {
                    synchronized (PlayList.class) {
                        if (onPlayingAudioChangedListener != null)
                            onPlayingAudioChangedListener.onPlayingAudioChangedListener(
                                    nowPlaying, null, fromSelectedAudio
                            );
                    }

                }
            }
        }
    }

    private void onPlayingAudioChangedListener() {
        onPlayingAudioChangedListener(false);
    }
}
