package com.galtetro.app.data;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.mgmt.DownloadService;
import com.galtetro.app.myaudios.MyAudiosFragment;
import com.galtetro.app.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton that tracks the audios currently downloading (id to size), their progress
 * and counters, and notifies registered progress and change listeners.
 */
public class Downloads {
    private static final String TAG = "Downloads";

    public static final String ACTION_CLEAN = "CLEAN";
	
    
    
    public final static int		ONLINE				= 0;
    /**
     * PENDINGPAGE and DOWNLOADING share the value 1, so a listener receiving status 1 gets the
     * same number for both.
     */
    public final static int		PENDINGPAGE			= 1;
    public final static int		DOWNLOADING			= 1;
    public final static int		DOWNLOADED			= 2;
    public final static int		ERROR 				= 3;
    
    
	private volatile int		dlTotal		= 0;
	private volatile int		dlActualProgress 	= 0;
	private volatile int		dlActualProgressAudio 	= 0;
	/**
	 * Starts at 1, not 0, and every reset path puts it back to 1; setCompleted adds one per
	 * finished or failed audio.
	 */
	private volatile int		dlCountProgress 	= 1;
	private volatile int		dlCountTotal		= 0;
	private volatile boolean	descargando;
	private volatile long		audioid 			= 0;
	private volatile boolean	requestCancel 		= false;
    private volatile int        throttleCount       = 0;
	private volatile boolean	queueing;
	private volatile boolean	adding;

	ArrayList<OnProgressListener> onProgressListener = null;
	ArrayList<OnDownloadChangeListener> onDownloadChangeListener = null;
	/**
	 * Keys are audio ids and values are sizes. Writes to this map are done inside
	 * synchronized(dlAudios). dlAudiosAux holds the same entries and is what updateDlTotal sums.
	 */
	private volatile HashMap<Long, Long> dlAudios;
    private volatile ConcurrentHashMap<Long, Integer> dlProgressMap;
	private volatile HashMap<Long, Long> dlAudiosAux;
	
	private static Downloads INSTANCE = null;

	
	
	private Downloads()
	{
		onProgressListener = new ArrayList<OnProgressListener>();
		onDownloadChangeListener = new ArrayList<OnDownloadChangeListener>();
		dlAudios = new HashMap<Long, Long>();
		dlProgressMap = new ConcurrentHashMap<Long, Integer>();
        Log.d(TAG, "Clean instanciado");
		dlAudiosAux = new HashMap<Long, Long>();
	}
	
	/**
	 * Obtiene el singleton
	 */
	public static Downloads getInstance()
	{
		createInstance();
		return INSTANCE;
	}

	/**
	 * Static synchronized, so two threads calling getInstance for the first time still create only
	 * one instance.
	 */
	private synchronized static void createInstance() {
	    if (INSTANCE == null) { 
	    	INSTANCE = new Downloads();
	    }
	}
	
	public void setOnProgressListener(OnProgressListener l)
	{
		// A listener is added only once, so registering it twice still gives one callback per
		// event.
		if (!onProgressListener.contains(l))
			onProgressListener.add(l);
	}
	
	public void unsetOnProgressListener(OnProgressListener l)
	{
		onProgressListener.remove(l);
	}
	
	/**
	 * Avisa a todos los listeners de una actualización en la descarga actual
	 */
	private void OnProgressListener()
	{
		
		if (onProgressListener!=null)
		{
			// Callbacks run on the caller's thread while iterating the list directly, so a
			// listener must not register or unregister itself from inside its callback.
			Iterator<OnProgressListener> itpcl = onProgressListener.iterator();
			
			while(itpcl.hasNext())
			{
				OnProgressListener onpcl = itpcl.next();
				onpcl.onProgressListener(this);
			}
		}
	}
	
	public void setOnDownloadChangeListener(OnDownloadChangeListener l)
	{
		if (!onDownloadChangeListener.contains(l))
			onDownloadChangeListener.add(l);
	}
	
	public void unsetOnDownloadChangeListener(OnDownloadChangeListener l)
	{
		onDownloadChangeListener.remove(l);
	}
	
