/*
 * Polls the server for the processing progress of uploads that the local store holds as WAITING,
 * and writes the answers back. onRun reads the waiting rows through the content provider and sends
 * their ids as one comma-separated query. For each returned entry it updates that row's time left
 * and status, and it queues a local-only DeleteAudioJob for audios the server reports as
 * COMPLETED. Finally it posts the id string itself on the bus so subscribers can react to the
 * refresh.
 */
package com.galtetro.app.record.parse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bbdd.tables.UploadAudioTable;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.contentprovider.Provider;
import com.galtetro.app.data.ProgressAudio;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.api.GaltetroJobManager;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class AudioProgressJob extends Job {

    public static final int PRIORITY = 1;

    private Context mContext;
    private String session;

    /**
     * Job to consult the progress of the uploading audios
     *
     * @param context Context
     * @param session User session
     */
    public AudioProgressJob(Context context, String session) {
        super(new Params(PRIORITY));
        mContext = context;
        this.session = session;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<Long> listArray = new ArrayList<>();
        // The map keyed by id lets each progress entry from the server find its local row
        // directly, while the list keeps cursor order for building the query string.
        HashMap<Long, UploadAudio> audios = new HashMap<>();
        String selection = "status == ?";
        String[] params = new String[]{String.valueOf(UploadAudio.Status.WAITING.getValue())};
        Cursor cursor = mContext.getContentResolver().query(Provider.UPLOADAUDIO_CONTENT_URI, UploadAudioTable.ALL_COLUMNS, selection, params, null);
        // With no waiting rows nothing is sent and nothing is posted; the else branch only closes
        // the empty cursor.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    UploadAudio audio = new UploadAudio(cursor);
                    listArray.add(audio.getId());
                    audios.put(audio.getId(), audio);
                }
            } finally {
                cursor.close();
            }
            // For waiting rows with ids 4 and 7 this gives "4,7", which is sent as the idAudio
            // query parameter.
            String listId = TextUtils.join(",", listArray);

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://api.podcastapp.example").setLogLevel(RestAdapter.LogLevel.FULL).build();

            GetProgressAudio service = restAdapter.create(GetProgressAudio.class);

            ArrayList<ProgressAudio> listProgress = service.getProgressAudio(listId, "json");
            if (listProgress != null) {
                UploadAudio audio;
                // One ContentValues is reused for every entry; both keys are overwritten each
                // time, so no value carries over from one audio to the next.
                ContentValues values = new ContentValues();
                for (ProgressAudio progress : listProgress) {
                    audio = audios.get(progress.getIdAudio());
                    if (audio != null) {
                        if (audio.getStatus() != UploadAudio.Status.ONLINE && progress.getStatus() == UploadAudio.Status.COMPLETED) {
                            // With request and deleteInDB both false, the queued job removes only
                            // the local files and keeps the row, whose status is updated just
                            // below.
                            DeleteAudioJob deleteJob = new DeleteAudioJob(mContext, audio.getId(), session, false, false);
                            GaltetroJobManager.getInstance(mContext).addJob(deleteJob);
                        }
                    }

                    // This update runs for every returned entry, including ids that were not in
                    // the waiting set.
                    values.put("timeleft", progress.getTime());
                    values.put("status", progress.getStatus().getValue());
                    DatabaseHelper.getInstance().updateUploadAudio(mContext, progress.getIdAudio(), values);
                }
            }
            BusProvider.getInstance().post(listId);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a failed poll is not retried by the queue itself.
        return false;
    }

    interface GetProgressAudio {
        @GET("/?function=getUploadingProgress")
        ArrayList<ProgressAudio> getProgressAudio(@Query("idAudio") String idAudio, @Query("format") String format);
    }

}
