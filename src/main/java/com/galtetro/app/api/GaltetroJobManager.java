package com.galtetro.app.api;

import android.content.Context;
import android.os.Looper;

import com.birbit.android.jobqueue.config.Configuration;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;

/**
 * Wrapper of {@link JobManager} with a specific configuration.
 */
@Deprecated
public class GaltetroJobManager extends JobManager {

  private static GaltetroJobManager INSTANCE;

  @Deprecated
  private GaltetroJobManager(Configuration configuration) {
    super(configuration);
  }

  private static Configuration configureJobManager(Context context) {
    return new Configuration.Builder(context).minConsumerCount(1)
        .maxConsumerCount(3)
        .loadFactor(3)
        .consumerKeepAlive(120)
        .build();
  }

  @Deprecated
  public static GaltetroJobManager getInstance(Context context) {
    // The first caller's context configures the manager. Contexts passed in later calls are
    // ignored.
    if (INSTANCE == null) {
      synchronized (GaltetroJobManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new GaltetroJobManager(configureJobManager(context));
        }
      }
    }
    return INSTANCE;
  }

  @Override public void addJob(Job job) {
    // On the main thread the job is queued with addJobInBackground, so the caller is not blocked.
    // Other threads add it synchronously.
    if(Looper.myLooper() != Looper.getMainLooper()){
      super.addJob(job);
    } else {
      super.addJobInBackground(job);
    }
  }
}