	/**
	 * Avisa a todos los listeners de un cambio en las descargas actuales
	 * @param downloadIds ids de los audios afectados
	 * @param status Pueden ser el estado (estado de descarga) de ese o estado para toda la descarga actual
	 *  (Ver constantes de esta clase)
	 */
	private void OnDownloadChangeListener(long[] downloadIds, int status)
	{
		if (onDownloadChangeListener!=null)
		{
			Iterator<OnDownloadChangeListener> itpcl = onDownloadChangeListener.iterator();
			
			while(itpcl.hasNext())
			{
				OnDownloadChangeListener onpcl = itpcl.next();
				onpcl.onDownloadChange(downloadIds, status);
			}
		}
	}
	
	public void setCompleted(long audioid)
	{
		setCompleted(audioid, DOWNLOADED);
	}
	
	public void setCompleted(long audioid, int status){
	    
		// Counted for every completion status passed in, including ERROR.
		dlCountProgress++;
		
		synchronized(dlAudios)
		{
			dlAudios.remove(audioid);
			dlAudiosAux.remove(audioid);
            dlProgressMap.remove(audioid);
			Log.d(TAG, "Clean (not) setcompleted " + dlAudios.size());
		}
		
		
		updateDlTotal();
		
		// When the last audio leaves the map, every counter goes back to its starting value so the
		// next batch begins fresh.
		if (dlAudios.size()==0)
		{
			Log.d(null, "entrooooooooo");
			dlTotal = 0;
			dlActualProgressAudio = 0;
			dlActualProgress = 0;
			dlCountProgress = 1;
			dlCountTotal = 0;
			setDescargando(false);
			synchronized(dlAudios)
			{
				dlAudiosAux.clear();
			}
			dlProgressMap.clear();
			MyAudiosFragment.refreshAfterDownload = true;
		}
		// en ambos casos se debe actualizar la información del adapter
		this.OnProgressListener();
		
		// Change listeners get a one-element array holding only this audio, with the status the
		// caller passed.
		this.OnDownloadChangeListener(new long[]{audioid}, status);
	}
	
	private long[] hashToArray(HashMap<Long, Integer> mp)
	{
		long[] res = new long[mp.size()];
		
		int i=0;
		for (long l : mp.keySet())
		{
			res[i++] = l;
		}
		
		return res;
	}
	
	private long[] hashToArrayLong(HashMap<Long, Long> mp)
	{
		long[] res = new long[mp.size()];
		
		int i=0;
		// Order follows HashMap iteration, not the order in which audios were added.
		for (long l : mp.keySet())
		{
			res[i++] = l;
		}
		
		return res;
	}
	
	/**
	 * Función que actualiza el tamaño total (no el progreso) de las descargas
	 */
	public void updateDlTotal()
	{
		// The long sizes are summed, then cast to int. A sum above Integer.MAX_VALUE wraps to a
		// negative or smaller value.
		int total = 0;
		
		synchronized(dlAudios)
		{
		Collection<Long> c = dlAudiosAux.values();
        Iterator<Long> itr = c.iterator();
         
        while(itr.hasNext())
        	total = (int)(total + itr.next().longValue());
		}
        
		dlTotal = total;
	}
	
	public int getDlTotal()
	{
		return dlTotal;
	}
	
	public int getDlActualProgress()
	{
		// When no progress is stored yet, the accumulated audio progress is returned and kept. For
		// example, 300 accumulated and 0 stored gives 300.
		if (dlActualProgress==0)
			dlActualProgress = dlActualProgressAudio+dlActualProgress;
		
		return dlActualProgress;
	}
	
	public int getDlActualProgressAudio()
	{
		return dlActualProgressAudio;
	}
	
	public void setDescargando(boolean flag)
	{
		descargando = flag;
	}
	
	public boolean getDescargando()
	{
		return descargando;
	}
	
	/**
	 * Cada vez que se llama se avisa a los listeners de progreso
	 */
	public void setDlActualProgress(int dlActualProgress)
	{
		// Stores the accumulated base plus the current value. For example, base 500 and argument
		// 120 store 620. Every call notifies the progress listeners.
		this.dlActualProgress = dlActualProgressAudio + dlActualProgress;
		this.OnProgressListener();
	}
	
