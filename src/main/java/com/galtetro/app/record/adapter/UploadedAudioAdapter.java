/*
 * Binds a cursor of uploaded audio records to list rows, turning each cursor row into an
 * UploadAudio and laying out its status tag, progress bar, duration, title and upload date.
 * newView creates the row and its ViewHolder, and bindView fills them in, so bindView depends on
 * the tag that newView sets. bindView also stores the UploadAudio in the row's button tag. A
 * single shared click listener reads that tag back and, depending on status, opens
 * UploadEditFragment or queues an UploadEditAudioJob through GaltetroJobManager using the session
 * given to the constructor.
 */
package com.galtetro.app.record.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.record.UploadEditFragment;
import com.galtetro.app.record.parse.UploadEditAudioJob;

import java.text.SimpleDateFormat;

public class UploadedAudioAdapter extends CursorAdapter {

    /**
     * Session string handed to every upload or retry job that the click listener creates.
     */
    private String session;
    /**
     * Pattern gives day/month/year, two spaces, then 24-hour hours and minutes.
     */
    private SimpleDateFormat sdf;

    public UploadedAudioAdapter(Context context, Cursor c, String session) {
        // Registering a content observer makes the adapter react when the cursor's underlying data
        // changes.
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.session=session;
        sdf = new SimpleDateFormat("dd/MM/yyyy  HH:mm");
    }

    @Override
    public UploadAudio getItem(int position) {
        Cursor cursor = getCursor();
        UploadAudio result = null;
        // Returns null when there is no cursor or the position is at or past its count. Otherwise
        // it moves the shared cursor to that row and builds a fresh UploadAudio from it.
        if (cursor != null && position < cursor.getCount()) {
            cursor.moveToPosition(position);
            result = new UploadAudio(cursor);
        }
        return result;
    }


    @Override
    public long getItemId(int position) {
        UploadAudio item = getItem(position);
        // Falls back to id 0 when no item exists for the position.
        return item != null ? item.getId() : 0;
    }

    @Override
    public int getCount() {
        Cursor c = getCursor();
        // With no cursor swapped in, the list reports zero rows.
        return c != null ? c.getCount() : 0;
    }

