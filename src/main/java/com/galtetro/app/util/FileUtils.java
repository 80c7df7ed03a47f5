package com.galtetro.app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Files of the storage the user picks through the system's folder picker.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The path of the folder a picked tree Uri stands for ("primary:Podcasts" is the Podcasts folder
     * of the shared storage, "1A2B-3C4D:Podcasts" that folder on the card of that id); null when
     * the Uri is no tree or its volume is not mounted.
     */
    public static String getFolderPath(Context context, Uri treeUri) {
        if (treeUri == null) return null;
        String documentId;
        try {
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (documentId == null) return null;
        int colon = documentId.indexOf(':');
        String volume = colon < 0 ? documentId : documentId.substring(0, colon);
        String relative = colon < 0 ? "" : documentId.substring(colon + 1);
        File root = null;
        if ("primary".equalsIgnoreCase(volume)) {
            root = Environment.getExternalStorageDirectory();
        } else {
            // A card's app folder is /storage/<volume id>/Android/data/...: its root is the part
            // before Android.
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) continue;
                String path = dir.getAbsolutePath();
                int android = path.indexOf("/Android/");
                if (android > 0 && path.substring(0, android).endsWith("/" + volume)) {
                    root = new File(path.substring(0, android));
                    break;
                }
            }
        }
        if (root == null) return null;
        return relative.isEmpty() ? root.getAbsolutePath() : new File(root, relative).getAbsolutePath();
    }
}
