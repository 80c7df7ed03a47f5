/*
 * Fetches the featured gallery list from the server and replaces the locally stored copy with it.
 * runTask builds the Retrofit service from the inherited adapter, picks the gType value from
 * whether the user is new, and runs the call synchronously. A non-null body first clears the
 * stored FeaturedGallery rows, then saves the new list and reports SUCCESS with it. A null body
 * reports ERROR, an unsuccessful HTTP reply goes to notifyError, and an IOException reports
 * CONNECTION_ERROR; cancellation goes to handleError.
 */
package com.galtetro.app.api.home;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.google.gson.GsonBuilder;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.FeaturedGallery;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetFeaturedGalleryJob extends GaltetroJob<GetFeaturedGalleryJob.Response> {

    public GetFeaturedGalleryJob(Context context) {
        // Registers a FeaturedGallery instance as the Gson type adapter for FeaturedGallery, so
        // each list element is parsed through that instance's adapter methods rather than by
        // default field mapping.
        super(context, new GsonBuilder().registerTypeAdapter(FeaturedGallery.class, new FeaturedGallery()));
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Response response = new Response();
            Service service = mAdapter.create(Service.class);
            // The session travels as query text, so String.valueOf converts whatever getSession
            // returns.
            String session = String.valueOf(SessionProvider.getInstance(mContext).getSession(mContext));
            // New users get NEWUSER and everyone else GENERAL; the enum constant's name itself is
            // the value sent as gType.
            String gType = new AppPreferences(mContext).isNewUser() ? Gtype.NEWUSER.name() : Gtype.GENERAL.name();
            retrofit2.Response<ArrayList<FeaturedGallery>> res = service.getFeaturedGallery(gType, session).execute();
            if (res.isSuccessful()) {
                ArrayList<FeaturedGallery> list = res.body();
                if (list != null){
                    // The old rows are deleted only after a non-null list has arrived, so an HTTP
                    // failure, a null body or a connection error leaves the previous gallery in
                    // place.
                    new Delete().from(FeaturedGallery.class).execute();
                    response.setFeaturedList(list);
                    FeaturedGallery.saveAll(list);
                    notifyListeners(ResponseStatus.SUCCESS, response, Response.class);
                }
                else notifyListeners(ResponseStatus.ERROR, null, Response.class);
            }else {
                notifyError(Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, null, Response.class);
        }
    }

    public static class Response implements StatusResponse{
        ArrayList<FeaturedGallery> featuredList;
        ResponseStatus status;
        public ArrayList<FeaturedGallery> getFeaturedList() {
            return featuredList;
        }
        public void setFeaturedList(ArrayList<FeaturedGallery> featuredList) {
            this.featuredList = featuredList;
        }
        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
        public ResponseStatus getStatus() {
            return status;
        }
    }

    interface Service {
        @GET("?function=getFeaturedGallery&format=json")
        Call<ArrayList<FeaturedGallery>> getFeaturedGallery(@Query("gType") String gType,@Query("session") String session);
    }

    /**
     * Constants whose names are sent unchanged as the gType query parameter.
     */
    public enum Gtype{
        NEWUSER, GENERAL
    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }
}
