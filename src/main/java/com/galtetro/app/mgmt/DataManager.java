/*
 * Sits between the screens and the remote API, the local database, a file cache and the download
 * service. Most methods build a parser, run it on the caller's thread and store the outcome as a
 * "wasOffline" flag in a private preferences file. A few list queries keep their first page as a
 * serialized file, with its expiry stored through DatabaseHelper and checked with CacheExpired.
 * addToPending posts ids from a background task, then resolves each audio, checks sizes against
 * free space and starts DownloadService per audio. The Downloads singleton's flags (throttle,
 * adding, queueing, descargando, requestCancel) coordinate this path with the rest of the app.
 */
package com.galtetro.app.mgmt;

import com.galtetro.app.api.GaltetroJobManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtetro.app.SiteDownException;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.DownloadChangedEvent;
import com.galtetro.app.data.AppMessage;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.Category;
import com.galtetro.app.data.Comment;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.Gender;
import com.galtetro.app.data.NumResults;
import com.galtetro.app.data.ParseResponse;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.Podcast;
import com.galtetro.app.data.Request;
import com.galtetro.app.data.Subscription;
import com.galtetro.app.interfaces.OnDownloadManager;
import com.galtetro.app.parse.AddToPendingParser;
import com.galtetro.app.parse.AudioInfoParser;
import com.galtetro.app.parse.AudiosByWordsAndFiltersParser;
import com.galtetro.app.parse.CategoriesParser;
import com.galtetro.app.parse.CommentAudioParser;
import com.galtetro.app.parse.CommentPermissionParser;
import com.galtetro.app.parse.DeleteFromHistoryParser;
import com.galtetro.app.parse.DeleteFromPendingParser;
import com.galtetro.app.parse.FeaturedAudiosParser;
import com.galtetro.app.parse.GendersParser;
import com.galtetro.app.parse.GenericPostParser;
import com.galtetro.app.parse.InvalidResponseException;
import com.galtetro.app.parse.IsPremiumParser;
import com.galtetro.app.parse.LikedAudiosParser;
import com.galtetro.app.parse.ListenedAudiosParser;
import com.galtetro.app.parse.MarkAsReadSuscriptionParser;
import com.galtetro.app.parse.MessageAppParser;
import com.galtetro.app.parse.MessageGetParser;
import com.galtetro.app.parse.MyCategoriesParser;
import com.galtetro.app.parse.NextAudiosParser;
import com.galtetro.app.parse.NumResultsParser;
import com.galtetro.app.parse.PendingAudiosParser;
import com.galtetro.app.parse.PendingSubcategoriesParser;
import com.galtetro.app.parse.PodcastInfoParser;
import com.galtetro.app.parse.PodcastRankingParser;
import com.galtetro.app.parse.PodcastsByWordsAndFiltersParser;
import com.galtetro.app.parse.RelatedCategoryAudiosParser;
import com.galtetro.app.parse.RelatedPodcastAudiosParser;
import com.galtetro.app.parse.SubcategoriesParser;
import com.galtetro.app.parse.SuggestedAudiosParser;
import com.galtetro.app.parse.SuscriptionAudiosParser;
import com.galtetro.app.parse.SuscriptionsParser;
import com.galtetro.app.view.ListableAudio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Each instance holds the Context that every preference, cache-file, connectivity and service call
 * uses, plus a snapshot of two user preferences taken by getPrefs.
 */
public class DataManager {
	
	public static final boolean DODLLOG = true;
	
	private static final String TAG 				= "DataManager";
	private static final int ONLINE					= 0;
	private static final int DOWNLOADING			= 1;
	private static final int DOWNLOADED				= 2;
	/**
	 * Private preferences file for the wasOffline and bgDlSpaceProblem flags, separate from the
	 * default shared preferences that getPrefs reads user settings from.
	 */
	private static final String PREFS_NAME			= "GaltetroApp";
	/**
	 * Format and type codes stored in queued Request rows by markAsListenedAudio and
	 * writeInHistory when they are asked to queue instead of sending.
	 */
	public static final int REQUEST_FORMAT_COMMA	= 0;
	public static final int REQUEST_FORMAT_JSON		= 1;
	public static final int REQUEST_TYPE_MARKASREAD	= 0;
	public static final int REQUEST_TYPE_WRITEINHISTORY	= 1;
	/**
	 * Download modes for addToPending. AddToPendingTask matches the mode against these constants
	 * by reference (==), so callers pass the constants themselves rather than equal strings built
	 * elsewhere.
	 */
	public static final String DOWNLOAD_MYAUDIO		= "true";
	public static final String NOT_DOWNLOAD_MYAUDIO = "false";
	public static final String SILENT_DOWNLOAD_MYAUDIO = "silent";
	
	/**
	 * Listener given to the latest addToPending call; onPostExecute calls stopDownloads on it when
	 * the server answers "error" while the device is online.
	 */
	OnDownloadManager onDownloadManager = null;
	Context context;
	private Audio ad;
	private SharedPreferences prefs;
	/**
	 * Snapshots taken by getPrefs, so a change to these two settings is seen only after the next
	 * getPrefs call, unlike the settings read live by isWifiPref and the methods after it.
	 */
	boolean AutomaticPref, PlaylistsuggestionPref;
	
