/*
 * Publishes a comment on an audio and then refreshes local state. runTask posts the session, audio
 * id and text. On HTTP success it saves any returned comments, adds one to the audio's stored
 * comment count and notifies listeners with SUCCESS but no Response. It then posts a
 * RateAudioEvent of kind COMMENT on the default EventBus. An unsuccessful HTTP status goes through
 * notifyError and an IOException reports CONNECTION_ERROR.
 */
package com.galtetro.app.api.comment;

import android.content.Context;

import com.activeandroid.query.Select;
import com.galtetro.app.api.GaltetroJob;
import com.galtetro.app.interfaces.StatusResponse;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Comment;
import com.galtetro.app.model.RateAudioEvent;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.core.user.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class PostCommentJob extends GaltetroJob<PostCommentJob.Response> {

    private String comment;
    private Long idAudio;
    private Context context;

    public PostCommentJob(Context context, String comment, Long idAudio) {
        super(context);
        this.context = context;
        this.comment = comment;
        this.idAudio = idAudio;
    }

    /**
     * Form-encoded POST; session, audio id and comment text travel as body fields.
     */
    interface PublishCommentsService {
        @FormUrlEncoded
        @POST("?function=commentAudio&format=json")
        Call<ArrayList<Comment>> setComment(
                @Field("session") long session,
                @Field("idAudio") long audioId,
                @Field("text") String text
        );
    }

    @Override
    public Class getResponseType() {
        return Response.class;
    }

    @Override
    public void runTask() {
        try {
            retrofit2.Response<ArrayList<Comment>> response = mAdapter.create(PublishCommentsService.class).setComment(
                    new UserPreferences(context).getSession(), idAudio, comment).execute();
            if (response.isSuccessful()) {
                ArrayList<Comment> comments = response.body();
                // A null body still counts as success; only the save of returned comments is
                // skipped.
                if (comments != null) {
                    Comment.saveAll(comments, idAudio);
                }
                // The count is bumped on every successful HTTP exchange, whether or not comments
                // came back.
                updateAudio();
                // Listeners receive no Response object, so the new comments are reachable only
                // through the stored Comment rows.
                notifyListeners(ResponseStatus.SUCCESS, null, Response.class);
                // The event goes out after listeners have been notified and the local count has
                // been saved.
                EventBus.getDefault().post(new RateAudioEvent(RateAudioEvent.RateKind.COMMENT, null));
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

    /**
     * Reloads the audio row by _id, adds one to its comment count (4 becomes 5) and saves it
     * through saveAudio with this job's context.
     */
    public void updateAudio() {
        Audio audio = new Select().from(Audio.class).where("_id=?", idAudio).executeSingle();
        audio.setNumcomments(audio.getNumcomments()+1);
        audio.saveAudio(context);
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

        public ResponseStatus getStatus() {
            return status;
        }

        @Override
        public void setStatus(ResponseStatus status) {
            this.status = status;
        }
    }
}
