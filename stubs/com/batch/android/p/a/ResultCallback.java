/*
 * Stand-in for the Batch SDK's internal ResultCallback (com.batch.android.p.a, not served by any
 * registry; own code): told of the messages a job produced, or why it failed.
 */
package com.batch.android.p.a;

import com.batch.android.l.a.BatchMessage;

import java.util.List;

public interface ResultCallback {
    enum FailReason { NETWORK_ERROR, INTERNAL_ERROR }

    void onSuccess(List<BatchMessage> messages);

    void onFailure(FailReason reason);
}
