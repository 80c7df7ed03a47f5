/*
 * Stand-in for Google Nearby's Nearby entry (play-services-nearby is not served by any registry;
 * own code). Nearby isn't available on this device: MESSAGES_API can be added to a
 * GoogleApiClient but connecting it fails, and Messages.handleIntent finds no message.
 */
package com.google.android.gms.nearby;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.nearby.messages.Messages;
import com.google.android.gms.nearby.messages.MessagesOptions;

public final class Nearby {
    private static final Api.ClientKey<Api.Client> KEY = new Api.ClientKey<>();

    public static final Api<MessagesOptions> MESSAGES_API = new Api<>("Nearby.MESSAGES_API",
            new Api.AbstractClientBuilder<Api.Client, MessagesOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, MessagesOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failed) {
                    throw new UnsupportedOperationException("Nearby is not available on this device");
                }
            }, KEY);

    public static final Messages Messages = (intent, listener) -> {
    };

    private Nearby() {
    }
}
