/*
 * Stand-in for the Batch SDK's internal DefaultResultCallback (com.batch.android.p.a.a, not
 * served by any registry; own code): ignores the result.
 */
package com.batch.android.p.a.a;

import com.batch.android.l.a.BatchMessage;
import com.batch.android.p.a.ResultCallback;

import java.util.List;

public class DefaultResultCallback implements ResultCallback {
    @Override
    public void onSuccess(List<BatchMessage> messages) {
    }

    @Override
    public void onFailure(FailReason reason) {
    }
}
