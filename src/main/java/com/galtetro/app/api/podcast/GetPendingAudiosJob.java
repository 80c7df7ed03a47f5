/*
 * Fetches one page of the current user's pending audios, optionally filtered by duration and
 * subcategory, and caches it in the AudioPending table. runTask sends the session, page and
 * filters, rebuilds the cache on page 1 and appends on later pages, then hands the list to
 * listeners in a Response. An unsuccessful reply notifies ERROR, and an IOException or
 * cancellation goes to handleError.
 */
package com.galtetro.app.api.podcast;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPending;
import com.galtetro.app.model.Category;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Job that obtain the pending audios for the current user
 */
public class GetPendingAudiosJob extends GaltetroJob<GetPendingAudiosJob.Response> {
    private int mPage;
    /**
     * Nullable: Retrofit leaves a null query value out of the URL, which is how "no duration
     * filter" reaches the server.
     */
    private Integer mDuration;
    private Category mSubcategory;

    public GetPendingAudiosJob(Context context, int page, Integer duration, Category category) {
        super(context);
        this.mPage = page;
        this.mDuration = duration;
        this.mSubcategory = category;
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
            // Only the subcategory id goes to the server; with no subcategory the idSubcategory
            // parameter is omitted from the URL.
            Long idSubcategory = mSubcategory != null ? mSubcategory.getId() : null;
            Call<ArrayList<Audio>> call = service.getPendingAudios2(SessionProvider.getInstance(mContext).getSession(mContext), mPage, mDuration, idSubcategory);
            retrofit2.Response<ArrayList<Audio>> response = call.execute();
            if (response.isSuccessful()) {
                ArrayList<Audio> audios = response.body();
                // Page 1 means a fresh list, so the cached pending audios are wiped first; pages
                // 2, 3 and so on are appended to what page 1 stored.
                if(mPage == 1)
                    AudioPending.clearTable();
                AudioPending.saveAll(mContext, audios);
                Response data = new Response();
                // The Response's own status field is not set here; SUCCESS travels only as the
                // notifyListeners argument.
                data.setData(audios);
                notifyListeners(ResponseStatus.SUCCESS, data, Response.class);
            } else
                notifyListeners(ResponseStatus.ERROR, null, Response.class);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(Response.class);
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        handleError(Response.class);
    }

    interface Service {
        @GET("/?function=getPendingAudios2&format=json")
        Call<ArrayList<Audio>> getPendingAudios2(
                @Query("session") long sessionId,
                @Query("page") int page,
                @Query("duration") Integer duration,
                @Query("idSubcategory") Long subcategory);
    }

    public static class Response implements StatusResponse {
        private ArrayList<Audio> data;
        private ResponseStatus status;

        public ArrayList<Audio> getData() {
            return data;
        }

        public void setData(ArrayList<Audio> data) {
            this.data = data;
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
