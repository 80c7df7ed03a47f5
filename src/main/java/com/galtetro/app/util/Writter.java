/*
 * Logger that appends timestamped lines to a text file under the app's external files directory,
 * kept as a lazily created singleton. Creating the instance runs initialize, which makes the
 * folder and deletes any earlier file, so each process starts with an empty log. write then opens,
 * appends to and closes the file on every call, and only while AppConstants.DEFAULT_ENABLED is
 * set. The static e and w methods go straight to Android's log under a fixed tag.
 */
package com.galtetro.app.util;

import android.content.Context;
import android.util.Log;

import app.di3.AppConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class Writter {

    private BufferedWriter out;
    private FileWriter filewriter;

	private BufferedWriter bW;
    /**
     * Static, so write always uses the file chosen by the most recent initialize call.
     */
    private static File general;

	private static final String	LOG_TAG	= "MYM";
	private static boolean		sDebug	= true;

    private static Writter instance;
    
    private Writter(Context context){
    	initialize(context, true);
    }

	/**
	 * The context from the first call fixes the file; later calls return the same instance and
	 * ignore their context.
	 */
	public static Writter get(Context context) {
		if (instance == null) {
			instance = new Writter(context);
		}
		return instance;
	}

	/**
	 * Returns a status code with the path: "0: " on success, "2: " if the file couldn't be
	 * created, and "1: " for any other exception.
	 */
	public String initialize(Context context, boolean debuggeable) {
		sDebug = debuggeable;
		String path = "";
		try {
			path = context.getExternalFilesDir(null)+"/test";

			File folder = new File(path);

			// have the object build the directory structure, if needed.
			if (!folder.exists())
			{
				folder.mkdirs();
			}
			// start with an empty log file
			general = new File(path + "/test.txt");

			// Deleting and then recreating the file clears the log left by a previous run.
			if (general.exists())
			{
				general.delete();
			}

			if (!general.exists())
			{
				try{
					general.createNewFile();
				} catch (IOException io) {
					io.printStackTrace();
					return "2: "+path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "1: "+path;
		}
		return "0: "+path;
	}

  
    /**
     * Synchronized, so concurrent callers can't interleave lines or share the bW field at the same
     * time.
     */
    public synchronized void write(String tag, String text) {
		if (AppConstants.DEFAULT_ENABLED)
    	{
		    try {
		        // Opens in append mode on each call, so lines accumulate and nothing stays open
		        // between writes.
		        bW = new BufferedWriter(new FileWriter(general, true));
		        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		        // Each line starts with the bracketed day/month/year time, then the bracketed tag.
		        String strdate = "[" + dateFormat.format(new Date()) + "][" + tag + "] ";
		        bW.write(strdate+text);
		        bW.newLine();
		        bW.flush();
		        bW.close(); 
		        
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		    // Closes the writer if a failure happened part-way; after a successful write this is a
		    // second close, which has no effect on a closed writer.
		    if (bW != null)
		    {
		    	try {
					bW.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
	}
	
    }

	/**
	 * d and i do nothing; only e and w reach Android's log.
	 */
	public static void d(String message) {
	}

	public static void d(String message, Exception e) {
	}

	public static void e(String message) {
		Log.e(LOG_TAG, message);
	}

	public static void e(String message, Exception e) {
		Log.e(LOG_TAG, message, e);
	}

	public static void i(String message) {
	}

	public static void i(String message, Exception e) {
	}

	public static void w(String message) {
		Log.w(LOG_TAG, message);
	}

	public static void w(String message, Exception e) {
		Log.w(LOG_TAG, message, e);
	}

}
