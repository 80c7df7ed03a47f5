/*
 * Requests the genre list for the session with one GET. On success it prepends a locally built
 * entry whose title comes from a string resource, then reports the list together with its titles.
 * A non-2xx reply goes to notifyError. An IOException reports CONNECTION_ERROR with an empty
 * Response, whose genre fields stay null.
 */
package com.galtetro.app.api.explore;

import android.content.Context;

import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.data.Gender;
import com.galtetro.app.model.ResponseStatus;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the genres and builds the entries for the genre filter: the Gender list plus a parallel
 * array of titles.
 */
public class GetGenderJob extends GaltetroJob<GetGenderJob.Response> {

    public GetGenderJob(Context context) {
        super(context);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            Service service = mAdapter.create(Service.class);
            retrofit2.Response<List<Gender>> response = service.getGenders(SessionProvider.getInstance(mContext).getSession(mContext)).execute();

            if (response.isSuccessful()) {
                List<Gender> genres = response.body();

                // "Any genre" entry shown first in the filter
                Gender any = new Gender();
                any.setTitle(mContext.getString(R.string.explore_filter_genre_any));
                // The entry is inserted into the list parsed from the body, at index 0, so it
                // comes before every server genre. Only its title is set.
                genres.add(0, any);

                Response res = new Response();
                res.setGenres(genres);
                // The array is sized after the insertion, so it has one slot per Gender and keeps
                // the same order. For example, 3 server genres give 4 titles, and seq[0] is the
                // "any" title.
                CharSequence seq[] = new CharSequence[genres.size()];
                int i = 0;
                for (Gender genre : genres) {
                    seq[i] = genre.getTitle();
                    i++;
                }
                res.setGenresString(seq);
                notifyListeners(ResponseStatus.SUCCESS, res, Response.class);
            } else {
                notifyError(Response.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Response res = new Response();
            notifyListeners(ResponseStatus.CONNECTION_ERROR, res, Response.class);
        }

    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {
        handleError(Response.class);
    }

    /**
     * After a success, genres and genresString have equal length and matching indexes; after a
     * connection error, both are null.
     */
    public static class Response implements StatusResponse {

        ResponseStatus status;
        List<Gender> genres;
        CharSequence genresString[];

        public CharSequence[] getGenresString() {
            return genresString;
        }

        public void setGenresString(CharSequence[] genresString) {
            this.genresString = genresString;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public List<Gender> getGenres() {
            return genres;
        }

        public void setGenres(List<Gender> genres) {
            this.genres = genres;
        }
    }


    interface Service {
        @GET("?function=getGenders&format=json")
        Call<List<Gender>> getGenders(@Query("session") long session);
    }
}
