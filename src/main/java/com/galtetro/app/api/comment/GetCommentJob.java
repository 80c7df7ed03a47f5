/*
 * Loads one page of comments for an audio, stores them locally under that audio id and hands the
 * list to listeners. runTask calls the service synchronously with the session from UserPreferences
 * and the page number. It saves the comments before notifying, so storage is updated by the time
 * listeners hear SUCCESS. A null body reports ERROR, an unsuccessful HTTP status goes through
 * notifyError and an IOException reports CONNECTION_ERROR.
 */
package com.galtetro.app.api.comment;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Comment;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetCommentJob extends GaltetroJob<GetCommentJob.Response> {

    /**
     * Page number passed unchanged to the server.
     */
    private int mPage;
    private Long audioId;
    private Context context;

    public GetCommentJob(Context context, Long audioId, int page) {
        super(context);
        this.context = context;
        this.audioId = audioId;
        this.mPage = page;
    }

    /**
     * Retrofit interface; the audio id, session and page become query parameters on the
     * getComments call.
     */
    interface CommentsService {
        @GET("?function=getComments&format=json")
        Call<ArrayList<Comment>> getComments(
                @Query("idAudio") long audioId,
                @Query("session") long session,
                @Query("page") int page);
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            CommentsService service = mAdapter.create(CommentsService.class);
            UserPreferences preferences = new UserPreferences(context);
            retrofit2.Response<ArrayList<Comment>> response = service.getComments(audioId,
                    preferences.getSession(), mPage).execute();
            if (response.isSuccessful()) {
                ArrayList<Comment> comments = response.body();
                if (comments != null) {
                    // Comments are stored against the requested audioId, not against any id
                    // carried inside each Comment.
                    Comment.saveAll(comments, audioId);
                    Response response1 = new Response();
                    // The data field is set directly; the same list that was saved is passed to
                    // listeners.
                    response1.data = comments;
                    notifyListeners(ResponseStatus.SUCCESS, response1, Response.class);
                }
                else {
                    // A successful status with an empty body is reported as ERROR, which listeners
                    // can tell apart from an HTTP failure.
                    notifyListeners(ResponseStatus.ERROR, null, Response.class);
                }
            } else {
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
     * Internal class that hold the response of the service
     */
    public static class Response implements StatusResponse {
        ResponseStatus status;
        ArrayList<Comment> data;

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public ArrayList<Comment> getData() {
            return data;
        }

        public void setData(ArrayList<Comment> data) {
            this.data = data;
        }
    }
}
