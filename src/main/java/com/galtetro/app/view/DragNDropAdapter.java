/*
 * Backs a reorderable playlist view with a list of Audio items and also receives drop and remove
 * events from it. Each row shows the title, the podcast title, the duration and the play progress,
 * plus markers for the audio now playing, downloaded audio or audio that failed to play.
 * setEditing switches rows between two modes. In edit mode the drag handle and checkbox show and
 * touches pass through. Outside it, lifting a finger off a row starts playback of that position
 * through the PlayList singleton. Checkbox state is read from and reported to the MultiManager
 * when one is set, and setOnline greys out streamed items while offline.
 */
package com.galtetro.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtetro.app.DropListener;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.RemoveListener;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.utils.GaltetroUtils;

import java.util.ArrayList;

public final class DragNDropAdapter extends BaseAdapter implements
		RemoveListener, DropListener {
	protected static final String TAG = "DragNDropAdapter";
	private ArrayList<Audio> mContent;
	private Context mContext;
	private LayoutInflater mInflater;
	private int[] mLayouts;
	private int[] mIds;
	/**
	 * Index of the row that shows the playing indicator. getView compares it with each row's
	 * position.
	 */
	private int nowPlaying;
	/**
	 * When false, rows whose file starts with "http:" are drawn grey.
	 */
	private boolean online=true;
	private boolean editing;

	/**
	 * Uses the dragitem layout with its title, podcast title, playing indicator and checkbox ids,
	 * in that order.
	 */
	public DragNDropAdapter(Context context, ArrayList<Audio> content) {
		init(context, new int[] { R.layout.dragitem },
				new int[] { R.id.textTitle, R.id.textPodcast, R.id.imgPlaying, R.id.checkBoxItem }, content);
	}
	
	/**
	 * Optional. While it is null, every checkbox is drawn unchecked and check changes are not
	 * reported.
	 */
	MultiManager multimgr = null;

	/**
	 * Constructor for a custom item layout.
	 * 
	 * @param context
	 *            The context used to inflate the items.
	 * @param itemLayouts
	 *            The layouts of the items; the first one is used.
	 * @param itemIDs
	 *            The view ids of the title, subtitle, playing indicator and
	 *            checkbox, in that order.
	 * @param content
	 *            The content holding the actual values.
	 */
	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs,
			ArrayList<Audio> content) {
		init(context, itemLayouts, itemIDs, content);
	}
	
	public void setNowPlaying(int nowPlaying) {
		this.nowPlaying = nowPlaying;
		
	}

	private void init(Context context, int[] itemLayouts, int[] itemIDs,
			ArrayList<Audio> items) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mIds = itemIDs;
		mLayouts = itemLayouts;
		mContent = items;
	}

	/**
	 * Swaps the backing list without notifying. The list view shows the new items only after
	 * notifyDataSetChanged.
	 */
	public void setContent(ArrayList<Audio> content) {
		this.mContent=content;
	}

	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		return mContent.size();
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Audio getItem(int position) {
		return mContent.get(position);
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when an item before it is removed.
		return position;
	}

	/**
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// New rows are inflated without a parent, and their child views are cached in a
			// ViewHolder stored as the row's tag, which the touch listener reads later.
			convertView = mInflater.inflate(mLayouts[0], null);
			holder = new ViewHolder();
			holder.dragger = convertView.findViewById(R.id.ImageView01);
			holder.text = convertView.findViewById(mIds[0]);
			holder.subText = convertView.findViewById(mIds[1]);
			holder.playing = convertView.findViewById(mIds[2]);
			holder.check = convertView.findViewById(mIds[3]);
			holder.downloaded = convertView.findViewById(R.id.imgDownloaded);
            holder.error = convertView.findViewById(R.id.imgError);
			holder.length=convertView.findViewById(R.id.textLength);

            //set up play position bar
            holder.playPositionBar = convertView.findViewById(R.id.play_position_bar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			
		Audio audio = mContent.get(position);
		
		holder.text.setText(audio.getTitle());
		holder.subText.setText(audio.getPodcasttitle());
		if(nowPlaying==position) {
			holder.playing.setVisibility(View.VISIBLE);
		} else {
			holder.playing.setVisibility(View.INVISIBLE);
		}

        // play state 1 marks an audio that failed to play
        if (audio.getPlaystate() == Audio.PLAY_ERROR && !isEditing()) {


            // addRule replaces any earlier LEFT_OF rule, so a recycled row moves the title's right
            // anchor between the error icon and the downloaded icon.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text
                    .getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.imgError);
            holder.downloaded.setVisibility(View.GONE);
            holder.error.setVisibility(View.VISIBLE);

        } else {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text
                    .getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.imgDownloaded);
            holder.error.setVisibility(View.GONE);
            // The downloaded icon marks items whose file is not an "http:" address, and it is
            // hidden while editing.
            if (!audio.getFile().startsWith("http:") && !isEditing()) {
                holder.downloaded.setVisibility(View.VISIBLE);
            } else {
                holder.downloaded.setVisibility(View.GONE);
            }
        }



		
		holder.length.setText(Audio.secondsToHMS(audio.getDuration()));	

		
		// The checkbox tag carries the row position. It is set before setChecked, so any listener
		// already on a recycled row reads the new position.
		holder.check.setTag(new Integer(position));
		
		// The checked state is read from the MultiManager on each bind, so it survives row
		// recycling.
		holder.check.setChecked(multimgr!=null?multimgr.isChecked(audio):false);

		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int pos = (Integer) buttonView.getTag();
				if (multimgr!=null)
				{
					multimgr.itemChecked(isChecked,mContent.get(pos));
					
				}
			}
		});

        // Progress is a percentage in integer arithmetic: a play position of 90 in a duration of
        // 360 gives 25. A zero duration skips the division.
        if (audio.getDuration() > 0){

            // Progress proportional to the current time
            holder.playPositionBar.setProgress((audio.getPlayPosition() * 100)
                    / audio.getDuration());

        }else{

            holder.playPositionBar.setProgress(0);

        }

		if(isEditing()) {
			holder.dragger.setVisibility(View.VISIBLE);
			holder.check.setVisibility(View.VISIBLE);
			// Returning false lets the touch go on to other handlers. The listener is replaced on
			// every bind because a recycled row may have been bound in the other mode.
			convertView.setOnTouchListener(new View.OnTouchListener() {                            
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}                                                                                    
			});
		} else {
			holder.dragger.setVisibility(View.GONE);
			holder.check.setVisibility(View.GONE);
			convertView.setOnTouchListener(new View.OnTouchListener() { 
				boolean scrolling = false;
				// Returns true for every event, so the row handles the whole touch itself, and
				// only ACTION_UP starts anything.
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();

					Log.d(TAG, "Action="+action+", scrolling="+scrolling);

					switch (action) 
					{
						case MotionEvent.ACTION_DOWN:
							scrolling=false;
							break;
						case MotionEvent.ACTION_UP:
							// The position comes from the checkbox tag through the cached
							// ViewHolder, and it indexes the PlayList singleton, not mContent.
							final ViewHolder holder = (ViewHolder)v.getTag();
							final int pos = (Integer) holder.check.getTag();
							Audio audio = PlayList.getInstance().getAudio(pos);
							DataManager dataManager = new DataManager(mContext);
							// Streaming audio without Wi-Fi while Wi-Fi-only listening is set asks
							// first. The first button plays anyway, passing true. The second does
							// nothing. The third opens MyGaltetroActivity with show_fragment 8.
							if (audio!=null && audio.getFile().startsWith("http") &&
									!dataManager.isWifi() && dataManager.isListenOnlyWifi()){
								GaltetroUtils.showOnlyListenWifiDialog(mContext,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

                                                try {
                                                    PlayList.getInstance().playPosition(pos, true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
										},
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												return;
											}
										},
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(mContext, MyGaltetroActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.SETTINGS_INDEX);
												mContext.startActivity(intent);
											}
										});
							} else {

								// The playing indicator moves at once, and the list redraws before
								// playback starts.
								setNowPlaying(pos);

								notifyDataSetChanged();

								Log.d(TAG, "onTouch pos=" + holder.check.getTag());

								// Playback starts on a new thread, which keeps the UI thread free.
								// Any exception is only printed.
								Thread tk = new Thread() {
									public void run() {
										try {
                                            PlayList.getInstance().playPosition(pos);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
									}
								};
								tk.start();

								scrolling=false;
							}

							break;
					}

					return true;
				}                                                                                    
			});
		}
		
		// Colours are reset on every bind, so a recycled row that was grey turns black again.
		int color = Color.BLACK;
		if(!online && audio.getFile().startsWith("http:")) {
			color = Color.GRAY;
		}
		holder.text.setTextColor(color);
		holder.subText.setTextColor(color);
		holder.length.setTextColor(color);

		return (convertView);
	}

	/**
	 * This static subclass represents one item
	 * of our user interface.
	 */
	static class ViewHolder {
		ImageView dragger;
		TextView text;
		TextView subText;
		ImageView playing;
		TextView length;
		CheckBox check;
		ImageView downloaded;
        ImageView error;

        ProgressBar playPositionBar;
	}
	
	static class CheckHolder {
		boolean checked;
		int position;
	}

	/**
	 * Dropping does not reorder the content.
	 */
	public void onDrop(int from, int to) {
	}

	/**
	 * Out-of-range indexes are ignored. Removal changes only this list, and nothing here calls
	 * notifyDataSetChanged.
	 */
	public void onRemove(int which) {
		if (which < 0 || which >= mContent.size()) {
			return;
		}
		mContent.remove(which);
	}

	public void setMultiManager(MultiManager multimgr) {
		this.multimgr=multimgr;
	}

	/**
	 * Only stores the flag. Rows take on the new mode when getView next binds them.
	 */
	public void setEditing(boolean editing) {
		this.editing=editing;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setOnline(boolean online) {
		this.online=online;
	}

	public boolean isOnline() {
		return online;
	}
}
