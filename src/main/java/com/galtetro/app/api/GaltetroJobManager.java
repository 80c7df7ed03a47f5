package com.galtetro.app.api;

import android.content.Context;
import android.os.Looper;

import b3.a_2;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;

/**
 * Wrapper of {@link JobManager} with a specific configuration.
 */
@Deprecated
public class GaltetroJobManager extends JobManager {

  private static GaltetroJobManager INSTANCE;

  @Deprecated
  private GaltetroJobManager(a_2 configuration) {
    super(configuration);
  }

  private static a_2 configureJobManager(Context context) {
    return new a_2.b_2(context).e(1)
        .d(3)
        .c(3)
        .b(120)
        .a();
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
