/*
 * Stand-in for the Batch SDK's internal BatchMessage (com.batch.android.l.a, not served by any
 * registry; own code): an in-app message's data.
 */
package com.batch.android.l.a;

import android.os.Bundle;

public class BatchMessage {
    private final Bundle data;

    public BatchMessage(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