	/**
	 * Permits all operations in the thread policy, so the parser network calls made directly by
	 * these methods on the calling thread do not trip StrictMode. The preferences are then loaded
	 * once.
	 */
	public DataManager(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		}		
		this.context = context;
		ad = new Audio();
		ad.setId(0L);
		getPrefs();
	}
	
	public void getPrefs(){
		// The cast needs a ContextWrapper such as an Activity, Service or Application; any other
		// Context type throws ClassCastException here.
		prefs = PreferenceManager.getDefaultSharedPreferences(((ContextWrapper) context).getBaseContext());
		
		AutomaticPref = prefs.getBoolean("AutomaticPref", false);
		// Unlike AutomaticPref, this one defaults to true when the user has never set it.
		PlaylistsuggestionPref = prefs.getBoolean("PlaylistsuggestionPref", true);
	}

	public boolean isAutomaticPref(){
		return AutomaticPref;
	}
	
	/**
	 * Reads the stored value on every call, so changes made in settings apply at once without
	 * calling getPrefs.
	 */
	public boolean isWifiPref(){
		return prefs.getBoolean("WifiPref", false);
	}
	
	public boolean isListenOnlyWifi(){
		return prefs.getBoolean("ListenWifi", false);
	}
	
	public boolean isAutomaticDelete(){
		return prefs.getBoolean("AutomaticDeletePref", false);
	}
	
	public boolean isPlaylistsuggestionPref() {
		return PlaylistsuggestionPref;
	}
	
	public boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, which counts as not on Wi-Fi.
		return (info!=null) && (info.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * A network that is still connecting counts as online. No active network returns false without
	 * touching the wasOffline flag; only an exception while querying the service records the
	 * device as offline.
	 */
	public boolean isOnline() {
		 boolean ret=true;
		 try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm.getActiveNetworkInfo()==null || !cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
				ret=false;
			}
		 } catch (Exception e) {
			 setWasOffline(true);
			 ret=false;
		 }
		 return ret;
	}
	
	/**
	 * Returns null on any failure. A null result from the parser also ends up here as a failure,
	 * because the log line dereferences it, so wasOffline becomes true.
	 */
	public Audio getAudio(long id) {
		AudioInfoParser parser = new AudioInfoParser();
		Audio res = null;
		parser.setIdAudio(id);
		try {
				res = (Audio) parser.execute();
				setWasOffline(false);
				Log.d(TAG, "resultadofile: " + res.getFile());
		} catch (Exception e) {
			e.printStackTrace();
			setWasOffline(true);
		}
		return res;
	}
	
	/**
	 * Each filter is sent only when non-null, so null means "not filtered". A SiteDownException is
	 * passed on to the caller after marking offline; any other failure is swallowed and gives
	 * null.
	 */
	public ArrayList<Audio> getAudiosByWordsAndFilters(int order, String search, Long idCategory, Long idSubcategory, Integer idPodcast, Integer duration, Integer date, Long idGender, int page) {
		ArrayList<Audio> res = null;
		AudiosByWordsAndFiltersParser parser = new AudiosByWordsAndFiltersParser(order, page);
		if (search!=null) parser.setSearch(search);
		if (idCategory!=null) parser.setIdCategory(idCategory);
		if (idSubcategory!=null) parser.setIdSubcategory(idSubcategory);
		if (idPodcast!=null) parser.setIdPodcast(idPodcast);
		if (duration!=null) parser.setDuration(duration);
		if (date!=null) parser.setDate(date);
		if (idGender!=null) parser.setIdGender(idGender);
		try {
			res = (ArrayList<Audio>) parser.execute();
			setWasOffline(false);
		} catch (SiteDownException e) {
			setWasOffline(true);
			throw e;
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Audio> getPendingAudios(String sessionId, Long idCategory, Long idSubcategory, Integer duration, Integer date, Integer order, int page) throws SiteDownException, UnknownHostException, ConnectTimeoutException, HttpHostConnectException {
		ArrayList<Audio> res = null;
		Boolean useCache = false;
		if(isOnline()) {
			PendingAudiosParser parser = new PendingAudiosParser(sessionId, page);
			Log.d(TAG,"idCategory: "+idCategory+" idSubcategory:"+idSubcategory+" duration:"+duration+" date:"+date+" order:"+order+" page");
			// The default-view test unboxes all five boxed filters, so each must be non-null for
			// this method. Example: category, subcategory, duration and date all -1, order 1, page
			// 1 selects the cache; page 2 always goes to the server.
			if(idCategory==-1 && idSubcategory==-1 && duration==-1 && date==-1 && order==1 && page==1) {
				useCache = true;
			}
			if (idCategory!=null) parser.setIdCategory(idCategory);
			if (idSubcategory!=null) parser.setIdSubcategory(idSubcategory);
			if (duration!=null) parser.setDuration(duration);
			if (date!=null) parser.setDate(date);
			if (order!=null) parser.setOrder(order);
			try {
				// Marks the download machinery as throttled while the list request runs; the
				// finally block below always releases it, including when an exception is passed
				// on.
				Downloads.getInstance().setThrottle();
				res = (ArrayList<Audio>) getCachedContent("getPendingAudios");
				setWasOffline(false);
				// The cached list is used only for the default view, when its expiry has not
				// passed and the file could be read. Otherwise the parser runs and its result
				// replaces res.
				if (useCache && !CacheExpired.getInstance().isExpired("getPendingAudios") && res!=null) {
					Log.d(TAG, "Cache Available");
				} else {
					Log.d(TAG,"Cache Expired");
					try {
						res = (ArrayList<Audio>) parser.execute();
					} catch (SiteDownException e) {
						throw e;
					} catch (UnknownHostException e) {
						throw e;
					} catch (HttpHostConnectException e) {
						throw e;
					} catch (ConnectTimeoutException e) {
						throw e;
					} catch(InvalidResponseException e) {
						e.printStackTrace();
					}
					// Only the default view is written back, which restarts its five-minute
					// expiry.
					if (useCache) saveContentInCache(res, "getPendingAudios");
				}
			} catch (SiteDownException e) {
				setWasOffline(true);
				throw e;
			} catch (UnknownHostException e) {
				setWasOffline(true);
				throw e;
			} catch (HttpHostConnectException e) {
				setWasOffline(true);
				throw e;
			} catch (ConnectTimeoutException e) {
				setWasOffline(true);
				throw e;
			} catch (Exception e) {
				setWasOffline(true);
				e.printStackTrace();
			} finally {
				Downloads.getInstance().unsetThrottle();
			}
			// An empty or missing result is replaced by downloaded audios only if connectivity has
			// since been lost; while still online the empty list or null is returned.
			if(res==null || res.size()==0) {
				if (!isOnline()) {
					Log.d(TAG, "Error on getting info. Only downloaded.");
					res = (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloaded();
				}
			}
		}
		else {
			setWasOffline(true);
			Log.d(TAG, "Only downloaded");
			// The downloaded list is shown in the reverse of the order the database returns it.
			res = (ArrayList<Audio>) DatabaseHelper.getInstance().getAllAudiosDownloaded();
			Collections.reverse(res);
		}
		return res;
	}
	
	/**
	 * Unlike the other fetches, a failure here does not touch the wasOffline flag; it only gives
	 * null.
	 */
	public ArrayList<Category> getCategories() {
		CategoriesParser parser = new CategoriesParser();
		ArrayList<Category> res = null;
		try {
			res = (ArrayList<Category>) parser.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;	
	}
	
	public ArrayList<Category> getMyCategories(String sessionId) {
		MyCategoriesParser parser = new MyCategoriesParser(sessionId);
		ArrayList<Category> res = null;
		try {
			res = (ArrayList<Category>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;	
	}
	
	/**
	 * Reports both "no network" and "request failed" by throwing EmptyStackException instead of
	 * returning null, so callers must catch it.
	 */
	public ArrayList<Audio> getFeaturedAudios(int page) {
		if(!isOnline()) {
			throw new EmptyStackException();
		}
		FeaturedAudiosParser parser = new FeaturedAudiosParser(page);
		try {
			final ArrayList<Audio> res = (ArrayList<Audio>) parser.execute();
			setWasOffline(false);
			return res;
		} catch (Exception e) {
			setWasOffline(true);
			throw new EmptyStackException();
		}
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Audio> getListenedAudios(String sessionId, int page) {
		ArrayList<Audio> res = null;
		ListenedAudiosParser parser = new ListenedAudiosParser(sessionId, page);
		try {
			if(page==1) res = (ArrayList<Audio>) getCachedContent("getListenedAudios");
			if (CacheExpired.getInstance().isExpired("getListenedAudios") || res == null) {
				Log.d(TAG,"Cache Expired");
				res = (ArrayList<Audio>) parser.execute();
				setWasOffline(false);
				if(page==1) saveContentInCache(res, "getListenedAudios");
			} else {
				Log.d(TAG, "Cache Available");
			}
			if(page==1) {
				List<Audio> toSync = DatabaseHelper.getInstance().getAllListenedAudios();
				Log.d(TAG, "toSync: " + toSync);
				if(toSync.size()!=0) {
					for(Audio a: toSync) {
						// Inserting each one at index 0 reverses the local order: local [A, B] and
						// server [X] give [B, A, X].
						res.add(0, a);
					}
				}
			}
		} catch (Exception e) {
			setWasOffline(true);
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Audio> getLikedAudios(String sessionId, int page) {
		ArrayList<Audio> res = null;
		LikedAudiosParser parser = new LikedAudiosParser(sessionId, page);
		try {
			if(page==1) res = (ArrayList<Audio>) getCachedContent("getLikedAudios");
			if (CacheExpired.getInstance().isExpired("getLikedAudios") || res == null) {
				Log.d(TAG,"Cache Expired");
				res = (ArrayList<Audio>) parser.execute();
				setWasOffline(false);
				// An empty first page is not cached, so the next call asks the server again.
				if (page==1 && res.size()>0) saveContentInCache(res, "getLikedAudios");
			} else {
				Log.d(TAG, "Cache Available");
			}
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<Audio> getNextAudios(long id) {
		ArrayList<Audio> res = null;
		NextAudiosParser parser = new NextAudiosParser();
		parser.setIdAudio(id);
		try {
			res = (ArrayList<Audio>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Category-related audios come first and podcast-related ones are appended. If only the second
	 * request fails, the first list is still returned and the call still counts as online.
	 */
	public ArrayList<Audio> getRelatedAudios(long id) {
		RelatedCategoryAudiosParser parser = new RelatedCategoryAudiosParser();
		parser.setIdAudio(id);
		ArrayList<Audio> res = null;
		try {
			res = (ArrayList<Audio>) parser.execute();
			RelatedPodcastAudiosParser parser2 = new RelatedPodcastAudiosParser();
			parser2.setIdAudio(id);
			try {
				ArrayList<Audio> res2 = (ArrayList<Audio>) parser2.execute();
				res.addAll(res2);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<Comment> getComments(long id, int page) {
		CommentAudioParser parser = new CommentAudioParser(page);
		parser.setIdAudio(id);
		ArrayList<Comment> res = null;
		try {
			res = (ArrayList<Comment>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * GenericPostParser pairs names and values by position, so both lists must keep the same order
	 * and length.
	 */
	public ParseResponse commentAudio(String sessionId, long idAudio, String text) {
		
		Log.d(TAG, "commentAudio");
		List<String> paramName = Arrays.asList("session", "idAudio", "text");
		List<String> paramValue = Arrays.asList(sessionId, ""+idAudio, text);
		GenericPostParser parser = new GenericPostParser("commentAudio", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ParseResponse addSuscription(String sessionId, long idPodcast) {
		
		List<String> paramName = Arrays.asList("session", "idPodcast");
		List<String> paramValue = Arrays.asList(sessionId, ""+idPodcast);
		GenericPostParser parser = new GenericPostParser("addSuscription", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * The single audio id is sent under the "audiolist" parameter name.
	 */
	public ParseResponse addToLike(String sessionId, long idAudio) {
		
		List<String> paramName = Arrays.asList("session", "audiolist");
		List<String> paramValue = Arrays.asList(sessionId, ""+idAudio);
		GenericPostParser parser = new GenericPostParser("addToLike", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * getEmail and getPendingId share MessageGetParser; the first argument selects the API call
	 * and the reply is a plain string, or null on failure.
	 */
	public String getEmail(String sessionId) {
		MessageGetParser parser = new MessageGetParser("getEmail", sessionId);
		String res = null;
		try {
			res = (String) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public String getPendingId(String sessionId) {
		MessageGetParser parser = new MessageGetParser("getPendingId", sessionId);
		String res = null;
		try {
			res = (String) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ParseResponse markAsReadAudio(String sessionId, String audiolist) {
		
		List<String> paramName = Arrays.asList("session", "audiolist");
		List<String> paramValue = Arrays.asList(sessionId, audiolist);
		GenericPostParser parser = new GenericPostParser("markAsReadAudio", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ParseResponse deleteHistory(String sessionId) {
		
		List<String> paramName = Arrays.asList("session");
		List<String> paramValue = Arrays.asList(sessionId);
		GenericPostParser parser = new GenericPostParser("deleteHistory", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ParseResponse deleteSubscription(String sessionId, long idSubscription) {
		
		List<String> paramName = Arrays.asList("session", "idSuscription");
		List<String> paramValue = Arrays.asList(sessionId, ""+idSubscription);
		GenericPostParser parser = new GenericPostParser("deleteSuscription", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * An id of -1 sends only the session and leaves out the subscription id; any other id sends
	 * both.
	 */
	public ParseResponse markAsReadSubscription(String sessionId, long idSubscription) {
		
		Log.d(TAG, "commentAudio");
		List<String> paramName;
		List<String> paramValue;
		if(idSubscription==-1) {
			paramName = Arrays.asList("session");
			paramValue = Arrays.asList(sessionId);
		} else {
			paramName = Arrays.asList("session", "idSuscription");
			paramValue = Arrays.asList(sessionId, ""+idSubscription);
		}
			
		GenericPostParser parser = new GenericPostParser("markAsReadSuscription", paramName, paramValue);
		ParseResponse res = null;
		try {
			res = (ParseResponse) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Audio> getSuggestedAudios(String sessionId, int page) {
		ArrayList<Audio> res = null;
		if(isOnline()) {
			SuggestedAudiosParser parser = new SuggestedAudiosParser(sessionId, page);
			res = (ArrayList<Audio>) getCachedContent("getSuggestedAudios");
				Log.d(TAG,"Cache Expired");
				try {
					res = (ArrayList<Audio>) parser.execute();
					setWasOffline(false);
				} catch (Exception e) {
					e.printStackTrace();
					setWasOffline(true);
					e.printStackTrace();
				}
				if (page==1 && res!=null && res.size()>0) saveContentInCache(res, "getSuggestedAudios");
		} else {
			setWasOffline(true);
		}
		return res;
	}
	
	/**
	 * Sets the expiry to five minutes from now in the database under the key, then writes the
	 * object to "<key>.cache" in the app cache directory. The object is first turned into bytes
	 * and the byte array is written as the stream's object, which is the shape getCachedContent
	 * expects.
	 */
	public void saveContentInCache(Object object, String key) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE,5);
		Date expire = now.getTime();
		DatabaseHelper.getInstance().addCache(key, expire);
		File file = new File(context.getCacheDir(), key+".cache");
		FileOutputStream fileOutputStream = null;
		try {
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
	        
	        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream); 
	        byte[] serializedRes = serializeObject(object);
	        objectOutputStream.writeObject(serializedRes);
	        objectOutputStream.close();
		} catch (IOException e) {
			Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Removes only the file, not the expiry record; the list getters treat the resulting null read
	 * as a miss and refetch.
	 */
	public void deleteCachedContent(String key) {
		File file = new File(context.getCacheDir(), key+".cache");
	    file.delete();
	}
	
	/**
	 * Returns null when the file is missing or unreadable. Expiry is not checked here; callers ask
	 * CacheExpired themselves.
	 */
	public Object getCachedContent(String key) {
		Object o = null;
		FileInputStream fileInputStream = null;
		File file = new File(context.getCacheDir(), key+".cache");
		try {
			fileInputStream = new FileInputStream(file);
			ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
			byte[] serializedRes = (byte[]) objectInputStream.readObject();
	        o = deserializeObject(serializedRes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
		return o;
	}
	
	/**
	 * Returns null when the object cannot be serialized, for example when it is not Serializable.
	 */
	public static byte[] serializeObject(Object o) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    try {
	    	ObjectOutput out = new ObjectOutputStream(bos);
	    	out.writeObject(o);
	    	out.close();

	    	// Get the bytes of the serialized object
	    	return bos.toByteArray();
	    } catch (IOException ioe) {
	    	Log.e("serializeObject", "error", ioe);

	    	return null;
	    }
	}

	/**
	 * Returns null when the bytes do not form a readable object or name a class that cannot be
	 * loaded.
	 */
	public static Object deserializeObject(byte[] b) {
	    try {
	    	ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
	    	Object object = in.readObject();
	    	in.close();

	    	return object;
	    } catch(ClassNotFoundException cnfe) {
	    	Log.e("deserializeObject", "class not found error", cnfe);

	    	return null;
	    } catch(IOException ioe) {
	    	Log.e("deserializeObject", "io error", ioe);

	    	return null;
	    }
	}
	
	public ArrayList<Gender> getGenders(long idCategory) {
		GendersParser parser = new GendersParser(idCategory);
		ArrayList<Gender> res = null;
		try {
			res = (ArrayList<Gender>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Same request as the single-argument form, with optional subcategory, duration and date
	 * filters sent only when non-null.
	 */
	public ArrayList<Gender> getGenders(Long idCategory, Long idSubcategory, Integer duration, Integer date) {
		
		GendersParser parser = new GendersParser(idCategory);
		if(idSubcategory!=null) parser.setIdSubcategory(idSubcategory);
		if(duration!=null) parser.setDuration(duration);
		if(date!=null) parser.setDate(date);
		ArrayList<Gender> res = null;
		try {
			res = (ArrayList<Gender>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public Podcast getPodcast(long id) {
		PodcastInfoParser parser = new PodcastInfoParser();
		Podcast res = null;
		parser.setIdPodcast(id);
		try {
			res = (Podcast) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Same as passing false for isSubcat.
	 */
	public ArrayList<Category> getSubcategories(long idCategory) {
		return getSubcategories(idCategory, false);
	}
	
	public ArrayList<Category> getSubcategories(long idCategory, Boolean isSubcat) {
		SubcategoriesParser parser = new SubcategoriesParser(idCategory, isSubcat);
		ArrayList<Category> res = null;
		try {
			res = (ArrayList<Category>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<Category> getPendingCategories(String sessionId) {
		PendingSubcategoriesParser parser = new PendingSubcategoriesParser(sessionId);
		ArrayList<Category> res = null;
		try {
			res = (ArrayList<Category>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<Podcast> getPodcastsByWordsAndFilters(int order, int page) {
		return getPodcastsByWordsAndFilters(order,null,null,null,page);
	}
	
	public ArrayList<Podcast> getPodcastsByWordsAndFilters(int order, String search, int page) {
		return getPodcastsByWordsAndFilters(order,search,null,null,page);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Podcast> getPodcastsRanking(int page, int category, boolean isSubcategory) {
		ArrayList<Podcast> res = null;
		if (isOnline()) {
			PodcastRankingParser parser = new PodcastRankingParser(page, category, isSubcategory);
			String cacheKey = (category==-1 && !isSubcategory) ? "getPodcastsRanking" : "getPodcastsRanking_"+category+"_"+isSubcategory;
			try {
				if(page==1) res = (ArrayList<Podcast>) getCachedContent(cacheKey);
				
				// For later pages res is still null here, so they always come from the server and
				// are never saved.
				if (CacheExpired.getInstance().isExpired(cacheKey) || res == null) {
					Log.d(TAG,"Cache Expired");
					res = (ArrayList<Podcast>) parser.execute();
					setWasOffline(false);
					if(page==1) saveContentInCache(res, cacheKey);
				} else {
					Log.d(TAG, "Cache Available");
				}
			} catch (Exception e) {
				setWasOffline(true);
				e.printStackTrace();
			}
		} else {
			setWasOffline(true);
		}
		return res;
	}
	
	public ArrayList<Podcast> getPodcastsRanking(int page) {
		return getPodcastsRanking(page, -1, false);
	}
	
	public ArrayList<Podcast> getPodcastsByWordsAndFilters(int order, Integer idCategory, Integer idSubcategory, int page) {
		return getPodcastsByWordsAndFilters(order,null,idCategory,idSubcategory,page);
	}
	
	/**
	 * All public podcast search overloads end here; null search, category or subcategory leaves
	 * that filter unset.
	 */
	private ArrayList<Podcast> getPodcastsByWordsAndFilters(int order, String search, Integer idCategory, Integer idSubcategory, int page) {
		PodcastsByWordsAndFiltersParser parser = new PodcastsByWordsAndFiltersParser(order, page);
		Log.d(TAG,"CAT DM:"+idCategory);
		if(search!=null) parser.setSearch(search);
		if(idCategory!=null) parser.setIdCategory(idCategory);
		if(idSubcategory!=null) parser.setIdSubcategory(idSubcategory);
		ArrayList<Podcast> res = null;
		try {
			res = (ArrayList<Podcast>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<NumResults> getNumResults(String search) {
		NumResultsParser parser = new NumResultsParser(search);
		ArrayList<NumResults> res = null;
		try {
			res = (ArrayList<NumResults>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<Subscription> getSubscriptions(String sessionId) {
		SuscriptionsParser parser = new SuscriptionsParser(sessionId);
		ArrayList<Subscription> res = null;
		try {
			res = (ArrayList<Subscription>) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	public ArrayList<Audio> getSubscriptionAudios(long suscription, String sessionId, int page) {
		SuscriptionAudiosParser parser = new SuscriptionAudiosParser(suscription, sessionId, page);
		ArrayList<Audio> res = null;
		try {
			res = (ArrayList<Audio>) parser.execute();
			setWasOffline(false);
			Log.d(TAG,"getSusbsAudios returns: "+res.toString());
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	
	/**
	 * Same as the full form with forceDownload and autoDownload both false.
	 */
	public void addToPending(String session, ArrayList<String> audiolist, String download, OnDownloadManager downloadManager) {
		addToPending(session, audiolist, download, downloadManager, false, false);
	}
	
	@SuppressWarnings("unchecked")
	public void addToPending(String session, ArrayList<String> audiolist, String download, OnDownloadManager downloadManager, boolean forceDownload, boolean autoDownload) {
		Log.d(TAG, "** addToPending");
		deleteCachedContent("getPendingAudios");
		Downloads dl=Downloads.getInstance();
		dl.setAdding(true);
		writeToDlLog("DataManager: addToPending, "+audiolist.toString());
		ArrayList<String> sesslist = new ArrayList<String>();
		sesslist.add(session);
		sesslist.add(download);
		onDownloadManager = downloadManager;
		Downloads.getInstance().setDescargando(true);
		AddToPendingTask task = new AddToPendingTask(forceDownload, autoDownload);
        // From Honeycomb on, execute() runs tasks one at a time, so the thread pool is used to
        // keep this task from waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sesslist, audiolist);
        } else {
        	task.execute(sesslist, audiolist);
        }
	}
	
	/**
	 * Background worker for addToPending. Its result is the server reply: null on failure, "error"
	 * when the server refuses, or a reply containing "ok", which starts the download path when the
	 * mode asks for it.
	 */
	private class AddToPendingTask extends AsyncTask<ArrayList<String>, Void, String> {
        private static final String TAG = "GetFilesizeTask";
        private String downloadorder;
        private boolean forceDownload;
        private boolean autoDownload;
        
        public AddToPendingTask() {
        	this(false, false);
        }
        
        public AddToPendingTask(boolean forceDownload, boolean autoDownload) {
        	super();
        	this.forceDownload = forceDownload;
        	this.autoDownload = autoDownload;
        }
        
        @Override
        protected String doInBackground(ArrayList<String>... params) {
        	// Unpacks the two lists packed by the outer addToPending: session at index 0, download
        	// mode at index 1, ids as the second list.
        	return addToPending(params[0].get(0),params[1],params[0].get(1), forceDownload, autoDownload);
        }
        
        @Override
        protected void onPostExecute(String result) {
        	if(result==null) {
    			Toast.makeText(context, "Ha habído un error al añadir a 'Mis Audios'. Inténtalo más tarde.", Toast.LENGTH_LONG).show();
    			Downloads.getInstance().setDescargando(false);
    		} else if(result.equals("error")) {
    			if (isOnline()) {
    				Toast.makeText(context, "Has llegado al límite de 100 audios en 'Mis Audios'", Toast.LENGTH_LONG).show();
    				if(onDownloadManager!=null) onDownloadManager.stopDownloads();
    			}
    			Downloads.getInstance().setDescargando(false);
    		} else if(downloadorder!=DataManager.DOWNLOAD_MYAUDIO && downloadorder!=DataManager.SILENT_DOWNLOAD_MYAUDIO) {
    			Downloads.getInstance().setDescargando(false);
    		}
        }

        @SuppressWarnings("unchecked")
		private String addToPending(String session, ArrayList<String> audioList, String download, boolean forceDownload, boolean autoDownload) {
        	this.downloadorder=download;
        	Log.d(TAG, "AddToPending start");
        	AddToPendingParser parser = new AddToPendingParser(session, audioList);
    		String res = null;
    		Downloads dl = Downloads.getInstance();
    		dl.setAdding(false);
    		dl.setQueueing(true);
    		try {
    			// Reloads the user preferences so settings changed since construction apply to
    			// this run.
    			getPrefs();
    			Downloads.getInstance().setThrottle();
    			try {
    				res = (String) parser.execute();
    			} finally {
    				Downloads.getInstance().unsetThrottle();
    			}
				// A null reply throws here and is absorbed by the catch below, so no download
				// starts and null reaches onPostExecute.
				if (res.contains("ok") && (download==DataManager.DOWNLOAD_MYAUDIO || download==DataManager.SILENT_DOWNLOAD_MYAUDIO)) {
					Log.d(TAG,"descargo audio");
					writeToDlLog("GetFilesizeTask: addToPendingT, hemos de bajar los audios " + audioList.toString());
					//Bajamos audios
					ArrayList<Audio> audios = new ArrayList<Audio>();
					int size = audioList.size();
					Log.d(TAG,"size: "+size);
					for (int i = 0; i < size; i++) {
						// A cancel request stops building the list; the check after the loop then
						// skips the download entirely.
						if(dl.isRequestCancel()) {
							writeToDlLog("GetFilesizeTask: addToPendingT, Cancel requested, break.");
							break;
						}
						writeToDlLog("GetFilesizeTask: addToPendingT, a la lista de descargas, " + audioList.get(i));
						// One network request per id; ids whose info cannot be fetched are skipped
						// rather than stopping the batch.
						Audio tmpAudio = getAudio(Long.parseLong(audioList.get(i)));
						if(tmpAudio==null) continue;
						if(autoDownload) {
							//Cambiamos el nombre para poder diferenciar las canciones bajadas por autodl
							tmpAudio.setFile(tmpAudio.getFile().replace("_1.mp3", "_AUTO_1.mp3"));
						}
						audios.add(tmpAudio);
					}
					if(!dl.isRequestCancel()) {
						Log.d(TAG,"sizeAct: "+audios.size());
						writeToDlLog("GetFilesizeTask: addToPendingT, total a bajar " + audios.size());
						goDownload(audios, forceDownload, context);
					} else writeToDlLog("GetFilesizeTask: addToPendingT, Cancel requested, no bajamos");
				} else if(TextUtils.equals(res, "error")) {
					// Every id in the batch is reported as failed on the event bus so each list
					// row can show the error state.
					for(String id : audioList) {
						BusProvider.getInstance().post(new DownloadChangedEvent(Long.parseLong(id), Audio.ERROR));
					}
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		dl.setRequestCancel(false);
    		dl.setQueueing(false);
    		return res;
        }
       
    }
	
	/**
	 * Two passes over the audios. The first sums each file's size with one request per audio. The
	 * second runs only if that total fits in free external storage: for each audio not yet
	 * downloaded it checks and registers the size again, stores the audio as downloading and
	 * starts DownloadService. Cancelling at any step stops the loop.
	 */
	public static void goDownload(ArrayList<Audio> audios, boolean forceDownload, Context context) {
		Downloads dl = Downloads.getInstance();
		long espacioTotal = 0;
		ArrayList<Audio> dlAudios = new ArrayList<Audio>();
		for (Audio audio : audios) {
			if(dl.isRequestCancel()) {
				writeToDlLog("DataManager: goDownload, Cancel requested, break.");
				break;
			}
			// A failed size lookup returns -1 or 0, and the audio is still added to the batch,
			// only logged as a warning.
			long size = getFileSizeTotal(audio);
			Log.d(TAG, "Adding size "+size);
			dlAudios.add(audio);
			espacioTotal += size;
			writeToDlLog("DataManager: goDownload, tamaño para "+audio.getId()+": "+size);
			if(size==0) Log.w(TAG, "Error getting download size for "+audio.getId());
		}
		if(!dl.isRequestCancel()) {
			Log.d(TAG, "auto dl, goDload space: "+espacioTotal);
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			long blockSize = statFs.getBlockSize();
			long availableSize = blockSize * statFs.getAvailableBlocks();
			// An empty batch here means the input list was empty, since every audio is added while
			// not cancelled; Downloads is told there is a problem instead of starting anything.
			if(dlAudios.size()==0) {
				writeToDlLog("DataManager: goDownload, sum tamaño 0! >onDownloadProblem");
				Downloads.getInstance().onDownloadProblem();
			} else if(availableSize > espacioTotal) {
				writeToDlLog("DataManager: goDownload, espacio disponible ("+availableSize+">"+espacioTotal+")");
				Downloads.getInstance().setDescargando(true);
				for (Audio audio : dlAudios) {
					if(dl.isRequestCancel()) {
						writeToDlLog("DataManager: goDownload, Cancel requested, break.");
						break;
					}
					// Audios already marked downloaded are skipped, so a repeated request does not
					// fetch the same file twice.
					if(audio.getDownloadstate()!=Audio.DOWNLOADED) { //prevent same file download
						Log.d(TAG,"entroooo");
						// getFileSize both checks this single file against free space and
						// registers it in the Downloads totals, so only audios that pass are
						// stored and sent to the service.
						if(getFileSize(audio)) {
		    				audio.setDownloadstate(Audio.DOWNLOADING);
		    				DatabaseHelper.getInstance().addAudio(audio);
		    				Log.d(TAG,"Available aqui llamo al intent");
		    				// DownloadService reads these extras: file, image and thumbnail URLs,
		    				// the audio id, its title and the force flag.
		    				Intent intent = new Intent(context, DownloadService.class);
		    				intent.setData(Uri.parse(audio.getFile()));
		    				intent.putExtra("urlpath", audio.getFile());
		    				intent.putExtra("urlimage", audio.getImage());
		    				intent.putExtra("urlthumbnail", audio.getThumbnail());
		    				intent.putExtra("audioid", audio.getId());
		    				intent.putExtra("extra_audio_title", audio.getTitle());
		    				intent.putExtra("extra_force_download", forceDownload);
		    				intent.setAction("");
		    				writeToDlLog("DataManager: goDownload, startService para "+audio.getId());
		    				context.startService(intent);
		    				Log.d(TAG,"To download " + audio.getFile());
		        	   }
					}
				}
			} else {
				// Not enough space: the busy flag is cleared, the space problem is persisted so it
				// survives the process, and Downloads is notified.
				Downloads.getInstance().setDescargando(false);
				setBgDlSpaceProblem(true, context);
				Downloads.getInstance().onSpaceProblem();
 			   writeToDlLog("DataManager: goDownload, Not enough space while Bg Dl... Raise flag");
			   Log.d(TAG,"Not enough space while Bg Dl... Raise flag");
			}
		} else {
			Downloads.getInstance().setDescargando(false);
		}
	}
	
	/**
	 * Returns the Content-Length reported by the server, which is -1 when the header is absent or
	 * when the connection fails.
	 */
	public static long getFileSizeTotal(Audio audio) {
		 long file_size=-1;
		 URLConnection urlConnection = null;
		 try {
		        URL url = new URL(audio.getFile());
		        urlConnection = url.openConnection();
		        urlConnection.connect();
		        file_size = urlConnection.getContentLength();
		 } catch(Exception e) {
			 e.printStackTrace();
		 } finally {
			 if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
		 }
	   return file_size;
	}
	
	/**
	 * Stored in the private "GaltetroApp" preferences file, and commit() writes synchronously.
	 */
	public static void setBgDlSpaceProblem(boolean status, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("bgDlSpaceProblem", status);
		ed.commit();
	}
	
	/**
	 * Reads the flag set by setBgDlSpaceProblem; false if it was never written.
	 */
	public boolean getBgDlSpaceProblem() {
		boolean status;
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		status = settings.getBoolean("bgDlSpaceProblem", false);
		return status;
	}
	
	/**
	 * Called after nearly every request, and commit() writes synchronously each time.
	 */
	public void setWasOffline(boolean status) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("wasOffline", status);
		ed.commit();
	}
	
	/**
	 * Returns the stored wasOffline flag: true means the last recorded request
	 * failed.
	 */
	public boolean getWasOffline() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("wasOffline", false);
	}
	
	/**
	 * Issues a GET through a fresh single-connection Apache client, follows redirects by hand,
	 * reads the final entity's length, then compares it with free external storage. When the file
	 * fits, the audio and its size are registered with Downloads and true is returned.
	 */
	public static boolean getFileSize(Audio audio) {
		long fileSize = -1;
		boolean disponible=false;
		ClientConnectionManager cm = null;
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	
			HttpParams params = new BasicHttpParams();
			// Connection limits of 30 are set, but the single-client manager built below holds one
			// connection, which every request in this method reuses.
			params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
			params.setParameter(	ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
									new ConnPerRouteBean(30));
			params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			cm = new SingleClientConnManager(params, schemeRegistry);
			DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);

			String link = audio.getFile();
			HttpGet httpGet = new HttpGet(link);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The Location header of each response is kept for the next round. Example: 302 to URL
			// B, then 200 ends the loop and B's entity is measured. At most ten redirects are
			// followed; after that the last redirect response's entity is used.
			Header[] headers = httpResponse.getHeaders("Location");
			int response = httpResponse.getStatusLine().getStatusCode();
			int count = 0;
			// Follow up to 10 redirects
			while (count < 10 && (response == 302 || response == 301 || response == 300 || response == 303 || response == 307)) {
				count++;
				link = headers[0].getValue();
				HttpGet httpGet1 = new HttpGet(link);
				httpResponse = httpClient.execute(httpGet1);
				headers = httpResponse.getHeaders("Location");
				response = httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG, headers.toString());
			}
			HttpEntity entity = httpResponse.getEntity();
			fileSize = entity.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the manager releases the connection on success and failure alike.
			if (cm != null) cm.shutdown();
		}
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long blockSize = statFs.getBlockSize();
		// Free space is the block size times the available block count on external storage.
		long availableSize = blockSize * statFs.getAvailableBlocks();
		Log.d(TAG, "Availablesize: " + availableSize + " Filesize: " + fileSize);
		Log.d(TAG, "That file will be " + fileSize + " b");
			
		if (availableSize > fileSize) {
		//Adding download data
			Downloads.getInstance().incrementDlCountTotal();
			Downloads.getInstance().putDlAudio(audio.getId(), fileSize);
			disponible = true;
		}
		return disponible;
	}
	
	/**
	 * Removes the app's folder under that fixed external-storage path along with everything in it.
	 */
	public void clearAllData() {
		deleteRecursive(new File("/mnt/sdcard/galtetro/"));
	}
	
	/**
	 * The server removal runs as a background job, so this returns at once; the pending cache is
	 * dropped first so the next list refetches.
	 */
	public void deleteFromPending(String session, ArrayList<String> audioList) {
		deleteCachedContent("getPendingAudios");
		GaltetroJobManager.getInstance(context).addJobInBackground(new DeleteFromPendingParser(session, audioList));
	}
	
	/**
	 * Removes the audio from the server list, then locally. A downloaded audio that is not in the
	 * playlist loses its database row and its audio, image and thumbnail files. One still in the
	 * playlist keeps its files: it is marked CACHED in the playlist and the database before its
	 * row is deleted.
	 */
	public void deleteFromMyAudios(Audio audio) {
		deleteCachedContent("getPendingAudios");
		LoginManager lm = new LoginManager(context);
		ArrayList<String> audioIDs = new ArrayList<String>();
		String s = Long.toString(audio.getId());
		audioIDs.add(s);
		deleteFromPending(lm.getSessionID(), audioIDs);
		Audio dbAudio = DatabaseHelper.getInstance().getAudio(audio.getId());
		if(dbAudio!=null && dbAudio.getDownloadstate()==Audio.DOWNLOADED) {
			PlayList playlist = PlayList.getInstance();
			if(playlist.getAudio(audio.getId())==null) {
				DatabaseHelper.getInstance().deleteAudio(audio);
				File file = new File(dbAudio.getFile());
			    file.delete();
			    File file2 = new File(dbAudio.getImage());
			    file2.delete();
			    File file3 = new File(dbAudio.getThumbnail());
			    file3.delete();
			} else {
				playlist.getAudio(audio.getId()).setDownloadstate(PlayList.CACHED);
				dbAudio.setDownloadstate(PlayList.CACHED);
				DatabaseHelper.getInstance().updateAudioPlaylistStatus(dbAudio);
				DatabaseHelper.getInstance().deleteAudio(audio);
			}
		}
	}
	
	/**
	 * The history cache is dropped before the request, so it is refetched even if the request
	 * fails.
	 */
	public String deleteFromHistory(String session, ArrayList<String> audioList) {
		deleteCachedContent("getListenedAudios");
		DeleteFromHistoryParser parser = new DeleteFromHistoryParser(session, audioList);
		String res = null;
		try {
			res = (String) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * With queue false the call is sent now and the history cache is dropped on success. With
	 * queue true nothing is sent: a Request of type MARKASREAD with parameters "session;audiolist"
	 * is stored for later, and null is returned.
	 */
	public ParseResponse markAsListenedAudio(String session, String audioList, Boolean queue) {
		Log.d(TAG,"marcoleidoenmisaudios");
		List<String> paramName = Arrays.asList("session", "audiolist");
		List<String> paramValue = Arrays.asList(session, audioList);
		GenericPostParser parser = new GenericPostParser("markAsListenedAudio", paramName, paramValue);
		ParseResponse res = null;
		if(!queue) {
			try {
				res = (ParseResponse) parser.execute();
				setWasOffline(false);
				deleteCachedContent("getListenedAudios");
			} catch (Exception e) {
				setWasOffline(true);
				e.printStackTrace();
			}
		} else {
			Request request = new Request();
			request.setType(REQUEST_TYPE_MARKASREAD);
			request.setParameters(session+";"+audioList);
			request.setFormat(REQUEST_FORMAT_COMMA);
			DatabaseHelper.getInstance().addRequest(request);
		}
		return res;
	}
	
	/**
	 * Like markAsListenedAudio, but on success it also clears the locally stored listened audios,
	 * which getListenedAudios otherwise adds in front of page 1.
	 */
	public ParseResponse writeInHistory(String session, String audioList, Boolean queue) {
		Log.d(TAG,"writeinhistory");
		List<String> paramName = Arrays.asList("session", "audiolist");
		List<String> paramValue = Arrays.asList(session, audioList);
		GenericPostParser parser = new GenericPostParser("writeInHistory", paramName, paramValue);
		ParseResponse res = null;
		if(!queue) {
			try {
				res = (ParseResponse) parser.execute();
				setWasOffline(false);
				deleteCachedContent("getListenedAudios");
				DatabaseHelper.getInstance().deleteAllListenedAudios();
			} catch (Exception e) {
				setWasOffline(true);
				e.printStackTrace();
			}
		} else {
			Request request = new Request();
			request.setType(REQUEST_TYPE_WRITEINHISTORY);
			request.setParameters(session+";"+audioList);
			request.setFormat(REQUEST_FORMAT_COMMA);
			DatabaseHelper.getInstance().addRequest(request);
		}
		return res;
	}
	
	public String markAsReadSuscription(String session, long idSuscription) {
		MarkAsReadSuscriptionParser parser = new MarkAsReadSuscriptionParser(session, idSuscription);
		String res = null;
		try {
			res = (String) parser.execute();
			setWasOffline(false);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}

	public String getCommentPermission(String session, long idAudio) {
		CommentPermissionParser parser = new CommentPermissionParser(session, idAudio);
		String res = null;
		try {
			res = (String) parser.execute();
			setWasOffline(false);
			Log.d(TAG,"getCommentPermission returns: "+res);
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}

	public ArrayList<AppMessage> getMessage(String logged, int platformVersion, int appVersion) {
		MessageAppParser parser = new MessageAppParser(logged, platformVersion, appVersion);
		ArrayList<AppMessage> res = null;
		try {
			res = (ArrayList<AppMessage>) parser.execute();
			setWasOffline(false);
			Log.d(TAG,"getMessage returns: "+res.toString());
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
		}
		return res;
	}
	

	/**
	 * Returns true only when the reply is exactly "true". Timeouts and invalid responses are
	 * passed on so the caller can tell them apart from a plain "no"; any other failure returns
	 * false.
	 */
	public boolean isPremium(String sessionId) throws ConnectTimeoutException, InvalidResponseException {
		Log.d(TAG, "Premium session "+sessionId);
		IsPremiumParser parser = new IsPremiumParser(sessionId);
		try {
			String res = (String) parser.execute();
			setWasOffline(false);
			return res.equals("true");
		} catch (ConnectTimeoutException e) {
			setWasOffline(true);
			e.printStackTrace();
			throw e;
		} catch (InvalidResponseException e) {
			setWasOffline(true);
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			setWasOffline(true);
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Children are removed first because File.delete does not remove a directory that still has
	 * entries.
	 */
	private void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory()) {
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);
	    }
	    fileOrDirectory.delete();
	}
	
	/**
	 * Passes the status change straight to the database; the context argument is not used.
	 */
	public void switchAudiosStatus(Context context, int from, int to) {
		DatabaseHelper.getInstance().switchAudiosStatus(from, to);
	}
	
	/**
	 * Copies local paths and play position onto each server audio that has a database row. The
	 * status is ONLINE when the stored file is still an http URL, otherwise the stored download
	 * state. Audios without a row that are not ONLINE are reset to ONLINE with position 0. Returns
	 * true if any row's status differed from the audio's before the update.
	 */
	public boolean updateWithLocalInfo(ArrayList<Audio> audios) {
		boolean changed=false;
		for (Audio audio : audios) {
			Audio dbAudio = DatabaseHelper.getInstance().getAudio(audio.getId());
			if(dbAudio!=null) {
				int status;
				if(dbAudio.getFile().startsWith("http")) status=Audio.ONLINE;
				else {
					status=dbAudio.getDownloadstate();
				}
				audio.setFile(dbAudio.getFile());
				audio.setImage(dbAudio.getImage());
				audio.setThumbnail(dbAudio.getThumbnail());
				audio.setPlayPosition(dbAudio.getPlayPosition());
				if(!changed && status!=audio.getDownloadstate()) changed=true;
				// Only the four known states are applied; any other stored value leaves the
				// audio's current state.
				if(status==Audio.DOWNLOADING || status==Audio.DOWNLOADED || status==Audio.ONLINE || status==Audio.ERROR) {
					audio.setDownloadstate(status);
				}
			} else if(dbAudio==null && audio.getDownloadstate()!=Audio.ONLINE) {
				audio.setDownloadstate(Audio.ONLINE);
				audio.setPlayPosition(0);
			}
		}
		return changed;
	}
	
	/**
	 * Loads all database audios into a map once instead of querying per item. Audios absent from
	 * the map get ONLINE; the rest take their local paths and status as in updateWithLocalInfo.
	 * Any exception stops the loop quietly and keeps whatever was updated so far.
	 */
	public boolean updateListableWithLocalInfo(ArrayList<ListableAudio> audios) {
		boolean changed=true;
		try {
			if(audios!=null) {
				HashMap<Long, Audio> dbAudios = DatabaseHelper.getInstance().getAllAudiosMap();
				for (ListableAudio laudio : audios) {
					int status=Audio.ONLINE;
					Audio audio = laudio.getAudio();
					if (dbAudios.containsKey(audio.getId())) {
						Audio dbaudio = dbAudios.get(audio.getId());
						if(dbaudio.getFile().startsWith("http")) status=Audio.ONLINE;
						else {
							status=dbaudio.getDownloadstate();
						}
						audio.setFile(dbaudio.getFile());
						audio.setImage(dbaudio.getImage());
						audio.setThumbnail(dbaudio.getThumbnail());
						audio.setPlayPosition(dbaudio.getPlayPosition());
					}
					if(!changed && status!=audio.getDownloadstate()) changed=true;
					if(status==Audio.DOWNLOADING || status==Audio.DOWNLOADED || status==Audio.ONLINE || status==Audio.ERROR) {
						audio.setDownloadstate(status);
					}
				}
			}
		} catch (Exception e) {
		}
		return changed;
	}
	
	/**
	 * Deletes local audios the server no longer lists as pending, unless they are in the restored
	 * playlist. Each one loses its database row and its audio, image and thumbnail files.
	 */
	public void syncLocalInfo(String session, Context context) {
		String pendingIds=new String();
		List<String> items;
		try {
			// If the id request fails, pendingIds is null and the split throws; the outer catch
			// absorbs it, so nothing is deleted.
			pendingIds = getPendingId(session);
			// Splits on commas with any surrounding spaces: "12, 34,56" gives ["12", "34", "56"].
			items = Arrays.asList(pendingIds.split("\\s*,\\s*"));
			List<Audio> dbAudios = DatabaseHelper.getInstance().getAllAudios();
			PlayList playlist = PlayList.getInstance();
			playlist.restorePlaylist(context);
			for (Audio dbaudio : dbAudios) {
				boolean delete=true;
				if(playlist.getAudio(dbaudio.getId())==null) {
					for (String sAudioId : items) {
						// Empty entries, such as the one an empty reply produces, are skipped
						// before parsing so they cannot throw.
						if(sAudioId.length()>0 && dbaudio.getId()==Long.parseLong(sAudioId)) {
							delete=false;
						    break;
						}
					}
					if(delete) {
						Log.d(TAG, "DELETE: "+dbaudio.getTitle());
						
						// Each file removal has its own try, so a missing image path does not stop
						// the thumbnail from being deleted.
						try {
				    		DatabaseHelper.getInstance().deleteAudio(dbaudio);
				    		File file = new File(dbaudio.getFile());
							file.delete();
				   		} catch(Exception e) {
				   			e.printStackTrace();
				   		}
						try {
							File file = new File(dbaudio.getImage());
							file.delete();
						} catch(Exception e) {
							e.printStackTrace();
				   		}
						try {
							File file = new File(dbaudio.getThumbnail());
							file.delete();
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void writeToDlLog(String msg) {
	}
	
	public static void writeToPlLog(String msg) {
	}
	
	/**
	 * Joins only the stack frames, one per line; the exception's type and message are not
	 * included.
	 */
	public static String stackTraceToString(Throwable e) {
	    StringBuilder sb = new StringBuilder();
	    for (StackTraceElement element : e.getStackTrace()) {
	        sb.append(element.toString());
	        sb.append("\n");
	    }
	    return sb.toString();
	}
}