	public void setDlActualProgressAudio(int dlActualProgressAudio)
	{
		// This adds rather than replaces: calls with 100 and then 250 leave 350. Only the reset
		// paths set it back to 0.
		this.dlActualProgressAudio += dlActualProgressAudio;
	}
	
	public void setActualaudioid(long audioid)
	{
		this.audioid = audioid;
		Log.d(null, "audioiddonwloads set"+this.audioid);
	}

    /**
     * This is per-audio progress. getTotalProgress sums it, setCompleted drops the entry, and the
     * map is emptied when the last audio finishes.
     */
    public void setDownloadProgress(long id,int progress){
        this.dlProgressMap.put(id,progress);
    }

    public int getTotalProgress(){
        Iterator<Long> keys;
        int total = 0;
        for(keys = dlProgressMap.keySet().iterator();keys.hasNext();){
            long id = keys.next();
            total += dlProgressMap.get(id);
        }
        return total;
    }
	
	public long getActualaudioid()
	{
		return this.audioid;
	}
	
	public int getDlCountProgress()
	{
		return dlCountProgress;
	}
	
	public int getDlCountTotal()
	{
		return dlCountTotal;
	}

    public int getTotalDownloads(){
        return this.dlAudios.size();
    }
	
	public void incrementDlCountTotal()
	{
		this.dlCountTotal++;
	}
	
	public void setRequestCancel(boolean flag)
	{
		requestCancel = flag;
	}
	
	public boolean isRequestCancel()
	{
		return requestCancel;
	}

    /**
     * Shows whether files are being queued to download or any problem occurred
     */
	public boolean isQueueing()
	{
		return queueing;
	}

    /**
     * Sets whether files are being queued to download or any problem occurred
     */
	public void setQueueing(boolean flag)
	{
		// Locks on the instance, the same lock cancelAllDownloads holds while it reads queueing
		// and requests the cancel.
		synchronized (Downloads.this) {
			queueing = flag;
		}
	}

    /**
     * Shows whether files are adding to queue to download
     */
	public boolean isAdding()
	{
		return adding;
	}
	
	public void setAdding(boolean flag)
	{
		adding = flag;
	}

    /**
     * Returns downloading audios in a {@link HashMap}<{@link Long}, {@link Long}> where keys are uids and values the size of downloading audios
     */
	private HashMap<Long, Long> getDlAudios() {
		return dlAudios;
	}
	
	/**
	 * Esta función es para avisar al listener de una actualización
	 */
	public void onDownloadProblem()
	{
		MyAudiosFragment.refreshAfterDownload = true;
		this.OnProgressListener();
	}

    /**
     * List update notification when there isn't enough space to download
     */
	public void onSpaceProblem()
	{
		this.OnProgressListener();
	}
	
	/**
	 * Both maps get the same entry. The total is then recomputed and listeners are told the audio
	 * is DOWNLOADING.
	 */
	public void putDlAudio(Long id, long size)
	{
		synchronized(dlAudios)
		{
			dlAudios.put(id, size);
			Log.d(TAG, "clean (not) putting to DL:"+id+", size: "+dlAudios.size());
			this.dlAudiosAux.put(id, size);
		}
		
		
		updateDlTotal();	
		this.OnProgressListener();
		this.OnDownloadChangeListener(new long[]{id}, DOWNLOADING);
	}

