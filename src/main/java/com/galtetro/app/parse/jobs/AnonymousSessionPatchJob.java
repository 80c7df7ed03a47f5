/*
 * Refreshes the anonymous session, then sends the ids of all downloaded audios from the local
 * database to the server under the new session id through AddToPendingParser. The job needs
 * network, never re-runs, and prints and swallows any error from the parser.
 */
package com.galtetro.app.parse.jobs;

import android.content.Context;

import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.parse.AddToPendingParser;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

public class AnonymousSessionPatchJob extends Job {

    public static final int PRIORITY = 1;
    private Context mContext;

    public AnonymousSessionPatchJob(Context context) {
        super(new Params(PRIORITY).requireNetwork());
        mContext = context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // The list is read before the refresh, so it is loaded even when registration then fails.
        List<Audio> dbAudios = DatabaseHelper.getInstance().getAllAudiosDownloaded();
        LoginManager lm = new LoginManager(mContext);
        // Nothing is sent unless the refresh returns true.
        boolean registered = lm.refreshAnonymousSessionId();
        if (registered) {
            ArrayList<String> audios = new ArrayList<String>();
            for (Audio audio : dbAudios) {
                // Ids are sent as decimal strings.
                audios.add(String.valueOf(audio.getId()));
            }

            AddToPendingParser parser = new AddToPendingParser(lm.getSessionID(), audios);
            // Catching here lets onRun finish normally even when the request fails, so onCancel is
            // not reached for parser errors.
            try {
                parser.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
