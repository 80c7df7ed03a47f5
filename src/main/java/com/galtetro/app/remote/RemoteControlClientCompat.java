package com.galtetro.app.remote;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * The lock screen's remote control of the old player: playback state, transport buttons and the
 * playing audio's metadata, on the platform's RemoteControlClient.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {

    private final RemoteControlClient mClient;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        mClient = new RemoteControlClient(mediaButtonIntent);
    }

    public void setPlaybackState(int state) {
        mClient.setPlaybackState(state);
    }

    public void setTransportControlFlags(int transportControlFlags) {
        mClient.setTransportControlFlags(transportControlFlags);
    }

    /** The editor of the metadata; startEmpty drops what was set before. */
    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        return new MetadataEditorCompat(mClient.editMetadata(startEmpty));
    }

    public final RemoteControlClient getActualRemoteControlClientObject() {
        return mClient;
    }

    /** Edits the metadata; nothing shows until apply(). */
    public static class MetadataEditorCompat {
        private final RemoteControlClient.MetadataEditor mEditor;

        MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            mEditor = editor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
            mEditor.putBitmap(key, bitmap);
            return this;
        }

        public MetadataEditorCompat putLong(int key, long value) {
            mEditor.putLong(key, value);
            return this;
        }

        public void clear() {
            mEditor.clear();
        }

        public void apply() {
            mEditor.apply();
        }
    }
}
