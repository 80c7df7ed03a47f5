/*
 * Asks the server whether the current user may comment on a given audio and passes the server's
 * answer to listeners unchanged. The response body is deserialized straight into Response, and
 * nothing is stored locally. A null body reports ERROR, an unsuccessful HTTP status goes through
 * notifyError and an IOException reports CONNECTION_ERROR.
 */
package com.galtetro.app.api.comment;

import android.content.Context;

import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GetCommentPermissionJob extends GaltetroJob<GetCommentPermissionJob.Response> {
    private Long audioId;
    private Context context;

    public GetCommentPermissionJob(Context context, Long audioId) {
        super(context);
        this.context = context;
        this.audioId = audioId;
    }

    /**
     * Retrofit interface; audio id and session are sent as query parameters.
     */
    interface CommentsService {

        @GET("?function=getCommentPermission&format=json")
        Call<Response> getCommentPermission(
                @Query("idAudio") long audioId,
                @Query("session") long session);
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
            // The session comes from UserPreferences, read fresh on each run.
            retrofit2.Response<Response> response = service.getCommentPermission(audioId, preferences.getSession()).execute();
            if (response.isSuccessful()) {
                Response response1 = response.body();
                // The body object itself is forwarded, so listeners see exactly the fields the
                // server returned.
                if (response1 != null) {
                    notifyListeners(ResponseStatus.SUCCESS,response1, Response.class);
                }
                else {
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
        /**
         * Raw string returned by the server; this job never inspects it.
         */
        String code;

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
