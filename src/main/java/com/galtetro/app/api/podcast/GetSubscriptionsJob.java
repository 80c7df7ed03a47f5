/*
 * Downloads the current user's subscriptions and passes the result on in order. Listeners get the
 * list first; it is then saved to the Subscription table, used to seed the auto-notifications
 * preference and reported to BatchAnalytics. An unsuccessful reply notifies ERROR, and an
 * IOException goes to handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.model.UserPreferences;
import com.galtetro.app.util.BatchAnalytics;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Job that get user´s subscriptions
 */
public class GetSubscriptionsJob extends GaltetroJob<GetSubscriptionsJob.Response> {

    public GetSubscriptionsJob(Context context) {
        super(context);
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
            Service service = mAdapter.create(Service.class);
            Call<List<Subscription>> call = service.getSuscriptions(SessionProvider.getInstance(mContext).getSession(mContext));
            retrofit2.Response<List<Subscription>> response = call.execute();
            if (response.isSuccessful()) {
                List<Subscription> subscriptions = response.body();
                Response data = new Response();
                data.setSubscriptions(subscriptions);
                // Listeners are notified before the list is saved, so at that moment the database
                // still holds the previous subscriptions.
                notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
                // se guardan las suscripciones en BBDD
                Subscription.saveAll(subscriptions);
                // The preference is seeded only while it is 0: with 0 stored and 5 subscriptions
                // it becomes 5, while a stored 3 stays 3. An empty list writes 0, so the check
                // runs again on the next load.
                UserPreferences userPreferences = new UserPreferences(GaltetroApplication.getInstance());
                if (userPreferences.getAutoNotifications() == 0 && subscriptions != null)
                    userPreferences.setAutoNotifications(subscriptions.size());

                // Receives the same list that was just saved, after the preference step.
                BatchAnalytics.onSubscriptionsLoaded(subscriptions);
            } else
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    interface Service {
        @GET("?function=getSuscriptions&format=json") Call<List<Subscription>> getSuscriptions(
                @Query("session") long sessionId);
    }

    public static class Response implements StatusResponse {
        private List<Subscription> subscriptions;
        private ResponseStatus status;

        public List<Subscription> getSubscriptions() {
            return subscriptions;
        }

        public void setSubscriptions(List<Subscription> subscriptions) {
            this.subscriptions = subscriptions;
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
