package com.galtetro.app.api;

import android.content.Context;
import android.os.Looper;

import com.birbit.android.jobqueue.config.Configuration;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * Wrapper of {@link JobManager} with a specific configuration.
 */
@Deprecated
public class GaltetroJobManager extends JobManager {

  private static volatile GaltetroJobManager INSTANCE;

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

  /**
   * The older screens' jobs (com.path's job queue): run on this manager, each in a job of its own
   * that hands the run to the old job's safeRun (its retries and its onCancel stay the old job's).
   */
  public void addJob(com.path.android.jobqueue.Job job) {
    addJob(new PathJob(job));
  }

  public void addJobInBackground(com.path.android.jobqueue.Job job) {
    addJobInBackground(new PathJob(job));
  }

  /** Runs an old com.path job; its priority and network need carry over. */
  static final class PathJob extends Job {
    private final com.path.android.jobqueue.Job job;

    PathJob(com.path.android.jobqueue.Job job) {
      super(params(job));
      this.job = job;
    }

    private static Params params(com.path.android.jobqueue.Job job) {
      Params params = new Params(job.getPriority());
      if (job.requiresNetwork()) params.requireNetwork();
      if (job.getRunGroupId() != null) params.groupBy(job.getRunGroupId());
      if (job.getDelayInMs() > 0) params.delayInMs(job.getDelayInMs());
      return params;
    }

    @Override public void onAdded() {
      job.onAdded();
    }

    @Override public void onRun() throws Throwable {
      // safeRun returns false when the old job asks to run again.
      if (!job.safeRun(getCurrentRunCount())) throw new RerunRequest();
    }

    @Override protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
      return throwable instanceof RerunRequest ? RetryConstraint.RETRY : RetryConstraint.CANCEL;
    }

    @Override protected int getRetryLimit() {
      // The old job counts its own retries (safeRun).
      return Integer.MAX_VALUE;
    }
  }

  private static final class RerunRequest extends Exception {
  }
}
