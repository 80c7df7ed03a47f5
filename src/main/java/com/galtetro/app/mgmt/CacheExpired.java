/*
 * Keeps one shared map from table name to expiry date, loaded from DatabaseHelper when the
 * instance is first built. Tables not in the map count as expired. clearCache empties the map and
 * drops the instance, so the next getInstance reloads it from the database.
 */
package com.galtetro.app.mgmt;

import com.galtetro.app.bbdd.DatabaseHelper;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class CacheExpired {

	private ConcurrentHashMap<String,Date> mCacheMap;
	private static volatile CacheExpired sInstance = null;

	private CacheExpired() {
		mCacheMap = new ConcurrentHashMap<String,Date>();
		mCacheMap.putAll(DatabaseHelper.getInstance().getCacheExpired());
	}
	
	private static void createInstance() {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                if (sInstance == null) sInstance = new CacheExpired();
            }
        }
    }
	
	public static CacheExpired getInstance() {
		createInstance();
        return sInstance;
    }
	
	public void addExpired(String table, Date date) {
		if (mCacheMap == null)
			mCacheMap = new ConcurrentHashMap<String,Date>();
		mCacheMap.put(table, date);
	}
	
	public boolean isExpired(String table) {
		boolean result = true;
		if (mCacheMap.containsKey(table)) {
			Date date = mCacheMap.get(table);
			// An expiry equal to the current time counts as expired, because after() returns false
			// for it.
			result = !date.after(new Date());
		}
		return result;
	}
	
	public void removeExpired(String table) {
		if (mCacheMap != null)
			mCacheMap.remove(table);
	}
	
	public void clearCache() {
		if (mCacheMap != null)
			mCacheMap.clear();
		synchronized (DatabaseHelper.class) {
			sInstance = null;
		}
	}
	
	
}
