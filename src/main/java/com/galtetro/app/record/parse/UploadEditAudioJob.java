/*
 * Uploads a new audio file, resends the file of a failed upload, or edits an existing audio's
 * details, keeping the local upload row in step. onRun picks the file server or the API host by
 * operation and first writes the given metadata to the row, marking uploads and retries as
 * UPLOADING, before making the matching call. While a file is sent, the progress listener writes
 * upload_progress to the same row. On an ok answer the server's audio is stored with status
 * WAITING, which is the state the progress poll looks for; on failure, uploads and retries get an
 * error status. In every case the result is posted as an EditAudioResponseEvent.
 */
package com.galtetro.app.record.parse;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.record.bus.EditAudioResponseEvent;
import com.galtetro.app.record.interfaces.ProgressListener;
import com.galtetro.app.record.manager.UploadProgressTypedFile;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public class UploadEditAudioJob extends Job {

    public static final int PRIORITY = 1;
    public static String ENDPOINTUPLOAD = "https://files.podcastapp.example/ffmpeg";
    /**
     * Reads mFileSize, context and idAudio when it is called rather than when it is created, so it
     * gives sensible numbers only after onRun has set mFileSize from the file length.
     */
    ProgressListener mProgressListener = new ProgressListener() {
        int previousProgress = 0;

        @Override
        public void transferred(long num) {
            // With 1,000,000 bytes in total and 510,000 sent, 510000 / 1000000 * 100 = 51.0 gives
            // 51, which is odd and new and so is written; a result of 50, or 51 again, is skipped.
            int progress = (int) ((float) num / mFileSize * 100.0);
            //Only update on odd percentages -- 1,3,5,7...
            if (progress != previousProgress && progress % 2 > 0) {
                previousProgress = progress;

                Log.d("PROGRESS", "PROGRESS: " + progress);
                ContentValues values = new ContentValues();
                values.put("upload_progress", progress);
                DatabaseHelper.getInstance().updateUploadAudio(context, idAudio, values);
            }
        }
    };
    private Context context;
    private String session;
    private String title;
    private String filePath;
    private String description;
    private String tags;
    private String namePodcast;
    private Long idPodcast;
    private Long subCat;
    private Operation operation;
    private Long idAudio;
    /**
     * Set only for UPLOAD and RETRY, just before the file is wrapped; it stays 0 for EDIT, where
     * no file is sent.
     */
    private long mFileSize;

    /**
     * Job to upload an audio, edit its data or retry its upload
     *
     * @param context     Context
     * @param session     Session
     * @param filePath    Audio file path
     * @param namePodcast Name podcast
     * @param title       Title audio
     * @param subCat      Subcategory audio
     * @param description Description audio
     * @param idPodcast   Id podcast
     */
    public UploadEditAudioJob(Context context, String session, String filePath, String namePodcast, String title,
                              Long subCat, String tags, String description, Long idPodcast, Operation operation, Long idAudio) {
        super(new Params(PRIORITY));
        this.context = context;
        this.namePodcast = namePodcast;
        this.session = session;
        this.title = title;
        this.filePath = filePath;
        this.idPodcast = idPodcast;
        this.subCat = subCat;
        this.tags = tags;
        this.description = description;
        this.operation = operation;
        this.idAudio = idAudio;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String endPoint;
        // EDIT goes to the API host, while UPLOAD and RETRY go to the file server held in
        // ENDPOINTUPLOAD.
        if (operation == Operation.EDIT) {
            endPoint = "https://api.podcastapp.example";
        } else {
            endPoint = ENDPOINTUPLOAD;
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(endPoint).setLogLevel(RestAdapter.LogLevel.NONE).build();
        Service service = restAdapter.create(Service.class);

        Response result = null;
        ContentValues values = new ContentValues();
        // The podcast name and id are written only when given, so a null leaves the stored value
        // alone; title, subcategory, tags and description are always written, nulls included.
        if (namePodcast != null) {
            values.put("podcasttitle", namePodcast);
        }
        values.put("title", title);
        values.put("subcategoryid", subCat);
        values.put("tags", tags);
        values.put("description", description);
        if (idPodcast != null) {
            values.put("podcastid", idPodcast);
        }

        if (operation == Operation.UPLOAD || operation == Operation.RETRY) {
            values.put("status", UploadAudio.Status.UPLOADING.getValue());
        }

        // The row is updated before the network call, so readers of the row see the new metadata
        // and the UPLOADING state while the transfer runs.
        DatabaseHelper.getInstance().updateUploadAudio(context, idAudio, values);
        switch (operation) {
            case UPLOAD:
                File audioFile = new File(filePath);
                // Must be set before the upload starts, because the listener divides by it.
                mFileSize = audioFile.length();
                UploadProgressTypedFile audio = new UploadProgressTypedFile("multipart/form-data", audioFile, mProgressListener);
                result = service.uploadAudio(session, audio, title, subCat, tags, description, idPodcast, namePodcast, "json");
                break;
            case EDIT:
                result = service.editAudio(session, idAudio, title, description, subCat, idPodcast, tags, "json");
                break;
            case RETRY:
                File file = new File(filePath);
                mFileSize = file.length();
                UploadProgressTypedFile audioRetry = new UploadProgressTypedFile("multipart/form-data", file, mProgressListener);
                result = service.retryAudio(session, audioRetry, idAudio, "json");
                break;
        }

        // Only an ok answer that includes an audio replaces the row with the server's copy; an ok
        // answer without one leaves the earlier metadata update as the only change.
        if (result != null && result.stat == Stat.OK) {
            UploadAudio audio = result.audio;
            if (audio != null) {
                // WAITING puts the row into the set that AudioProgressJob queries, so its
                // processing progress is polled from then on.
                audio.setStatus(UploadAudio.Status.WAITING);
                values = audio.toContentValues();
                DatabaseHelper.getInstance().updateUploadAudio(context, idAudio, values);
            }
        } else {
            values = new ContentValues();
            // A rejected UPLOAD becomes UPLOAD_ERROR and a rejected RETRY becomes ERROR.
            if (operation == Operation.UPLOAD) {
                values.put("status", UploadAudio.Status.UPLOAD_ERROR.getValue());
            } else if (operation == Operation.RETRY) {
                values.put("status", UploadAudio.Status.ERROR.getValue());
            }
            DatabaseHelper.getInstance().updateUploadAudio(context, idAudio, values);
        }

        // The event is posted on failure too, carrying the raw result, which may be null or have
        // stat ERROR.
        EditAudioResponseEvent response = new EditAudioResponseEvent(result);
        BusProvider.getInstance().post(response);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        //Updated db if the process fails
        if (operation != Operation.EDIT) {
            ContentValues values = new ContentValues();
            values.put("status", UploadAudio.Status.UPLOAD_ERROR.getValue());
            DatabaseHelper.getInstance().updateUploadAudio(context, idAudio, values);
        }
        return false;
    }

    interface Service {
        @FormUrlEncoded
        @POST("/?function=editAudio")
        Response editAudio(@Field("session") String session, @Field("idAudio") Long idAudio, @Field("title") String title, @Field("description") String description,
                           @Field("idSubcat") Long idSubCat, @Field("idPodcast") Long idPodcast, @Field("tags") String tags, @Query("format") String format);

        @Multipart
        @POST("/uploadApp.php")
        Response uploadAudio(@Part("session") String session, @Part("file") TypedFile file, @Part("title") String title, @Part("idSubcat") Long idSubCat,
                             @Part("tags") String tags, @Part("description") String description, @Part("idPodcast") Long idPodcast,
                             @Part("namePodcast") String namePodcast, @Part("format") String format);

        @Multipart
        @POST("/retryApp.php")
        Response retryAudio(@Part("session") String session, @Part("file") TypedFile file, @Part("idAudio") long idAudio, @Part("format") String format);
    }

    /**
     * Parsed from the JSON reply; audio is the server's record of the uploaded or edited audio.
     */
    public static class Response {
        public Stat stat;
        public UploadAudio audio;
    }

    public enum Stat {
        @SerializedName("ok") OK,
        @SerializedName("error") ERROR;

        /**
         * Maps "ok" to OK and any other text, null included, to ERROR.
         */
        public static Stat fromText(String status) {
            return TextUtils.equals(status, "ok") ? OK
                    : TextUtils.equals(status, "error") ? ERROR
                    : ERROR;
        }
    }

    public enum Operation {
        UPLOAD, EDIT, RETRY
    }

}
