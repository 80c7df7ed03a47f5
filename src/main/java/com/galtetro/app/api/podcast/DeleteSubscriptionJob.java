/*
 * Unsubscribes the current user from one podcast through a form-encoded POST. It reports the
 * outcome both to the job's listeners through notifyListeners and to an optional
 * RecommendsPresenter.Listener set with setListener. runTask first logs an analytics label chosen
 * by the Source, then sends the podcast id and the SessionProvider session. When the reply allows
 * it, it marks the local Subscription deleted, then records the unsubscribe in BatchAnalytics. An
 * IOException or cancellation ends in handleError instead.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;
import android.text.TextUtils;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.ui.presenter.recommends.RecommendsPresenter;
import com.galtetro.app.util.BatchAnalytics;
import com.galtetro.app.util.AppUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Job that deletes subscription from a given podcast
 */
public class DeleteSubscriptionJob extends GaltetroJob<DeleteSubscriptionJob.Response> {
    private Podcast mPodcast;
    private Source mSource;
    /**
     * Optional second receiver of the result; it must be set before the job runs, and it is called
     * only when an HTTP reply arrives, not on IOException or cancellation.
     */
    private RecommendsPresenter.Listener listener;

    public void setListener(RecommendsPresenter.Listener listener) {
        this.listener = listener;
    }

    /**
     * Where the unsubscribe was started; sendAnalyticsEvent uses it to pick the label, with PAGE
     * and PLAYER labelled by the podcast name and RSS and AUDIO labelled by mScreenName.
     */
    public enum Source {
        PAGE, PLAYER, RSS, AUDIO
    }

    /**
     * Read only for the RSS and AUDIO sources; the three-argument constructor leaves it null.
     */
    private String mScreenName;


    public DeleteSubscriptionJob(Context context, Podcast podcast, Source source) {
        super(context);
        mPodcast = podcast;
        mSource = source;
    }

    public DeleteSubscriptionJob(Context context, Podcast podcast, Source source, String screenName) {
        super(context);
        mPodcast = podcast;
        mSource = source;
        mScreenName = screenName;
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
        // With no podcast nothing is sent and no listener of either kind is called.
        if (mPodcast != null) {
            try {
                // Analytics is logged before the request, so it is recorded even when the request
                // later fails.
                sendAnalyticsEvent();
                Service service = mAdapter.create(Service.class);
                Call<Response> call = service.deleteSubscription(mPodcast.getId(),
                        SessionProvider.getInstance(mContext).getSession(mContext));
                retrofit2.Response<Response> response = call.execute();
                // An HTTP success reports SUCCESS to listeners and BatchAnalytics whatever the
                // stat or errorcode in the body; only the local deletion mark depends on those two
                // values.
                if (response.isSuccessful()) {
                    Response data = response.body();
                    // "0002" is also treated as an already deleted subscription
                    if ((data.getStat() != null && data.getStat() == Stat.OK) || TextUtils.equals(data.errorcode, "0002"))
                        Subscription.markAsDeleted(mPodcast.getId());
                    notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
                    if (listener != null) {
                        // The deserialized body carries the server stat but no local status, so
                        // the status is set here before the listener reads it.
                        data.setStatus(ResponseStatus.SUCCESS);
                        listener.onResult(data);
                    }
                    BatchAnalytics.onPodcastUnsubscribed(mPodcast);
                } else {
                    notifyListeners(ResponseStatus.ERROR, null, Response.class);
                    if (listener != null) {
                        // With no body to pass on, the optional listener gets an empty Response
                        // holding only the ERROR status.
                        Response data = new Response();
                        data.setStatus(ResponseStatus.ERROR);
                        listener.onResult(data);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                handleError(Response.class);
            }
        }

    }

    /**
     * Does nothing when the source or podcast is null; each of the four Source values has its own
     * case, so there is no default branch.
     */
    private void sendAnalyticsEvent() {
        if (mSource != null && mPodcast != null) {
            switch (mSource) {
                case PAGE:
                    AppUtils.trackAnalyticsLabel(mContext, Analytics.PODCAST, R.string.unsubscribe_from_page, mPodcast.getName());
                    break;
                case PLAYER:
                    AppUtils.trackAnalyticsLabel(mContext, Analytics.PODCAST, R.string.unsubscribe_from_player, mPodcast.getName());
                    break;
                case RSS:
                    AppUtils.trackAnalyticsLabel(mContext, Analytics.PODCAST, R.string.unsubscribe_from_rss, mScreenName);
                    break;
                case AUDIO:
                    AppUtils.trackAnalyticsLabel(mContext, Analytics.PODCAST, R.string.unsubscribe_from_audio, mScreenName);
                    break;
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * Both values travel as form fields in the POST body, not in the URL query.
     */
    interface Service {
        @FormUrlEncoded
        @POST("?function=deleteSuscription&format=json")
        Call<Response> deleteSubscription(
                @Field("idPodcast") long idPodcast,
                @Field("session") long session);
    }

    public static class Response implements StatusResponse {
        /**
         * Filled from the reply JSON; runTask compares it with Stat.OK to decide whether to mark
         * the subscription deleted locally.
         */
        private Stat stat;
        private ResponseStatus status;
        /**
         * Package-private so runTask can read the server error code directly; it is compared as a
         * string with TextUtils.equals.
         */
        String errorcode;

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
