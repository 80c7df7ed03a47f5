/*
 * Background job that asks the server for new audios in one subscription after a last-seen id.
 * Each audio not already downloaded or downloading is added to the pending list, and the newest id
 * is then saved as the subscription's last id. onRun casts execute's result to the list parse
 * builds and treats null as failure. Every outcome is posted on the bus as a
 * SubscriptionToDownloadEvent, with ERROR also posted from onCancel. The job is not rerun after a
 * throwable.
 */
package com.galtetro.app.parse;

import android.content.Context;
import android.util.Pair;

import com.galtetro.app.SiteDownException;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.SubscriptionToDownloadEvent;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.ConnectionStatus;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.utils.UserPreferences;
import com.path.android.jobqueue.Params;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubscriptionAudiosToDownload extends WSParserJob {
	
	/**
	 * Priority given to the job queue through Params in the constructor.
	 */
	public static final int PRIORITY = 1;

	private String mSessionId;
	private long mLastId;
	private long mSubscriptionId;
	private String mType;
	private Context mContext;
	
	static String FUNCTION_URL = "http://api.galtetro.com/?function=getSubscriptionAudiosToDownload";
	
	public SubscriptionAudiosToDownload(Context context, String sessionId, long lastId, String type, long subscriptionID) {
		super(new Params(PRIORITY));
		mSessionId = sessionId;
		mLastId = lastId;
		mType = type;
		mSubscriptionId = subscriptionID;
		mContext = context;
		
	}

	@Override
	String prepareUrl() {
		return FUNCTION_URL 
			+"&session=" + mSessionId 
			+ "&type=" + mType
			+ "&idSubscription=" + mSubscriptionId
			+"&lastId=" + mLastId;
	}

	@Override
	ArrayList<Audio> parse(InputStream input) throws SiteDownException {
		
		ArrayList<Audio> list = new ArrayList<Audio>();
	    Node node = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setCoalescing(true);
			dbFactory.setExpandEntityReferences(false);
			try {
				// With this feature any DOCTYPE in the reply is a parse error. A parser that lacks
				// the feature throws, and the catch below lets parsing continue without it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				// Feature not supported by this parser implementation
			}
		    DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();    
		    
		    // Parseamos el XML
		    Document doc = docBuilder.parse(input);
		    NodeList nodeL = doc.getElementsByTagName("audio");
		    
		    // Parsea la lista asignando a cada nodo "audio" un document
		    for (int i = 0; i < nodeL.getLength(); i++) {
				node = nodeL.item(i);
				//Convertimos el node a document.
				Document podcastToParse = createDocumentFromNode(docBuilder, node);
				Audio audio = new AudioParse().parse(podcastToParse);
				list.add(audio);
			}
		    
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, which onRun turns into an ERROR event.
			return null;
		}  
		
		return list;
	}
		

	@Override
	public void onAdded() {}

	@Override
	protected void onCancel() {
				
		BusProvider.getInstance().post(new SubscriptionToDownloadEvent(ConnectionStatus.ERROR));
	}

	@Override
	public void onRun() throws Throwable {
		ArrayList<Audio> audios = (ArrayList<Audio>) this.execute();
		
		if(audios == null){
			BusProvider.getInstance().post(new SubscriptionToDownloadEvent(ConnectionStatus.ERROR));
			return;
		}
		
		if(audios != null){
			
			DataManager dataManager = new DataManager(mContext);
			long lastId = 0;
			
			for (Audio audio : audios) {
				
				// The saved last id is the id of the first audio in the reply, so the server's
				// order decides it. If that first id is 0, the next audio's id is taken instead.
				if(lastId == 0){
					lastId = audio.getId();
				}
					
				Audio audioDB = DatabaseHelper.getInstance().getAudio(audio.getId());
				// An audio is queued when it is not in the local database, or when its state is
				// neither DOWNLOADED nor DOWNLOADING. This stops one that is finished or in
				// progress from being queued again.
				if(audioDB == null || (audioDB.getDownloadstate() != Audio.DOWNLOADED && audioDB.getDownloadstate() != Audio.DOWNLOADING)){
						
					ArrayList<String> audioIDs = new ArrayList<String>();
					audioIDs.add(Long.toString(audio.getId()));
					
					// Each audio goes to addToPending by itself, as a one-element list holding its
					// id as text.
					dataManager.addToPending(mSessionId, audioIDs, "true", null, false, true);
					dataManager.getPrefs();
					 
				}			
				
			}
			
			//Update lastId of SubscriptionsSaved
			if(lastId > 0){
				// Reached only when a non-zero id was found, so an empty reply leaves the stored
				// last id as it was. The first value of the saved pair is written back unchanged
				// next to the new last id.
				UserPreferences prefs = new UserPreferences(mContext);
				Pair<Integer, Long> mSubscriptionSaved = prefs.getSubscriptionLastId(mSubscriptionId);
				prefs.setSubscriptionLastId(mSubscriptionId, lastId, mSubscriptionSaved.first);
			}
	
		}
				
		// SUCCESS is posted even when the reply held no audios.
		BusProvider.getInstance().post(new SubscriptionToDownloadEvent(ConnectionStatus.SUCCESS));
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		// Returning false tells the job queue not to run the job again after any throwable from
		// onRun.
		return false;
	}

}
