/*
 * Streams the file into the upload body in 4096-byte chunks. After each chunk it reports the
 * running byte total to the listener, when one is set.
 */
package com.galtetro.app.record.manager;

import com.galtetro.app.record.interfaces.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * A file part of an upload that tells its listener how many bytes of the file have been written so far.
 */
public class UploadProgressTypedFile extends TypedFile {

    private static final int BUFFER_SIZE = 4096;

    private final ProgressListener listener;

    public UploadProgressTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(file());
        long total = 0;
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                // The listener gets the running total, not the chunk size: for a 10000-byte file
                // where each read fills the buffer, it hears 4096, 8192, then 10000.
                total += read;
                if (listener != null) {
                    listener.transferred(total);
                }
            }
        } finally {
            // Only the file stream is closed here; the output stream is left to the caller.
            in.close();
        }
    }
}