    /**
     * Aborts DownloadManager from the application or removes values from the queue
     * @param context
     */
	public void cancelAllDownloads(Context context) {
		Log.d(TAG, "Cancelling Downloads: " + getDlAudios().keySet());

		// When the system DownloadManager is available, its queued requests are removed. Otherwise
		// DownloadService is asked to clean its own queue.
		if (DownloadService.isDownloadManagerAvailable(context)) {
			DownloadManager dManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			long[] downloadIds;
			Set<Long> audiosId = dlAudios.keySet();
			int i = 0;
			if (audiosId != null) {
                UserPreferences prefs = new UserPreferences(context);

				synchronized(dlAudios) {
				downloadIds = new long[dlAudios.size()];
				for (Long audioId : audiosId) {
                    long removeId = prefs.getDownloadId(audioId);
					// -1 means no DownloadManager id is stored for that audio, so it is skipped.
					if (removeId != -1)
						downloadIds[i++] = removeId;
				}
				}
				
				if (i > 0) {
					int numRemoved = dManager.remove(Arrays.copyOf(downloadIds, i));
					
					Log.d(TAG, "Removed:" + numRemoved);
				}
			}
		} else {
			Intent serviceIntent = new Intent(context, DownloadService.class);
			serviceIntent.setAction(ACTION_CLEAN);
			context.startService(serviceIntent);

			// Checking queueing and requesting the cancel under one lock keeps setQueueing from
			// changing the flag between the two steps.
			synchronized(this){
				if(queueing)
					setRequestCancel(true);
			}
            // Waits at most 5 × 500 ms = 2.5 s for queueing to clear, blocking the calling thread.
            // An interrupt is only logged and the wait goes on.
            int ct = 0;
            while (queueing && ct < 5) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ct++;
            }
		}

		// Audios in status 1 in the database go back to ONLINE before the in-memory state is
		// cleared.
		DatabaseHelper.getInstance().switchAudiosStatus(PENDINGPAGE, ONLINE);
		cancelarDescarga();
	}

    /**
     * Removes all downloads
     */
	public void cancelarDescarga() {
		// Hay que notificar que ha habido un cambio
		// The ids are copied under the lock before clearing, so listeners learn which audios were
		// dropped. dlProgressMap and throttleCount are left unchanged here.
		long[] ids;
		
		synchronized(dlAudios)
		{
			ids = hashToArrayLong(dlAudios);
			
			Log.d(TAG, "Clean cancelar, previamente: "+ids.length);

			this.dlAudiosAux.clear();
			dlAudios.clear();
		}
		dlActualProgressAudio = 0;
		dlTotal = 0;
		dlActualProgress = 0;
		dlCountProgress = 1;
		dlCountTotal = 0;
		setDescargando(false);
		this.OnDownloadChangeListener(ids, ONLINE);
	}

    /**
     * Notifies download failures
     */
	public void falloDescarga() {
		// Hay que notificar que ha habido un cambio
		// Same reset as cancelarDescarga, but listeners receive ERROR for the dropped ids instead
		// of ONLINE.
		long[] ids;
		
		synchronized(dlAudios)
		{
			ids = hashToArrayLong(dlAudios);
			
			Log.d(TAG, "Clean fallo, previamente: "+ids.length);

			this.dlAudiosAux.clear();
			dlAudios.clear();
		}
		dlActualProgressAudio = 0;
		dlTotal = 0;
		dlActualProgress = 0;
		dlCountProgress = 1;
		dlCountTotal = 0;
		setDescargando(false);
		this.OnDownloadChangeListener(ids, Downloads.ERROR);	
	}

	public interface OnProgressListener {
		public void onProgressListener(Downloads context);
	}
	
	/**
	 * El primer array son los audios afectados y en el segundo está el status (que puede ser establecerse para los
	 * anteriores o para todos
	 *
	 */
	public interface OnDownloadChangeListener {
		public void onDownloadChange(long[] audioids, int status);
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	public static <T> boolean contains(long[] array, long v) {
		boolean result = false;
		for(long i : array){
			if(i == v){
				result = true;
				break;
			}
		}
		return result;
	}

    /**
     * Notifies Downloads to set a throttle status
     */
    public void setThrottle(){
        // This is a nesting counter: each setThrottle needs its own unsetThrottle, and extra
        // unsets stay at 0 instead of going negative.
        this.throttleCount++;
    }

    /**
     * Notifies Downloads to unset a throttle status
     */
    public void unsetThrottle(){
        this.throttleCount--;
        if(this.throttleCount < 0)
            this.throttleCount = 0;
    }


    /**
     * Gets the amount of Throttle notification received by Downloads class
     */
    public int getThrottleCount(){
        return this.throttleCount;
    }

}
