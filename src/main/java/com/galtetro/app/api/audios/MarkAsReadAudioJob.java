/*
 * Tells the server that one audio has been heard and, when the server confirms, updates local
 * unread counters. runTask posts the audio id and the session from SessionProvider. Only when the
 * body's stat equals Stat.OK does it mark the audio read, lower its subscription's unread count
 * and copy the overall unread total into matching suggestion rows. Listeners get SUCCESS with the
 * server's Response whether or not stat was OK. An unsuccessful HTTP status goes through
 * notifyError, and an IOException reports CONNECTION_ERROR.
 */
package com.galtetro.app.api.audios;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioSuggestion;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MarkAsReadAudioJob extends GaltetroJob<MarkAsReadAudioJob.Response> {

    /**
     * Audio being marked; its id goes to the server and its podcast id selects the subscription
     * whose counter is lowered.
     */
    private Audio mAudio;

    public MarkAsReadAudioJob(Context context, Audio audio) {
        super(context);
        this.mAudio = audio;
    }

    interface Service {
        /**
         * Sends audiolist and session as form fields in the POST body rather than in the query
         * string.
         */
        @FormUrlEncoded
        @POST("?function=markAsReadAudio&format=json")
        Call<Response> markAsReadAudio(@Field("audiolist") Long audioList, @Field("session") long session);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            retrofit2.Response<Response> httpResponse = mAdapter.create(Service.class).markAsReadAudio(mAudio != null ? mAudio.getId() : null,
                    SessionProvider.getInstance(mContext).getSession(mContext)).execute();
            if (httpResponse.isSuccessful()) {
                MarkAsReadAudioJob.Response response = httpResponse.body();
                // Any stat other than OK, including none, skips all local updates but still
                // reaches the SUCCESS notification below.
                if ((response.getStat() != null) && (response.getStat() == Stat.OK)) {
                    mAudio.markAsRead();
                    // The total is read after markAsRead and before this subscription's own
                    // counter is saved.
                    int total = Subscription.getTotalUnread();
                    Subscription subscription = Subscription.getSubscription(mAudio.getPodcastid());
                    if (subscription != null) {
                        int unread = subscription.getUnread();
                        // Pre-decrement, then clamp at zero: 3 becomes 2, 1 becomes 0, and 0 would
                        // become -1 so it is stored as 0.
                        subscription.setUnread(--unread > 0 ? unread : 0);
                        subscription.save();
                    }
                    // LIKE without wildcards here selects rows whose section equals this literal
                    // text.
                    List<AudioSuggestion> suggestions = new Select().from(AudioSuggestion.class).where("section LIKE 'Tus Suscripciones'").execute();
                    if (suggestions != null) {
                        BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
                        try {
                            for (AudioSuggestion suggestion : suggestions) {
                                // Every matching suggestion receives the same overall unread total
                                // read above, not a per-subscription count.
                                suggestion.setNumAudios(total);
                                suggestion.save();
                            }
                            ActiveAndroid.setTransactionSuccessful(transaction);
                        }
                        finally {
                            ActiveAndroid.endTransaction(transaction);
                        }
                        // Content providers are notified only when the suggestion query returned a
                        // list, after its transaction has ended.
                        AppUtils.notifyContentProviders(mContext);
                    }
                }
                // SUCCESS is reported for any successful HTTP exchange, so listeners must check
                // getStat to know whether the audio was actually marked.
                notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
            }
            else {
                notifyError(Response.class);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * Deserialized directly from the HTTP body: stat comes from the server, while status is filled
     * in through StatusResponse.
     */
    public static class Response implements StatusResponse {
        Stat stat;
        ResponseStatus status;

        public Stat getStat() {
            return stat;
        }

        public void setStat(Stat stat) {
            this.stat = stat;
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
