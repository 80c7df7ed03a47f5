/*
 * Runs as a persistent, network-requiring background job that posts a session and a comma-joined
 * list of audios to delete from the pending list. onRun executes the request and reads the stat
 * text from the reply. Unless that result is null or "error", it then broadcasts the deleted list
 * inside the process.
 */
package com.galtetro.app.parse;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galtetro.app.GaltetroApplication;
import com.path.android.jobqueue.Params;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DeleteFromPendingParser extends WSParserJob{
	private static final String TAG = "DeleteFromPending";
	
	static String FUNCTION_URL = "https://api.galtetro.com/deleteFromPending/?function=deleteFromPending";
	
	String session;
	ArrayList<String> audioList;
	
	public DeleteFromPendingParser(String session,ArrayList<String> audioList) {
		// In this job queue, persistent jobs are stored so they outlive the process, and
		// requiresNetwork holds the job until a connection is available.
		super(new Params(PRIORITY)
				.setRequiresNetwork(true)
				.setPersistent(true));
		this.session = session;
		this.audioList = audioList;
		setMethod(1);
	}

	@Override
	String prepareUrl() {
		String list = "";
		int count = audioList.size();
		for(int i=0;i<count;i++){
			// ["4","9"] becomes "4,9"; an empty list sends an empty audiolist.
			list += audioList.get(i) + (i==count-1 ? "" : ",");
		}
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("session", session));
		nameValuePairs.add(new BasicNameValuePair("audiolist", list));
		
		super.setPostValues(nameValuePairs);
		
		return FUNCTION_URL;
	}

	@Override
	String parse(InputStream input) {
		String stat = null;
		try {
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	    factory.setCoalescing(true);
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    Document doc = builder.parse(input);
    	    
    	    NodeList statNL = doc.getElementsByTagName("stat");
    	    stat = statNL.item(0).getChildNodes().item(0).getNodeValue();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return stat;
	}

	@Override
	public void onAdded(){
		
	}
	
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		// A throwable from onRun is not retried, so a failed delete is dropped rather than run
		// again.
		return false;
	}

	@Override
	protected void onCancel() {
		
	}

	@Override
	public void onRun() throws Throwable {
		// Any non-null result other than "error" counts as success, so a stat such as "fail" would
		// still trigger the broadcast.
		String response = (String) execute();
		if (response == null || response.equals("error")) {
			return;
		}
		
		// LocalBroadcastManager delivers only to receivers registered in this app's process for
		// this action.
		Intent intent = new Intent("on_my_audio_deleted");
		intent.putExtra("extra_audio_list", audioList);
		LocalBroadcastManager.getInstance(GaltetroApplication.getContext()).sendBroadcast(intent);
	}
}
