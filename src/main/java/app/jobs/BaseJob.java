/*
 * Abstract base for queued jobs that turns an int priority into job-queue Params and supplies
 * empty add and cancel hooks plus a retry hook returning null, leaving onRun to subclasses.
 */
package app.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public abstract class BaseJob extends Job {

    public BaseJob(int priority) {
        super(new Params(priority));
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

}
