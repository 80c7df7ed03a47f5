/*
 * Stores login state in shared preferences and runs the server login, registration and account
 * calls through parser objects. Most sign-ins take two steps: a first parser returns a user id,
 * and ValidateMobileUserParser turns it into a session id. The session, user id, email, login flag
 * and type, and anonymous flag are written only after both steps succeed. When the stored type is
 * anonymous, its session is passed to the login and registration parsers. logout clears playlists,
 * downloads, cached lists, CacheExpired and the database.
 */
package com.galtetro.app.mgmt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Downloads;
import com.galtetro.app.data.ParseResponse;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.parse.GenericPostParser;
import com.galtetro.app.parse.LoginAppParser;
import com.galtetro.app.parse.LoginFacebookParser;
import com.galtetro.app.parse.MobilePreRegisterParser;
import com.galtetro.app.parse.MobileRegisterParser;
import com.galtetro.app.parse.ValidateMobileUserParser;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Keeps login state in the "GaltetroApp" shared preferences and runs the server login and
 * registration calls. "logintype" holds 0 anonymous, 1 Facebook, 2 galteTro, or -1 when never set.
 */
public class LoginManager {
	private static final String TAG = "LoginManager";

	private static final int TYPE_ANONYMOUS = 0;
	private static final int TYPE_FACEBOOK = 1;
	private static final int TYPE_GALTETRO = 2;
	/**
	 * Needed by logout for the playlist, download and cache clearing calls.
	 */
	Context context;

	SharedPreferences settings;
	private final static String PREFS_NAME = "GaltetroApp";
	
