package com.galtetro.app.ui.presenter.recommends;

import com.galtetro.app.interfaces.StatusResponse;

/**
 * The recommended podcasts' presenter; its callers use only the listener that the subscription
 * jobs (DeleteSubscriptionJob) answer with their result.
 */
public final class RecommendsPresenter {

    /** Hears a subscription job's result, its status set (SUCCESS or ERROR). */
    public interface Listener {
        void onResult(StatusResponse response);
    }

    private RecommendsPresenter() {
    }
}
