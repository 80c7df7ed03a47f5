/*
 * Wraps one private SharedPreferences file and a single reused Editor, committing synchronously
 * after every write. It stores a download folder, a version number, a surprise flag, two-way
 * audio/download id lookups, a comma-separated queue of subscription ids and per-subscription
 * "option:id" strings. Readers return fixed defaults when a key is missing.
 */
package com.galtetro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.galtetro.app.ui.filexplorer.FileExplorerActivity;

import java.util.ArrayList;

public class UserPreferences {

    public static final String PREFS_NAME = "GaltetroApp";

    private static final String PREF_NEW_VERSION = "new_version";
    private static final String PREF_DOWNLOAD_FOLDER = "pref_download_folder";
    private static final String PREF_AUDIO = "audio_";
    private static final String PREF_DOWNLOAD = "download_";
    private static final String PREF_SUBS_DOWNLOAD = "subs_download_";
    private static final String PREF_SUBSCRIPTIONS = "pref_subscription";
    private static final String PREF_SURPRISE = "pref_surprise";

    private SharedPreferences mSharedPrefs;
    private SharedPreferences.Editor mEditor;

    public UserPreferences(Context context) {
        mSharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPrefs.edit();
    }

    /**
     * Wipes every key in this file, including the id mappings and the subscription queue.
     */
    public void clear() {
        mEditor.clear().commit();
    }

    /**
     * Option 1 deletes the entry instead of storing it. Because the reader defaults to "1:0", a
     * deleted entry reads back as option 1 with id 0. Option 2 with id 57 is stored as "2:57".
     */
    public void setSubscriptionLastId(long subscription_id, long id, int option) {
        if (option == 1) {
            mEditor.remove(PREF_SUBS_DOWNLOAD+subscription_id);
        } else
            mEditor.putString(PREF_SUBS_DOWNLOAD+subscription_id, option + ":" + id);
        mEditor.commit();
    }

    public void removeSubscriptionLastId(long subscription_id) {
        mEditor.remove(PREF_SUBS_DOWNLOAD+subscription_id);
        mEditor.commit();
    }

    public void setSurpriseDownload(boolean value){
        mEditor.putBoolean(PREF_SURPRISE, value);
        mEditor.commit();
    }

    public boolean isSurpriseDownloaded(){
        return mSharedPrefs.getBoolean(PREF_SURPRISE, false);
    }

    public Pair<Integer,Long> getSubscriptionLastId(long subscription_id) {
        // A stored value that is not two colon-separated numbers makes parseInt or parseLong throw
        // NumberFormatException.
        String[] parts = TextUtils.split(mSharedPrefs.getString(PREF_SUBS_DOWNLOAD+subscription_id, "1:0"), ":");
        return new Pair<Integer, Long>(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
    }

    public void addSubscriptionToDownload(long subscription_id) {
        // TextUtils.split returns an empty array for an empty string, so on a fresh queue adding
        // 42 stores just "42".
        String[] subscriptions = TextUtils.split(mSharedPrefs.getString(PREF_SUBSCRIPTIONS, ""), ",");
        ArrayList<String> copy = new ArrayList<String>();
        if (subscriptions != null) {
            for (String id : subscriptions) {
                // Stored entries are de-duplicated on each add. The new id is appended after that
                // pass only if it is not already present.
                if (!copy.contains(id))
                    copy.add(id);
            }
        }
        if (!copy.contains(String.valueOf(subscription_id)))
            copy.add(String.valueOf(subscription_id));
        mEditor.putString(PREF_SUBSCRIPTIONS, TextUtils.join(",", copy));
        mEditor.commit();
    }

    public ArrayList<Long> getSubscriptionToDownload() {
        String[] subscriptions = TextUtils.split(mSharedPrefs.getString(PREF_SUBSCRIPTIONS, ""), ",");
        ArrayList<Long> subs = new ArrayList<Long>();
        if (subscriptions != null) {
            for (String id : subscriptions) {
                // Any non-numeric entry in the stored list throws here. Ids come back in stored
                // order.
                subs.add(Long.parseLong(id));
            }
        }
        return subs;
    }

    public void removeSubscriptionToDownload(long subscription_id) {
        String[] subscriptions = TextUtils.split(mSharedPrefs.getString(PREF_SUBSCRIPTIONS, ""), ",");
        ArrayList<String> copy = new ArrayList<String>();
        if (subscriptions != null) {
            for (String id : subscriptions) {
                // Drops every entry equal to the id. If none match, the list is rewritten
                // unchanged.
                if (Long.parseLong(id)!=subscription_id)
                    copy.add(id);
            }
        }
        mEditor.putString(PREF_SUBSCRIPTIONS, TextUtils.join(",", copy));
        mEditor.commit();
    }

    /**
     * Keys are "audio_" plus the audio id. The reverse mapping is written separately by
     * setAudioId, so both calls are needed to look up either direction.
     */
    public void setDownloadId(long audio_id, long downloadId) {
        mEditor.putLong(PREF_AUDIO +audio_id, downloadId);
        mEditor.commit();
    }

    public long getDownloadId(long audio_id) {
        // Returns -1 when no download was recorded for this audio id.
        return mSharedPrefs.getLong(PREF_AUDIO +audio_id,-1);
    }

    public void setAudioId(long audio_id, long downloadId) {
        mEditor.putLong(PREF_DOWNLOAD +downloadId, audio_id);
        mEditor.commit();
    }

    public long getAudioId(long downloadId) {
        // Returns -1 when the download id has no recorded audio id.
        return mSharedPrefs.getLong(PREF_DOWNLOAD +downloadId,-1);
    }

    public void setNewVersion(int version) {
        mEditor.putInt(PREF_NEW_VERSION, version);
        mEditor.commit();
    }

    public int getNewVersion() {
        // Returns 0 until a version has been stored.
        return mSharedPrefs.getInt(PREF_NEW_VERSION,0);
    }

	public void setDownloadFolder(String path) {
		mEditor.putString(PREF_DOWNLOAD_FOLDER, path);
        mEditor.commit();
	}
	
	public String getDownloadFolder() {
		// Falls back to FileExplorerActivity.ROOT_DIR when no folder has been chosen.
		return mSharedPrefs.getString(PREF_DOWNLOAD_FOLDER,FileExplorerActivity.ROOT_DIR);
	}
}
