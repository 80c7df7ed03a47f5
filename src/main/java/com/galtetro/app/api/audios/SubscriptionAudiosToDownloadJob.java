/*
 * Syncs new audios of one subscription into the download queue, using the EvteTo record for its
 * settings and resume point. runTask asks the server for audios after the stored lastId, in "ALL"
 * or "LAST" mode. When at least one comes back, it first trims older downloads according to the
 * delete settings. It then queues each audio that is not already downloaded or downloading and
 * saves the first returned id as the next lastId. Listeners get SUCCESS only when the body is
 * non-null; an HTTP failure goes to notifyError and an IOException to CONNECTION_ERROR.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.activeandroid.query.Select;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.downloader.DownloadManager;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.DeleteSettings;
import com.galtetro.app.model.DownloadSettings;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.EvteTo;
import logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SubscriptionAudiosToDownloadJob extends GaltetroJob<SubscriptionAudiosToDownloadJob.Response> {
    public static final int PRIORITY = 1;

    /**
     * Supplies the subscription, download and delete settings, delete count and lastId, and is
     * saved back with a new lastId after a run.
     */
    private EvteTo mEvteTo;

    public SubscriptionAudiosToDownloadJob(Context mContext, EvteTo evteTo) {
        super(mContext);
        this.mEvteTo = evteTo;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    interface Service {
        @GET("?function=getSubscriptionAudiosToDownload&format=json")
        Call<ArrayList<Audio>> getSubscriptionAudiosToDownload(@Query("session") long session,
                @Query("type") String type,
                @Query("idSubscription") long subscriptionId, @Query("lastId") long lastId);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            String type;
            // Any download setting other than DOWNLOAD_ALL, including null, is sent as "LAST".
            type = mEvteTo.getDownloadSettings() == DownloadSettings.DOWNLOAD_ALL ? "ALL" : "LAST";
            Logger.log("Ejecutando job AudiosToDownload para suscripcion " +
                    mEvteTo.getSubscription().getSubscriptionId());
            retrofit2.Response<ArrayList<Audio>> list =
                    service.getSubscriptionAudiosToDownload(
                            SessionProvider.getInstance(mContext).getSession(mContext),
                            type,
                            mEvteTo.getSubscription().getSubscriptionId(),
                            mEvteTo.getLastId()).execute();
            if (list.isSuccessful()) {
                ArrayList<Audio> audios = list.body();
                Response response = new Response();
                response.setAudios(audios);
                if (audios != null) {
                    Logger.log("Audios devueltos: " + audios.size());
                    // Trimming happens before queuing and only when the server returned audios, so
                    // an empty result never deletes existing downloads.
                    if (audios.size() > 0) {
                        checkDeleteAudios();
                    }
                    // Zero acts as "not yet set"; it stays 0 when the list is empty, so the saved
                    // resume point is left alone.
                    long lastId = 0;
                    for (Audio audio : audios) {
                        // Takes the id of the first audio in the server's order, not the largest;
                        // for ids 42, 40, 39 the next request sends lastId 42.
                        if (lastId == 0) {
                            lastId = audio.getId();
                        }
                        // Looks up a local copy by id so that an existing row, with its stored
                        // status, is what gets queued.
                        Audio savedAudio = new Select().from(Audio.class).where("_id =?", audio.getId()).executeSingle();
                        // Queues an audio absent locally, or present with any status other than
                        // DOWNLOADED or DOWNLOADING; a stored audio already DOWNLOADED is skipped.
                        if (savedAudio==null || (savedAudio.getStatus() != Audio.Status.DOWNLOADED
                                && savedAudio.getStatus() != Audio.Status.DOWNLOADING)) {
                            Logger.log("Añadiendo audio a cola");
                            DownloadManager.add(mContext, savedAudio != null ? savedAudio : audio, false, true, false);
                        }
                    }
                    if (lastId > 0) {
                        mEvteTo.set_lastId(lastId);
                        mEvteTo.save();
                    }
                    notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                }
            } else {
                notifyError(Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    /**
     * Keeps the first getDeleteValue() entries of the podcast's downloaded list and deletes the
     * rest, unless settings are NO_DELETE. With a value of 3 and 5 downloaded audios, indices 3
     * and 4 are deleted. Which audios survive depends on the order getDownloadedAudiosByPodcast
     * returns.
     */
    public void checkDeleteAudios() {
        if (mEvteTo.getDeleteSettings() != DeleteSettings.NO_DELETE) {
            List<Audio> audios = AudioDownload.getDownloadedAudiosByPodcast(mEvteTo.getSubscription().getPodcast().getId());
            if (audios != null) {
                int deleteIndex = mEvteTo.getDeleteValue();
                // A list no longer than the delete value is left untouched.
                if (audios.size() > deleteIndex) {
                    for (int i = deleteIndex; i<audios.size(); i++) {
                        DownloadManager.deleteAudio(mContext, audios.get(i));
                    }
                }
            }
        }
    }


    /**
     * Internal class that hold the response of the service
     */
    public static class Response implements StatusResponse {
        ResponseStatus status;
        /**
         * Same list instance as the HTTP body, set before the null check, so it may be null.
         */
        ArrayList<Audio> audios;

        public ArrayList<Audio> getAudios() {

            return audios;
        }

        public void setAudios(ArrayList<Audio> audios) {
            this.audios = audios;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }
}
