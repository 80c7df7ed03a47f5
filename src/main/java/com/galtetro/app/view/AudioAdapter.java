/*
 * Binds a list of ListableAudio items to audio rows that show title, subtitle, duration, counters,
 * thumbnail, a play-position bar and an icon for the download state; an audio with id 0 instead
 * shows an ad banner. Clicks on a row, its delete button and its download button all go to one
 * shared RowClickListener, which dispatches by view id to rowClicked, deleteClicked or
 * downloadClicked. Callers set the page, unread mode, editing and history flags before rows are
 * drawn, and these flags decide the analytics label, read marking and which buttons appear.
 * Downloads go through DataManager with this adapter passed as the callback, and stopDownloads
 * resets in-progress states and then redraws after a delay.
 */
package com.galtetro.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.MenuMoreSelector;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.interfaces.OnDownloadManager;
import com.galtetro.app.interfaces.OnMenuMoreListener;
import com.galtetro.app.interfaces.OnStartActivityListener;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.utils.GaltetroUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends ArrayAdapter<ListableAudio> implements OnDownloadManager, OnMenuMoreListener {
    /**
     * These are the download states stored on Audio.
     */
    private static final int ONLINE = Audio.ONLINE;
	private static final int DOWNLOADING = Audio.DOWNLOADING;
	private static final int DOWNLOADED = Audio.DOWNLOADED;
	private static final int ERROR = Audio.ERROR;
	
	/**
	 * MODE_NEW and MODE_READ select read/unread styling in getView. Any other unreadMode value,
	 * including the initial -1, draws every row with the unread background and title color.
	 */
	public static final int MODE_NEW = 0;
	public static final int MODE_READ = 1;
	
	/**
	 * Page ids passed to setListpage choose the analytics label and whether listened audios are
	 * loaded; getView and rowClicked also compare listPage against PENDINGPAGE and
	 * SUBSCRIPTIONPAGE.
	 */
	public static final int PENDINGPAGE = 1;
	public static final int SUBSCRIPTIONPAGE = 2;
	public static final int HISTORYPAGE = 3;
	public static final int SUGGESTEDPAGE = 4;
	public static final int EXPLOREPAGE = 5;
	public static final int PODCASTPAGE = 6;
	public static final int LIKEPAGE = 7;
	public static final int SEARCHPAGE = 8;
	
	/**
	 * SURPRISE matches none of the branches in setListpage, so it gets the label "like".
	 */
	public static final int SURPRISE = 10;
		
	/**
	 * Used as the analytics label in the "play" and "download" events sent by rowClicked and
	 * deleteClicked.
	 */
	protected static final String TAG = "AudioAdapter";
	
	/**
	 * Analytics label for this adapter's page, set by setListpage.
	 */
	private String stringPage = "other";
	
	private RowClickListener mRowClickListener;
	MultiManager multimgr = null;
	/**
	 * Starts at -1, which matches neither mode, so rows use the default styling until
	 * setUnreadMode is called.
	 */
	int unreadMode = -1;
    int listPage = 0;
    boolean pagination = false;
    
    /**
     * When true, the play-position bar is shown for every audio, not only downloaded ones.
     */
    private boolean fromHistory;
    
    /**
     * While editing, rows show the delete button and hide the download button and the downloaded
     * tick.
     */
    private boolean editing;
    private OnStartActivityListener startActivityListener;
	
    OnListedAudioClickedListener onListedAudioClickedListener = null;
    
    /**
     * This is the same list instance given to the superclass, so removals in deleteAudio and
     * deleteClicked change what both getCount and the superclass see.
     */
    ArrayList<ListableAudio> values;
    ListableAudio currentListable;
    /**
     * Set by rowClicked and deleteClicked. The dialog callbacks in rowClicked read this field when
     * a button is pressed, so a later row click made before that replaces the audio they act on.
     */
    Audio currentSelected;
    
    int startX;
    
    List<Audio> dbAudios;
    
    //Variable para pintar el audio como leido
    List<Audio> listenedAudios;
    
    Downloads dloads;
    
	/**
	 * values may be null, and getCount and getView then treat the list as empty.
	 * startActivityListener may be null, as the two-argument constructor passes it, and is handed
	 * unchanged to MenuMoreSelector.
	 */
	public AudioAdapter(Context context, ArrayList<ListableAudio> values, OnStartActivityListener startActivityListener) {
		super(context, R.layout.audioitem, values);
		this.values = values;
		dloads = Downloads.getInstance();

		getDownloads();
		
		this.startActivityListener = startActivityListener;
		mRowClickListener = new RowClickListener();
	}
	
	public AudioAdapter(Context context, ArrayList<ListableAudio> values) {
		this(context,values,null);
	}

	public void setFromHistory(boolean fromHistory) {
		this.fromHistory = fromHistory;
	}
	
	/**
	 * Only PENDINGPAGE loads listened audios, so read marking by id in getView happens only on
	 * that page and reflects the database as of this call. Any id not matched below, including
	 * LIKEPAGE and SURPRISE, gets the label "like".
	 */
	public void setListpage(int listpage) {
		this.listPage = listpage;
		
		//Necesario para saber que audios estan leidos
		if(listpage == PENDINGPAGE) {
			loadListened();
		}
				
		if (listpage == SUBSCRIPTIONPAGE) {
			stringPage = "subscription";
		} else if (listpage == PENDINGPAGE) {
			stringPage = "my audios";
		} else if (listpage == HISTORYPAGE) {
			stringPage = "history";
		} else if (listpage == SUGGESTEDPAGE) {
			stringPage = "suggested";
		} else if (listpage == SEARCHPAGE) {
			stringPage = "search";
		} else if (listpage == EXPLOREPAGE) {
			stringPage = "explore";
		} else if (listpage == PODCASTPAGE) {
			stringPage = "podcast";
		}  else {
			stringPage = "like";
		}		
	}

	public void setUnreadMode(int mode) {
		this.unreadMode = mode;
	}
	
	public void setMultiManager(MultiManager mgr) {
		this.multimgr = mgr;
	}

	public void setPagination(boolean pagination) {
		this.pagination = pagination;
	}
	
    public ArrayList<ListableAudio> getValues() {
		return values;
	}
	
	public void getDownloads() {
	}

	/**
	 * Replaces the cached list with the current database result; getView compares audio ids
	 * against it.
	 */
	public void loadListened() {
		listenedAudios = DatabaseHelper.getInstance().getAllListenedAudios();
	}
	
	@Override
	public int getCount() {
		return (values != null) ? values.size() : 0;
	}

	/**
	 * Positions past the end of the list get an empty View. A null item or a TYPE_FEAT_MORE item
	 * gets a new "Más..." TextView instead of a bound audio row.
	 */
	@Override
	public View getView(int position, View rowView, final ViewGroup parent) {
		View row = null;
		
		if (values != null && values.size() > position) {
       
	       ViewHolder holder;
	       
	       // Only a fresh inflate creates the holder and records the layout's original height.
	       // Recycled rows reuse the holder stored under the audio_holder tag.
	       if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.audioitem, parent, false);
				
				holder = new ViewHolder();
				// The height is saved so that a recycled row that was shrunk to banner height can
				// be restored when it shows a normal audio again.
				holder.rowHeight = rowView.getLayoutParams().height;
				
				holder.progressBar = rowView.findViewById(R.id.play_position_bar);
			    holder.menuMore = rowView.findViewById(R.id.menu_more); 
				holder.adLayout = rowView.findViewById(R.id.adLayout);
				
				holder.downloading = rowView
						.findViewById(R.id.downloading);
				holder.downloaded = rowView
						.findViewById(R.id.downloaded);
				holder.speaker = rowView.findViewById(R.id.speaker);

				holder.delete = rowView
						.findViewById(R.id.deleteButton);
				holder.dload = rowView.findViewById(R.id.dloadButton);
				
				holder.title = rowView.findViewById(R.id.audioTitle);
				holder.subtitle = rowView
						.findViewById(R.id.audioSubtitle);
				holder.imageView = rowView
						.findViewById(R.id.thumbnail);

				holder.duration = rowView
						.findViewById(R.id.audioTime);
				holder.folder = rowView
						.findViewById(R.id.audioFolder);
				
				holder.numcomments = rowView.findViewById(R.id.num_comments);
				holder.numlikes = rowView.findViewById(R.id.num_likes);

				rowView.setTag(R.id.audio_holder, holder);
	       } else {
				holder = (ViewHolder) rowView.getTag(R.id.audio_holder);
	       }
	       
	       final ListableAudio item = values.get(position);
	       
           if (item != null && item.getType() != ListableAudio.TYPE_FEAT_MORE) {
	  	          
	           final Audio audio = item.getAudio();

			 // Any Exception while binding is printed, and the row is still returned in whatever
			 // state binding reached. An Error first triggers System.gc and is then printed.
			 try{
		       

		       if( (audio.getDownloadstate()== DOWNLOADED) || fromHistory ){
					// Progress is an integer percentage of the duration, multiplied before
					// dividing. For example, play position 90 with duration 360 gives 90*100/360 =
					// 25. A duration of 0 gives 0 rather than dividing by zero.
					holder.progressBar.setProgress(audio.getDuration() > 0 ? audio.getPlayPosition()*100/audio.getDuration() : 0);
		        	holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
				
				rowView.setClickable(item.isSelected());
				
				// The item is stored under the audio_item tag so that rowClicked can read it back
				// from the clicked row.
				rowView.setTag(R.id.audio_item, item);
				rowView.setOnClickListener(mRowClickListener);
				
				// A new listener is created on every bind and captures this position's audio and
				// item, so a recycled row opens the menu for the item it now shows.
				holder.menuMore.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The adapter fills two of these parameters. It implements
						// OnDownloadManager and OnMenuMoreListener, whose stopDownloads and
						// deleteAudio are defined below.
						MenuMoreSelector ml = new MenuMoreSelector(listPage, audio, startActivityListener, multimgr, stringPage, AudioAdapter.this, AudioAdapter.this);
						ml.setListableAudio(item);
						ml.showOptionDialog(parent.getContext(), v);
					}
					
				});

				// Si es un anuncio
			    if(audio.getId() == 0) {
		   	    	//Inserta adServer
		   	    	PublisherAdView adView = new PublisherAdView((Activity)parent.getContext());
		   	    	
		   	        adView.setAdUnitId("YOUR_AD_UNIT_ID");
		   	        adView.setAdSizes(AdSize.BANNER);
		   	        
		   	        // Ad views left in a recycled layout are destroyed before removal, so the
		   	        // layout ends up holding only the banner created here.
		   	        holder.adLayout.setVisibility(View.VISIBLE);
		   	        for (int i = 0; i < holder.adLayout.getChildCount(); i++) {
		   	        	View old = holder.adLayout.getChildAt(i);
		   	        	if (old instanceof PublisherAdView) {
		   	        		((PublisherAdView) old).destroy();
		   	        	}
		   	        }
		   	        holder.adLayout.removeAllViews();
		   	        holder.adLayout.addView(adView);
		   	        
		   	        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		   	        adView.loadAd(adRequest);
		   	        
		   	        // The 50 dp banner height is converted to pixels and rounded by adding 0.5. At
		   	        // density 2.0 this gives 50*2.0+0.5 = 100.5, which the cast truncates to 100.
		   	        int height = 50;
		   	        DisplayMetrics displayMetrics = parent.getContext().getResources().getDisplayMetrics();
		   	        float pixels = height*displayMetrics.density + 0.5f;
		   	        
		   	        rowView.getLayoutParams().height = (int) pixels;
					
		   	    } else {
		   	    	// For a normal audio the ad area is hidden and the saved height is restored,
		   	    	// undoing any banner resize left on this recycled view.
		   	    	holder.adLayout.setVisibility(View.GONE);
		   	    	rowView.getLayoutParams().height = holder.rowHeight;
		   	    }
				

		       // The delete button carries the item itself and the download button carries the
		       // position. deleteClicked and downloadClicked cast their tags back to exactly these
		       // types, so the two must stay in step.
		       holder.delete.setTag(item);	
		       holder.delete.setOnClickListener(mRowClickListener);
		    		   
		       holder.dload.setTag(position);
		    	 
		       holder.dload.setOnClickListener(mRowClickListener);
	
		       // All state icons are reset first because a recycled row may still show another
		       // audio's icons. The branches below turn on only the ones this audio needs.
		       holder.downloading.setVisibility(View.INVISIBLE);
		       holder.dload.setVisibility(View.INVISIBLE); 
		       holder.downloaded.setVisibility(View.INVISIBLE);
		       holder.speaker.setVisibility(View.GONE);
		       
		       int status = audio.getDownloadstate();
		   	
		       if (isEditing()) {
		    	   holder.dload.setVisibility(View.INVISIBLE);
		    	   holder.delete.setVisibility(View.VISIBLE);
		       } else {
		    	   if (audio.getDownloadstate() == DOWNLOADED) { 
				       holder.downloaded.setVisibility(View.VISIBLE); // tickgreen
		    	   }	
		    	   
		    	   // The now-playing check comes first, so the audio that is playing shows the
		    	   // speaker instead of a download or retry button, whatever its download state.
		    	   if (PlayerService.mIsSupposedToBePlaying && PlayList.getInstance().getActualAudio().getId() == audio.getId()) {
	    					holder.speaker.setVisibility(View.VISIBLE);
	    					holder.delete.setVisibility(View.INVISIBLE);
				   } else if (status == ONLINE) {
					   holder.delete.setVisibility(View.INVISIBLE);
					   holder.dload.setVisibility(View.VISIBLE);
					   holder.dload.setImageResource(R.drawable.ico_dl);
				   } else if (status == DOWNLOADING) {
					   holder.delete.setVisibility(View.INVISIBLE);
					   holder.downloading.setVisibility(View.VISIBLE);
					   // The frame animation is started in a posted Runnable, so it begins after
					   // the current binding pass rather than inside getView.
					   holder.downloading
							.setBackgroundResource(R.drawable.ani_downloading_trim);
					   final AnimationDrawable frameAnimation = (AnimationDrawable) holder.downloading
							.getBackground();
					   holder.downloading.post(new Runnable() {
								@Override
								public void run() {
									frameAnimation.start();
								}
					   });
				   } else if (audio.getDownloadstate() == ERROR) { 
					   holder.delete.setVisibility(View.INVISIBLE);
					   holder.dload.setVisibility(View.VISIBLE);
					   holder.dload.setImageResource(R.drawable.audiolist_retry);
				   } else {
					   holder.delete.setVisibility(View.INVISIBLE);
				   }
		       }	

		       // On the pending page, any audio whose id appears in listenedAudios is marked read
		       // on the Audio object itself, so the mark stays on that object after the row
		       // scrolls away.
		       if(listPage == PENDINGPAGE) {
		    	   if(listenedAudios != null && listenedAudios.size() != 0){
					   for(Audio a : listenedAudios) {
						   if(a.getId() == audio.getId()) {
							   audio.setRead(true);
						   }
					   }
		    	   }
		       } 
		       
		       int resource;
		       int titlecolor;
		        // MODE_NEW and MODE_READ produce the same result. Read audios get audio_cell_read
		        // and a gray title, while unread audios get audio_cell and the 0xFF555555 title
		        // color used by the default case.
		        switch(unreadMode) {
		            case MODE_NEW: {
		            	if(audio.isRead()) {
		            		resource = R.drawable.audio_cell_read;
		            	} else {
		            		resource = R.drawable.audio_cell;
		            	}
		            	
		            	if(audio.isRead()) {
		            		titlecolor = Color.GRAY;
		            	} else {
		            		titlecolor = 0xFF555555;
		            	}

		                break;
		            }
		            case MODE_READ: {

		            	if(audio.isRead()) {
		            		resource = R.drawable.audio_cell_read;
		            	} else {
		            		resource = R.drawable.audio_cell;
		            	}
		            	
		            	if(audio.isRead()) {
		            		titlecolor = Color.GRAY;
		            	} else {
		            		titlecolor = 0xFF555555;
		            	}
		            	
		                break;
		            }
		            default: {
		                resource = R.drawable.audio_cell;
		                titlecolor = 0xFF555555;
		            }
		        }			        
		        holder.title.setTextColor(titlecolor);
		        rowView.setBackgroundResource(resource);
				holder.title.setText(audio.getTitle());
				String description = audio.getDatetext();
				// The subtitle is the date text, with " en " and the subcategory appended only
				// when the subcategory is non-empty.
				if (!TextUtils.isEmpty(audio.getSubcategory()))
					description += " en " + audio.getSubcategory();
				holder.subtitle.setText(description);
				holder.folder.setText(audio.getPodcasttitle());
				holder.duration
						.setText(Audio.secondsToHMS(audio.getDuration()));
				
				// The comment and like counters are hidden when their value is zero or negative.
				if (audio.getNumcomments() > 0) {
					holder.numcomments.setText(String.valueOf(audio.getNumcomments()));
					holder.numcomments.setVisibility(View.VISIBLE);
				} else {
					holder.numcomments.setVisibility(View.GONE);
				}
				
				if (audio.getNumlikes() > 0) {
					holder.numlikes.setText(String.valueOf(audio.getNumlikes()));
					holder.numlikes.setVisibility(View.VISIBLE);
				} else {
					holder.numlikes.setVisibility(View.GONE);
				}
				
				// A thumbnail string starting with "http" is loaded as a URL. Anything else is
				// loaded as a local file path, with the loading drawable shown until the image
				// arrives.
				if (audio.getThumbnail().startsWith("http"))
					Picasso.with((parent.getContext()).getApplicationContext()).load(audio.getThumbnail()).placeholder(R.drawable.loading).into(holder.imageView);
				else 
					Picasso.with((parent.getContext()).getApplicationContext()).load(new File(audio.getThumbnail())).placeholder(R.drawable.loading).into(holder.imageView);
		       
			 } catch (Exception e) {
				 e.printStackTrace();
			 } catch (Error e) {
				 System.gc();
				 e.printStackTrace();
			 }
			 
			 row = rowView;
          } else {
        	   TextView textview = new TextView(parent.getContext());
        	   textview.setText("Más...");
        	   
        	   row = textview;
          }
       
		} else {
			row = new View(parent.getContext());
		}
		
		return row;
	}

	/**
	 * Caches the row's child views under the audio_holder tag so that recycled rows skip
	 * findViewById. rowHeight is the height of the layout as first inflated.
	 */
	static class ViewHolder {
		ProgressBar progressBar;
		View menuMore;
		
		ImageView downloading, downloaded, speaker;
		ImageView delete, dload;
		LinearLayout adLayout;
		int rowHeight;
		
		TextView title, subtitle, duration, folder;
		TextView numcomments;
		TextView numlikes;
		ImageView imageView;
	}
	
	/**
	 * Escucha los eventos cuando se clica en los elementos de la lista
	 */
	public interface OnListedAudioClickedListener {
		public void onListedAudioClicked(ListableAudio listableAudio);
	}
	
	public void setOnListedAudioClickedListener(OnListedAudioClickedListener onListedAudioClickedListener) {
		this.onListedAudioClickedListener = onListedAudioClickedListener;
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	private void OnListedAudioClicked(ListableAudio listableAudio) {
		if(onListedAudioClickedListener != null) {
			onListedAudioClickedListener.onListedAudioClicked(listableAudio);
		}
	}
	
	
    public boolean isEditing() {
    	return editing;
    }
	 
	 public void setEditing(boolean editing) {
		 this.editing = editing;
	 }
	 
	/**
	 * Marks every DOWNLOADING audio as ONLINE in memory only; the database rows are not updated
	 * here. It then sleeps three seconds on a background thread and redraws in onPostExecute on
	 * the UI thread. Every item must have a non-null audio.
	 */
	@Override
	public void stopDownloads() {
   		for(ListableAudio item : values) {
   			if(item.getAudio().getDownloadstate() == Audio.DOWNLOADING) {
   				item.getAudio().setDownloadstate(Audio.ONLINE);
   			}
   		}

   		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			

			@Override
            protected void onPostExecute(Void result) {
				notifyDataSetChanged();
            }
		};
		
		// From Honeycomb on, the thread pool executor lets the sleep run in parallel instead of
		// waiting behind other AsyncTasks. Older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
         } else {
            task.execute();
         }
     }
	
	/**
	 * Removes the item by equals and redraws. Unlike deleteClicked, it does not touch DataManager.
	 */
	@Override
	public void deleteAudio(ListableAudio item) {
		values.remove(item);
		notifyDataSetChanged();
	}
	
	/**
	 * A single instance serves rows, delete buttons and download buttons. Any view id other than
	 * the two buttons, including the row itself, counts as a row click.
	 */
	class RowClickListener implements View.OnClickListener {

		public RowClickListener() {
		}

		@Override
		public void onClick(View v) {
		   switch (v.getId()) {
				case R.id.dloadButton:
					downloadClicked(getContext(), v);
					break;
				case R.id.deleteButton:
					deleteClicked(getContext(),v);
					break;
				default:
					rowClicked(getContext(),v);
					break;
		   }
		}

	}
	
	
	/**
	 * Sends a "play" analytics event with the page label, then reads the item from the row tag. If
	 * audio other than radio is playing, a warning dialog offers to play this audio now or add it
	 * next. Otherwise it plays at once. Every path first switches the MultiManager, when present,
	 * to single-audio play and clears its selection.
	 */
	private void rowClicked(final Context context, View v) {		
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent("audio", // category
						"play", // action
						stringPage, // label
						null) // value
				.build());

		currentListable = (ListableAudio) v.getTag(R.id.audio_item);
		currentSelected = currentListable.getAudio();
		 
		// para marcar el audio como leido 
		if(listPage == SUBSCRIPTIONPAGE) {
			currentSelected.setRead(true);
		}

		if(PlayerService.isPlaying() && !PlayList.getInstance().isPlayingRadio()) {
			GaltetroUtils.showWarningPlayListDialog(context, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(multimgr!=null) {
						multimgr.playOneAudio(true);
						multimgr.clearSelection();
					}
					PlayList.getInstance().play(currentSelected, context);
				}
			},
			null,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(multimgr != null) {
						multimgr.playOneAudio(true);
						multimgr.clearSelection();
					}
					if(currentSelected != null) {
						
						// Adding next uses the database copy of the audio with the same id, and
						// falls back to the list's object when the database returns null.
						Audio audio = currentSelected;
						Audio a = DatabaseHelper.getInstance().getAudio(audio.getId());
						if (a != null){
							audio = a;
						}
						
						PlayList.getInstance().addNextToCurrent(context , audio);
					}
				}
			}, currentSelected);
		} else {
			if(multimgr!=null) {
				multimgr.playOneAudio(true);
				multimgr.clearSelection();
			}
			if(currentSelected != null) {
				PlayList.getInstance().play(currentSelected, context);
			}
		}

	}
	
	
	
	/**
	 * Sends an event with action "download", then refuses to delete an audio that is still
	 * downloading and shows a toast. Otherwise the audio is removed from My Audios through
	 * DataManager, and its item is removed from this list.
	 */
	private void deleteClicked(Context context, View v) {	
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
				.createEvent("audio", // category
						"download", // action
						stringPage, // label
						null) // value
				.build());
		
		ListableAudio listableAudio = (ListableAudio) v.getTag();
		
		
		Audio audio = listableAudio.getAudio();
		currentSelected = audio;
		
		if (currentSelected.getDownloadstate() == DOWNLOADING) {
			Toast.makeText(context,
					"Cancela primero la descarga para borrar este audio.",
					Toast.LENGTH_LONG).show();
		} else {
			DataManager dm = new DataManager(context);
			dm.deleteFromMyAudios(currentSelected);

			values.remove(listableAudio);
			notifyDataSetChanged();
		}
	}
	
	private void downloadClicked(Context context, View v){
		// The tag holds the position set in getView, not the item.
		int pos = (Integer) v.getTag();
    	
		DataManager dm = new DataManager(context);

		LoginManager lm = new LoginManager(context);
		
		// If the list has shrunk below the stored position since binding, the click does nothing.
		if(pos < values.size()) {
	    	Audio audio = values.get(pos).getAudio();
	    	// When the Wi-Fi-only setting blocks the download, the dialog lets the user force it
	    	// or open the settings.
	    	if(canDownload(dm)) {
	    		download(context, audio, dm, lm);
	    		v.invalidate();
	    	} else {
	    		showOnlyDownloadWifi(context, audio, dm, lm);
	    	}
		}
	}

	private void download(Context context, Audio audio, DataManager dm, LoginManager lm) {
		download(context, audio, dm, lm, false);
	}
	
	/**
	 * The download state is set to DOWNLOADING in memory before the request, so the redraw below
	 * already shows the animation, and it is then stored in the database by audio id.
	 * forceDownload is true only from the Wi-Fi dialog's positive button.
	 */
	private void download(Context context, Audio audio, DataManager dm, LoginManager lm, boolean forceDownload) {
		ArrayList<String> audioIDs = new ArrayList<String>();
		
		audio.setDownloadstate(DOWNLOADING);
		audioIDs.add(Long.toString(audio.getId())); 
		dm.addToPending(lm.getSessionID(), audioIDs, "true", this, forceDownload,false);
		// The toast is skipped on PENDINGPAGE, the page whose analytics label is "my audios".
		if(listPage != PENDINGPAGE) {
			Toast.makeText(context, "Descargando en MIS AUDIOS",
				Toast.LENGTH_LONG).show();
		}
		dm.getPrefs();

		notifyDataSetChanged();

		// This local ContentValues named values hides the list field for the rest of the method.
		ContentValues values = new ContentValues();
		values.put("downloadstate", DOWNLOADING);
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		dbHelper.updateAudio(audio.getId(), values);
	}
	
	/** Descarga permitida con la configuración de WIFI. */
	private boolean canDownload(DataManager dataManager) {
		// Downloads are allowed on Wi-Fi, or on any network when the Wi-Fi-only preference is off.
		// They are refused only when off Wi-Fi with that preference on.
		if (dataManager.isWifi() || !dataManager.isWifiPref()) {
			return true;
		}
		else {
			return false;
		}
	}

	/** Pregunta si descargar igualmente sin WIFI o ir a la configuración. */
	protected void showOnlyDownloadWifi(final Context context, final Audio audio, final DataManager dm, final LoginManager lm) {
		// Yes downloads with forceDownload true, and No just closes. The neutral button opens
		// MyGaltetroActivity with show_fragment 8 and clears the activities above it.
		// BadTokenException is caught for a context whose window is gone.
		try {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(R.string.download_only_wifi_title);
			alertDialog.setMessage(context.getString(R.string.download_only_wifi_body));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					context.getString(R.string.dialog_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							download(context, audio, dm, lm, true);
						}
					});

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					context.getString(R.string.dialog_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
					context.getString(R.string.download_only_wifi_goto_settings),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							 Intent intent = new Intent(context, MyGaltetroActivity.class);
						     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						     intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.SETTINGS_INDEX);
						     context.startActivity(intent);
						}
					});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

}
