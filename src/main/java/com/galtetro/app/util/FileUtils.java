package com.galtetro.app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.core.content.ContextCompat;

import java.io.File;

/** File system paths of the folders the user picks with the system's folder picker (document tree URIs). */
public final class FileUtils {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY_VOLUME = "primary";

    private FileUtils() {
    }

    /**
     * The path of the picked folder ("primary:Podcasts" -> /storage/emulated/0/Podcasts); null when the
     * tree is not on a storage volume whose path the app knows.
     */
    public static String getFolderPath(Context context, Uri treeUri) {
        if (treeUri == null || !EXTERNAL_STORAGE_AUTHORITY.equals(treeUri.getAuthority())) return null;
        String documentId;
        try {
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = documentId.indexOf(':');
        String volume = colon >= 0 ? documentId.substring(0, colon) : documentId;
        String relative = colon >= 0 ? documentId.substring(colon + 1) : "";
        String root = getVolumePath(context, volume);
        if (root == null) return null;
        return relative.isEmpty() ? root : new File(root, relative).getPath();
    }

    /** As {@link #getFolderPath}. */
    public static String getPathFromTreeUri(Context context, Uri treeUri) {
        return getFolderPath(context, treeUri);
    }

    /** The root of a storage volume: the primary one, or a removable one found through the app's own folders on it. */
    private static String getVolumePath(Context context, String volume) {
        if (PRIMARY_VOLUME.equalsIgnoreCase(volume)) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir == null) continue;
            String path = dir.getPath();
            int appFolders = path.indexOf("/Android/");
            if (appFolders > 0 && path.substring(0, appFolders).endsWith("/" + volume)) {
                return path.substring(0, appFolders);
            }
        }
        return null;
    }
}
