/*
 * Tells the server that a subscription has been read, clears the local unread count when the
 * server agrees, and reports the outcome to listeners through the inherited notifyListeners and
 * handleError. runTask builds the Retrofit Service from the inherited mAdapter and posts the
 * subscription id with the current session. The call runs synchronously on the job's thread. A 2xx
 * reply notifies SUCCESS with the parsed body, and any other status notifies ERROR with no body.
 * An IOException or a cancellation goes through handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Stat;
import com.galtetro.app.model.Subscription;

import java.io.IOException;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MarkAsReadSubscriptionJob extends GaltetroJob<MarkAsReadSubscriptionJob.Response> {

    /**
     * Can be null; runTask then posts a null id and touches no local record.
     */
    private Subscription mSubscription;

    public MarkAsReadSubscriptionJob(Context context, Subscription subscription) {
        super(context);
        mSubscription = subscription;
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void runTask() {
        try {
            final Service service = mAdapter.create(Service.class);
            retrofit2.Response<Response> response = service.markAsReadSuscription(mSubscription != null ? Long.valueOf(mSubscription.getSubscriptionId()) : null, SessionProvider.getInstance(mContext).getSession(mContext)).execute();

            if (response.isSuccessful()){
                Response searchResponse = response.body();
                // The local record changes only when the server's stat is OK. Listeners are told
                // SUCCESS for any 2xx reply, even when the stat is not OK or nothing was saved.
                if (mSubscription != null && searchResponse.getStat() != null && searchResponse.getStat() == Stat.OK) {
                    mSubscription.setUnread(0);
                    mSubscription.save();
                }
                notifyListeners(ResponseStatus.SUCCESS, searchResponse, Response.class);
            } else {
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    /**
     * Cancellation takes the same handleError path as an IOException, so listeners hear back
     * either way.
     */
    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * Parsed from the JSON reply. stat holds the server's verdict, and status is filled in through
     * StatusResponse.
     */
    public static class Response implements StatusResponse{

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

    /**
     * Retrofit interface. The query string picks the server function and the JSON format, and the
     * id and session go in the form-encoded body.
     */
    interface Service {
        @FormUrlEncoded
        @POST("?function=markAsReadSuscription&format=json")
        retrofit2.Call<Response> markAsReadSuscription(@Field("idSuscription") Long idSuscription, @Field("session") long session);
    }
}