    /**
     * One listener instance serves every row. It relies on bindView having put the row's
     * UploadAudio in the button's tag, and it casts mContext to ActionBarActivity for fragment
     * transactions.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UploadAudio itemUpload = (UploadAudio) v.getTag();
            FragmentTransaction ft;
            // UPLOADING, WAITING and any other status not listed here do nothing when clicked.
            switch (itemUpload.getStatus()) {
            case ONLINE:
                // The edit fragment replaces content_frame and is added to the back stack, so Back
                // returns to this list. ONLINE passes true to create, while LOCAL below passes
                // false.
                UploadEditFragment upFragment = UploadEditFragment.create(itemUpload, true);
                ft = ((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.content_frame, upFragment);
                ft.commit();
                break;
            case UPLOAD_ERROR:
                // UPLOAD_ERROR requeues the item with Operation.UPLOAD, passing its stored file,
                // metadata and id so the job works on the same record.
                UploadEditAudioJob jobUploadAudio = new UploadEditAudioJob(mContext, session, itemUpload.getFile(), itemUpload.getPodcasttitle(),
                        itemUpload.getTitle(), (long) itemUpload.getSubcategoryid(), itemUpload.getTags(), itemUpload.getDescription(), itemUpload.getPodcastid(),
                        UploadEditAudioJob.Operation.UPLOAD, itemUpload.getId());
                GaltetroJobManager.getInstance(mContext).addJob(jobUploadAudio);
                break;
            case ERROR:
                // ERROR builds the same job arguments but with Operation.RETRY.
                UploadEditAudioJob jobEditAudio = new UploadEditAudioJob(mContext, session, itemUpload.getFile(), itemUpload.getPodcasttitle(),
                        itemUpload.getTitle(), (long) itemUpload.getSubcategoryid(), itemUpload.getTags(), itemUpload.getDescription(), itemUpload.getPodcastid(),
                        UploadEditAudioJob.Operation.RETRY, itemUpload.getId());
                GaltetroJobManager.getInstance(mContext).addJob(jobEditAudio);
                break;
            case LOCAL:
                UploadEditFragment panFragment = UploadEditFragment.create(itemUpload, false);
                ft = ((ActionBarActivity) mContext).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.content_frame, panFragment);
                ft.commit();
                break;
            }
        }
    };

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // but leaves attaching the row to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_uploaded_audio_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.titleTextView = view.findViewById(R.id.audioTitle);
        holder.durationTextView = view.findViewById(R.id.audioDuration);
        holder.timeLeft = view.findViewById(R.id.audioTimeLeft);
        holder.imageEdit = view.findViewById(R.id.edit_audio_icon);
        holder.imageRefresh = view.findViewById(R.id.refresh_audio_icon);
        holder.progressBar = view.findViewById(R.id.play_position_bar);
        holder.textTag = view.findViewById(R.id.text_tag);
        holder.dateTextView = view.findViewById(R.id.audioDate);

        holder.linearButton = view.findViewById(R.id.layout_image_button);
        // The listener is attached once per created view; which item it acts on changes each time
        // bindView resets the button's tag.
        holder.linearButton.setOnClickListener(clickListener);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        Resources res = mContext.getResources();

        // Ocultamos los elementos que no se usan en general
        holder.textTag.setVisibility(View.GONE);
        // Every visibility is reset before the status switch because a recycled view keeps
        // whatever the previous row's status set. Statuses with no case below, such as LOCAL, keep
        // these defaults.
        holder.imageEdit.setVisibility(View.VISIBLE);
        holder.timeLeft.setVisibility(View.INVISIBLE);
        holder.imageRefresh.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.durationTextView.setVisibility(View.VISIBLE);

        // CursorAdapter has already moved the cursor to this row's position before calling
        // bindView.
        UploadAudio item = new UploadAudio(cursor);

        switch (item.getStatus()) {
            case UPLOADING:
                holder.progressBar.setVisibility(View.VISIBLE);
                int progress = item.getUploadProgress();
                holder.progressBar.setProgress(progress);
                holder.imageEdit.setVisibility(View.GONE);
                break;

            case WAITING:
                holder.textTag.setVisibility(View.VISIBLE);
                // setBackgroundDrawable is used below API 16 because setBackground only exists
                // from Jelly Bean onward.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    holder.textTag.setBackgroundDrawable(res.getDrawable(R.drawable.procesing_tag_normal));
                else
                    holder.textTag.setBackground(res.getDrawable(R.drawable.procesing_tag_normal));
                holder.textTag.setText(res.getString(R.string.upload_audio_processing));
                holder.imageEdit.setVisibility(View.GONE);
                holder.timeLeft.setVisibility(View.VISIBLE);
                // Text is the label, ": ", the time-left value and the unit string; for example a
                // value of 5 gives "<label>: 5 <unit>".
                holder.timeLeft.setText(res.getString(R.string.uploaded_audio_time_left_text) + ": " + String.valueOf(item.getTimeLeft()) + " " + res.getString(R.string.uploaded_audio_time_left_text_min));
                holder.durationTextView.setVisibility(View.INVISIBLE);
                break;

            // Both error statuses share one look: error tag and refresh icon shown, edit icon
            // hidden.
            case UPLOAD_ERROR:
            case ERROR:
                holder.textTag.setVisibility(View.VISIBLE);
                holder.imageEdit.setVisibility(View.GONE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    holder.textTag.setBackgroundDrawable(res.getDrawable(R.drawable.error_tag_normal));
                else
                    holder.textTag.setBackground(res.getDrawable(R.drawable.error_tag_normal));
                holder.textTag.setText(res.getString(R.string.upload_audio_error));
                holder.imageEdit.setVisibility(View.GONE);
                holder.imageRefresh.setVisibility(View.VISIBLE);
                break;

            // ONLINE keeps the edit icon that the reset made visible.
            case ONLINE:
                holder.textTag.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    holder.textTag.setBackgroundDrawable(res.getDrawable(R.drawable.publish_tag_normal));
                else
                    holder.textTag.setBackground(res.getDrawable(R.drawable.publish_tag_normal));

                holder.textTag.setText(res.getString(R.string.upload_audio_published));
                break;
        }

        // The click listener reads this tag to decide which item to act on.
        holder.linearButton.setTag(item);

        holder.durationTextView.setText(Audio.secondsToHMS(item.getDuration()));
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleTextView.setText(item.getTitle());
        } else {
            holder.titleTextView.setText(R.string.uploaded_audio_not_published);
        }
        // The stored timestamp is multiplied by 1000 to give the milliseconds that
        // SimpleDateFormat expects; 1,000 becomes 1,000,000 ms.
        holder.dateTextView.setText(sdf.format(item.getUplodateTimestamp() * 1000));
    }

    /**
     * Caches a row's child views so that bindView avoids repeated lookups.
     */
    static class ViewHolder {
        TextView titleTextView;
        TextView durationTextView;
        TextView dateTextView;
        TextView timeLeft;
        ImageView imageEdit;
        ImageView imageRefresh;
        ProgressBar progressBar;
        View linearButton;
        RelativeLayout tagProcessing;
        RelativeLayout tagError;
        RelativeLayout tagPublished;
        TextView textTag;
    }

}