	public LoginManager(Context context)
	{
		this.context = context;
		settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public String getSessionID()
	{
		return settings.getString("sessionId", null);
	}
	
	public String getEmail()
	{
		return settings.getString("email", null);
	}
	
	public String getUserID()
	{
		return settings.getString("userId", null);
	}
	
	public boolean isLogged() {
        return settings.getBoolean("isLogged", false);
	}
	
	public boolean isAnonymous() {
        return settings.getBoolean("isAnonymous", false);
	}
	
	public boolean homeHelpShown() {
        return settings.getBoolean("homeHelpShown", false);
	}
	
	public boolean menuHelpShown() {
        return settings.getBoolean("menuHelpShown_", false);
	}
	
	public boolean myAudiosHelpShown() {
        return settings.getBoolean("myAudiosHelpShown2", false);
	}
	
	public long appMessageShow() {
        return settings.getLong("appMessageShow", 0);
	}
	
	/**
	 * A missing value gives time 0, the 1970 epoch, so a never-run sync looks older than any real
	 * one. The same holds for the two check dates below.
	 */
	public Date getLastSync() {
		long time = settings.getLong("lastSync", 0);
        return new Date(time);
	}
	
	public Date getLastPremiumCheck() {
		long time = settings.getLong("lastPremiumCheck", 0);
		Date date = new Date(time);
        return date;
	}
	
	public Date getLastSyncDownloadsCheck() {
		long time = settings.getLong("lastSyncDownloadsCheck", 0);
        return new Date(time);
	}
	
	public boolean isPremium() {
        return settings.getBoolean("isPremium", false);
	}
	
	/**
	 * Returns 0 on success. It returns 1 when the server gives a null or negative user id, for
	 * example -1. It returns 2 when no session comes back or any call throws.
	 */
	public Integer loginGaltetro(String email, String password) {
		Log.d(TAG, "Login Galtetro");
		LoginAppParser parser = new LoginAppParser(email, password);
		try {
			if (getLoginType() == TYPE_ANONYMOUS) {
				// The stored session is sent even if it is null, whenever the type is anonymous.
				parser.setSessionid(getSessionID());
			}
			Long userID = (Long)parser.execute();
			if (userID == null || userID < 0) {
				return 1;
			}
			Log.d(TAG, "User ID:" + userID);
			ValidateMobileUserParser vmup = new ValidateMobileUserParser(userID);
			String sessionID = (String)vmup.execute();
			
			if (sessionID == null) {
				Log.d(TAG, "Session is null");
				return 2;
			}
			setSessionId(sessionID);
			setEmail(email);
			setUserId(String.valueOf(userID));
			// Login flag and type are saved before isAnonymous is cleared. A failure between the
			// two steps would leave both flags set.
			setIslogged(true, TYPE_GALTETRO);
			Log.d(TAG, "Logged Galtetro:" + getLoginType() + ", UserId:" + getUserID());
			setIsAnonymous(false);
		}
		catch(Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 0;
	}
	
	public void logout()
	{
		Log.d(TAG, "logout()");
		// Rewrites the stored type unchanged, so a later registerAnonymous still sees the previous
		// type.
		setIslogged(false, settings.getInt("logintype", -1));
		// Only the email is cleared; the session id and user id stay in preferences.
		setEmail(null);
		PlayList pl = PlayList.getInstance();
		pl.removeAll(context);
		Downloads dl = Downloads.getInstance();
		dl.cancelAllDownloads(context);
		// Clear cache
		DataManager dm = new DataManager(context);
		// The three cached audio lists are removed by their call names before the expiry map and
		// database cache are reset.
		dm.deleteCachedContent("getPendingAudios");
		dm.deleteCachedContent("getListenedAudios");
		dm.deleteCachedContent("getSuggestedAudios");
		CacheExpired.getInstance().clearCache();
		DatabaseHelper.getInstance().deleteCache();
		
		// Clear database
		DatabaseHelper.getInstance().deleteDb();
	}
	
	/**
	 * When the type is already anonymous, this marks the user logged in again with the stored
	 * session, makes no server call and returns true. Otherwise it fetches a new anonymous
	 * identity.
	 */
	public boolean registerAnonymous()
	{
		boolean result = true;
		Log.d(TAG, "Register Anonymous");
		if (getLoginType() == TYPE_ANONYMOUS) {
			setIslogged(true, TYPE_ANONYMOUS);
		}
		else {
			result = refreshAnonymousSessionId();
		}
		return result;
	}
	
	/**
	 * Returns false if the pre-register call gives a null user id, validation gives a null
	 * session, or either call throws. A negative user id is not rejected here.
	 */
	public boolean refreshAnonymousSessionId() {
		MobilePreRegisterParser mprp = new MobilePreRegisterParser();
		boolean result = false;
		
		try {
			Long userID = (Long)mprp.execute();
			if (userID != null) {
				Log.d(TAG, "User ID:" + userID);
				ValidateMobileUserParser vmup = new ValidateMobileUserParser(userID);
				String sessionID = (String)vmup.execute();
				if (sessionID != null) {
					setSessionId(sessionID);
					setUserId(String.valueOf(userID));
					setIslogged(true, TYPE_ANONYMOUS);
					Log.d(TAG, "Login Anon:" + getLoginType() + ", UserId:" + getUserID());
					setIsAnonymous(true);
					result = true;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean registerFacebook(String token) {
		LoginFacebookParser parser= new LoginFacebookParser(token);
		try {
			// Unlike loginGaltetro, the anonymous session is sent only when a user id is also stored.
			if (getLoginType() == TYPE_ANONYMOUS && getUserID() != null) {
				parser.setSessionid(getSessionID());
			}
			// The Facebook parser returns the session id directly, so there is no validation step.
			// The stored user id is then set to null.
			String result = (String)parser.execute();
			if (result == null) {
				return false;
			}
			Log.d(TAG, "tengo la session de galtetro con face");
			setSessionId(result);
			setUserId(null); // TODO get user id
			setIslogged(true, TYPE_FACEBOOK);
			Log.d(TAG, "Logged Galtetro:" + getLoginType() + ", UserId:" + getUserID());
			setIsAnonymous(false);
			return true; // se autentificó correctamente
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 0 on success, 1 when the user id or the session is null, and 2 when a server call
	 * throws.
	 */
	public Integer registerGaltetro(String user, String email, String passw)
	{
		MobileRegisterParser parser = new MobileRegisterParser(user, email, passw);
		if (getLoginType() == TYPE_ANONYMOUS && getUserID() != null) {
			parser.setSessionid(getSessionID());
		}
		try {
			Long userID = (Long)parser.execute();
			if (userID != null) {
				Log.d(TAG, "User ID:" + userID);
				ValidateMobileUserParser vmup = new ValidateMobileUserParser(userID);
				String sessionID = (String)vmup.execute();
				if (sessionID != null) {
					setSessionId(sessionID);
					setEmail(email);
					setUserId(String.valueOf(userID));
					setIslogged(true, TYPE_GALTETRO);
					setIsAnonymous(false);
					return 0;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return 2;
		}
		return 1;
	}
	
	public ParseResponse commentAudio(String sessionid, long idAudio, String comment) 
	{
		Log.d(TAG, "commentAudio");
		// Names and values are matched by position, and the audio id is sent as a decimal string.
		List<String> paramName = Arrays.asList("session", "idAudio", "text");
		List<String> paramValue = Arrays.asList(sessionid, idAudio + "", comment);
		GenericPostParser gpp = new GenericPostParser("commentAudio", paramName, paramValue); 
		ParseResponse res = null;
		try {
			res = (ParseResponse)gpp.execute();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Null when the call throws.
		return res;
	}
	/**
	 * Returns -1 when no type has ever been stored. Every call also logs the value.
	 */
	public int getLoginType() {
		Log.d(TAG, "logintype: "+settings.getInt("logintype", -1));
        return settings.getInt("logintype", -1);
	}
	
	/**
	 * Sends the email to the "lostPwd" call and returns the parsed response, or null if the call
	 * throws.
	 */
	public ParseResponse getPasswordGaltetro(String email)
	{
		Log.d(TAG, "passwordivoox");
		List<String> paramName = Arrays.asList("email");
		List<String> paramValue = Arrays.asList(email);
		GenericPostParser gpp = new GenericPostParser("lostPwd", paramName, paramValue); 
		ParseResponse res = null;
		try {
			res = (ParseResponse)gpp.execute();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void setSessionId(String sessionId)
	{
        // commit() writes to storage before returning, so a read right after this call sees the
        // new value.
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("sessionId", sessionId);
        ed.commit();
	}
	
	public void setEmail(String email)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("email", email);
        ed.commit();
	}
	
	public void setUserId(String userId)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("userId", userId);
        ed.commit();
	}
	
	/**
	 * The flag and the type are written in one commit, so they change together.
	 */
	public void setIslogged(boolean isLogged, int type)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("isLogged", isLogged);
        ed.putInt("logintype", type);
        ed.commit();
		Log.d(TAG, "logintype: "+settings.getInt("logintype", -1));

	}
	
	public void setIsAnonymous(boolean isAnonymous)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("isAnonymous", isAnonymous);
        ed.commit();
	}
	
	public void setHomeHelpShown(boolean shown)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("homeHelpShown", shown);
        ed.commit();
	}
	
	public void setMenuHelpShown(boolean shown)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("menuHelpShown_", shown);
        ed.commit();
	}
	
	public void setMyAudiosHelpShown(boolean shown)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("myAudiosHelpShown2", shown);
        ed.commit();
	}
	
	public void setIsPremium(boolean isPremium)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean("isPremium", isPremium);
        ed.commit();
	}
    
	public void setAppMessageShow(long appMessage)
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putLong("appMessageShow", appMessage);
        ed.commit();
	}
	
	public void setLastSync()
	{
        SharedPreferences.Editor ed = settings.edit();
        // Saves the current time in milliseconds. The getter turns it back into a Date.
        ed.putLong("lastSync", new Date().getTime());
        ed.commit();
	}
	
	public void setLastPremiumCheck()
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putLong("lastPremiumCheck", new Date().getTime());
        ed.commit();
	}
	
	public void setLastSyncDownloadsCheck()
	{
        SharedPreferences.Editor ed = settings.edit();
        ed.putLong("lastSyncDownloadsCheck", new Date().getTime());
        ed.commit();
	}
}
