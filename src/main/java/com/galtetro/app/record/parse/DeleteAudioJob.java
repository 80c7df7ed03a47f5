/*
 * Removes an audio's local files and, depending on two flags, asks the server to delete it and
 * drops its database row. When request is true, onRun first posts the delete to the server and
 * continues only if the answer is ok; when it is false, onRun goes straight to local cleanup. The
 * cleanup finds the row by id, deletes the upload file and its sibling .raw file, and removes the
 * row only when deleteInDB is set. The server's status is posted on the bus whenever a request was
 * made, and onCancel posts ERROR.
 */
package com.galtetro.app.record.parse;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bbdd.tables.UploadAudioTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.UploadAudio;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class DeleteAudioJob extends Job {

    public static final int PRIORITY = 1;

    private Context context;
    private Long idAudio;
    private String session;
    private boolean request;
    private boolean deleteInDB;

    /**
     * Job to delete an audio file
     *
     * @param context    Context
     * @param idAudio    Audio id
     * @param session    Session
     * @param request    false - only delete local file, true - delete or request to delete audio
     * @param deleteInDB delete or not in data base
     */
    public DeleteAudioJob(Context context, Long idAudio, String session, boolean request, boolean deleteInDB) {
        super(new Params(PRIORITY));
        this.context = context;
        this.idAudio = idAudio;
        this.session = session;
        this.request = request;
        this.deleteInDB = deleteInDB;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // Stays null when request is false, which both lets the local cleanup run and suppresses
        // the bus post at the end.
        Response result = null;
        if (request) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://api.podcastapp.example").setLogLevel(RestAdapter.LogLevel.NONE).build();
            DeleteAudioService service = restAdapter.create(DeleteAudioService.class);
            result = service.deleteAudio(session, idAudio, "json");
        }

        // A server answer that is null or ERROR skips all local work, so the files and the row
        // remain.
        if ((result != null && result.stat == Stat.OK) || !request) {
            Cursor c = context.getContentResolver().query(Provider.UPLOADAUDIO_CONTENT_URI, UploadAudioTable.ALL_COLUMNS, "_id=?", new String[]{String.valueOf(idAudio)}, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        UploadAudio audio = new UploadAudio(c);
                        String oggPath = audio.getUploadPath();
                        if (oggPath != null) {
                            File file = new File(oggPath);
                            // The .raw sibling is looked for only when the upload file itself
                            // still exists.
                            if (file.exists()) {
                                file.delete();
                                // For "/rec/a.ogg" this gives "/rec/a.raw"; a path with no dot
                                // makes lastIndexOf return -1, and substring then throws, which
                                // ends the job.
                                String rawPath = oggPath.substring(0, oggPath.lastIndexOf(".")) + ".raw";
                                File file1 = new File(rawPath);
                                if (file1.exists()) {
                                    file1.delete();
                                }
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }

            // Callers that only clear files pass false here, so the row stays for later status
            // updates.
            if (deleteInDB) {
                DatabaseHelper.getInstance().deleteUploadAudio(context, idAudio);
            }
        }

        if (result != null) {
            BusProvider.getInstance().post(result.stat);
        }
    }

    @Override
    protected void onCancel() {
        // Subscribers receive ERROR when the queue cancels the job, for example after onRun
        // throws, because shouldReRunOnThrowable returns false.
        BusProvider.getInstance().post(Stat.ERROR);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    interface DeleteAudioService {
        @FormUrlEncoded
        @POST("/?function=deleteAudioById")
        Response deleteAudio(@Field("session") String session, @Field("idAudio") Long idAudio, @Field("format") String format);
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

    /**
     * Filled by Gson from the server's JSON reply; stat decides whether local cleanup runs.
     */
    public static class Response {
        protected Stat stat;
        protected UploadAudio audio;
    }

}
