/*
 * Screen that shows a player tab and a comments tab in a swipeable pager, with a tab strip above
 * it. The comment count in the second tab's title comes from the Audio passed as an extra. Without
 * that extra it comes from the playlist's actual audio, and then from its first audio. Page
 * selections from the strip are forwarded to every listener registered through addOnPageListener.
 * The options menu opens the playlist screen or a sleep dialog whose choice goes to PlayerService
 * as a number of minutes, and analytics sessions open in onStart and close in onStop.
 */
package com.galtetro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.OnPageListener;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.mgmt.MultiManager.OnUncheckListener;
import com.galtetro.app.view.SimpleTabsAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayerActivity extends GaltetroActivity implements OnUncheckListener, OnMultiManager, OnPageListener, OnPageChangeListener {
	/**
	 * Intent key for a serializable Audio. It is handed to the player tab and takes priority for
	 * the comment count in the tab title.
	 */
	public static final String EXTRA_AUDIO = "extra_audio";
	/**
	 * Intent key for a boolean, false by default. It decides whether the player menu is inflated
	 * and is passed to both tab fragments.
	 */
	public static final String EXTRA_SHOW_PLAYER = "extra_show_player";
	

	private PagerSlidingTabStrip mIndicator;
	private SimpleTabsAdapter mAdapter;
	private ViewPager mPager;
	private boolean showPlayer;
	private MultiManager multimgr;
	private Audio currentAudio;
	/**
	 * Listeners notified by onPageSelected. Other components add and remove entries through the
	 * OnPageListener methods. Adding the same listener twice keeps two entries, and remove drops
	 * only the first match.
	 */
	private ArrayList<OnPageChangeListener> onPageChangeListeners = new ArrayList<OnPageChangeListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because Android rejects feature
		// requests once content has been added.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.activity_player);
		
		// The comment count prefers the actual audio, then the first audio. It stays 0 when both
		// are null or the playlist is empty. For example, with no actual audio and a first audio
		// holding 7 comments, numAudios becomes 7.
		Audio audio = PlayList.getInstance().getActualAudio();
		Audio first = PlayList.getInstance().getFirstAudio();
		int numAudios = 0;
		if (audio != null || first != null){
			if (PlayList.getInstance().getAudios().size() >= 1) { // only count comments when the playlist has audios
				if (audio != null)
					numAudios = audio.getNumcomments();
				else
					numAudios = first.getNumcomments();
					
			}
		}
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mIndicator = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		
		showPlayer = getIntent().getBooleanExtra(EXTRA_SHOW_PLAYER, false);
		Audio audioExtra = (Audio)getIntent().getSerializableExtra(EXTRA_AUDIO);
		// When an object survives from a previous instance of the activity, it is cast to the
		// adapter and reused. The pages are then not rebuilt from the intent.
		Object nc = getLastCustomNonConfigurationInstance();
		if (nc != null){
			mAdapter = (SimpleTabsAdapter)nc;
		}else{
			ArrayList<Pair<String, Fragment>> pages = new ArrayList<Pair<String, Fragment>>();				
			pages.add(new Pair<String, Fragment>(getString(R.string.player_audio_tab_title), PlayerFragment.newInstance(showPlayer, audioExtra)));
			// An Audio extra overrides the count taken from the playlist for the comments tab
			// title.
			pages.add(new Pair<String, Fragment>(getString(R.string.player_comments_tab_title, audioExtra != null ? audioExtra.getNumcomments() : numAudios), CommentFragment.newInstance(showPlayer)));
			mAdapter = new SimpleTabsAdapter(getSupportFragmentManager(), pages);
		}
		mPager.setAdapter(mAdapter);
		// The strip gets this activity as its page listener, and this is how onPageSelected
		// receives the selections it relays.
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setShouldExpand(true);
		mIndicator.setViewPager(mPager);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.indicator_tab));
		
		// The manager is built around the pager and may resize it. Its uncheck callback in this
		// class does nothing.
		multimgr = new MultiManager(this, mPager);
		multimgr.setUncheckListener(this);
		multimgr.setResizableView(mPager);
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY"); FlurryAgent.onStartSession(this);
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	    super.onCreateOptionsMenu(menu);
	    // When showPlayer is false no items are added, but returning true still lets the menu be
	    // displayed.
	    if (showPlayer)
	    	getMenuInflater().inflate(R.menu.player_menu, menu);	      
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		// Hides the media route item whenever the menu holds it. findItem returns null when it
		// does not.
		MenuItem mi = menu.findItem(R.id.media_route_menu_item);
		if (mi != null)
			mi.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Sleep and playlist count as handled. Every other item takes the superclass result.
		boolean completed = true;
		Intent intent;
		switch (item.getItemId()) {
	    case R.id.menu_sleep:
	    	sleep();			
	    	break;
	    case R.id.menu_playlist:
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("player", "playlist", "playlist", null).build());
    		intent = new Intent(this, PlaylistActivity.class);    		
			startActivity(intent);
	    	break;
	    case android.R.id.home:
	        // After finish(), control falls into default, so the superclass also receives the home
	        // item and its return value is used.
	        finish();
	    default:
	    	completed = super.onOptionsItemSelected(item);
	    	break;
	    }
		return completed;
	}
	
	/**
	 * Muestra los dialogos para poner el modo Sleep
	 */
	private void sleep() {
		if (!isFinishing()){
			// The options depend on whether a sleep timer is set. A nonzero
			// PlayerService.getSleep() adds a disable entry at index 0 and shifts the rest, so an
			// index means different choices in the two lists.
			final String[] ss;							
			if (PlayerService.getSleep() != 0) // En caso de estar activado el modo sleep aparece esta opcion
				ss = new String[]{"Desactivar modo sleep", "Parar en 15 minutos", "Parar en 30 minutos", "Parar en 45 minutos", "Parar en 1 hora"};
			else // En caso de no estar activado
				ss = new String[]{"Parar en 15 minutos", "Parar en 30 minutos", "Parar en 45 minutos", "Parar en 1 hora"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Modo Sleep");
			builder.setItems(ss, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {				    
			    	Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
					intent.setAction(PlayerService.CMD_SLEEP); // Indicamos al servicio lo que tiene que hacer
					// The chosen entry is matched by its text, not its index, so these strings
					// must be identical to the ones in the option arrays. Picking 'Parar en 30
					// minutos' logs an event with label 30 and sends command 30. The disable entry
					// sends 0 and logs nothing.
					if (ss[item] == "Parar en 15 minutos") {
						EasyTracker.getInstance(PlayerActivity.this).send(MapBuilder.createEvent("player", "sleep", "15", null).build());
						intent.putExtra("command", 15); // Enviamos los minutos una vez seleccionados
					} else if (ss[item] == "Parar en 30 minutos"){
						EasyTracker.getInstance(PlayerActivity.this).send(MapBuilder.createEvent("player", "sleep", "30", null).build());						
						intent.putExtra("command", 30); // Enviamos los minutos una vez seleccionados
					} else if (ss[item] == "Parar en 45 minutos"){
						EasyTracker.getInstance(PlayerActivity.this).send(MapBuilder.createEvent("player", "sleep", "45", null).build());
						intent.putExtra("command", 45); // Enviamos los minutos una vez seleccionados
					} else if (ss[item] == "Parar en 1 hora"){
						EasyTracker.getInstance(PlayerActivity.this).send(MapBuilder.createEvent("player", "sleep", "60", null).build());
						intent.putExtra("command", 60); // Enviamos los minutos una vez seleccionados
					} else if (ss[item] == "Desactivar modo sleep"){
						intent.putExtra("command", 0); // Enviamos los minutos una vez seleccionados
					}					
					// The service is started with the sleep action even if no text matched, in
					// which case no command extra is attached.
					startService(intent);
			    }
			});
			builder.show();					
		
		}
	}
	
	public boolean isShowPlayer() {
		return showPlayer;
	}

	public void setShowPlayer(boolean showPlayer) {
		this.showPlayer = showPlayer;
	}

	/**
	 * onCreate does not set this value, so it is null until setCurrentAudio runs.
	 */
	public Audio getCurrentAudio() {
		return currentAudio;
	}

	public void setCurrentAudio(Audio currentAudio) {
		this.currentAudio = currentAudio;
	}

	@Override
	public void onUncheck() {
	}

	@Override
	public MultiManager obtainMultiManager() {
		return multimgr;
	}

	@Override
	public void setMultiManager(MultiManager multimgr) {
		this.multimgr = multimgr;
	}

	@Override
	public void playOneAudio() {
		// Does nothing while no manager is set. Otherwise it plays through the manager and then
		// clears its selection.
		if (multimgr != null){
			multimgr.playOneAudio(false);
			multimgr.clearSelection();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Listeners are notified in the order they were added. Adding or removing a listener from
		// inside this loop would make the iterator throw ConcurrentModificationException.
		Iterator<OnPageChangeListener> opcl = onPageChangeListeners.iterator();
		while (opcl.hasNext())
			opcl.next().onPageSelected(position);
	}

	@Override
	public void onServerStatus(ServerStatusResponse serverStatus) {
		
	}

	@Override
	public void addOnPageListener(OnPageChangeListener l) {
		onPageChangeListeners.add(l);
	}

	@Override
	public boolean removeOnPageListener(OnPageChangeListener l) {
		return onPageChangeListeners.remove(l);
	}

	@Override
	public int getSelectedPage() {
		// Reports page 0 while the pager has not been looked up yet.
		return mPager != null ? mPager.getCurrentItem() : 0;
	}

	@Override
	public void onStartActivity() {
		
	}

	@Override
	public boolean comesFromBackground() {
		// Always reports that the screen was not reached from the background.
		return false;
	}	
}
