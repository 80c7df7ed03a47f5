package com.galtetro.app.data.pushtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.SendTokenResponse;
import backend.Backend;
import com.galtetro.app.data.pushtoken.api.TokenPushApi;
import com.galtetro.app.model.Stat;
import com.galtetro.core.common.model.ApiResponse;
import config.ApiEndpoints;
import java.io.IOException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The push-token calls against the backend stand-in: a token is known by the id the server gave. */
public class TokenPushApiTest {
    private static Backend backend;
    private static TokenPushApi api;

    @BeforeClass
    public static void start() {
        backend = Backend.start().useAsApi();
        api = new Retrofit.Builder().baseUrl(ApiEndpoints.INSTANCE.getEND_POINT())
                .addConverterFactory(GsonConverterFactory.create()).build().create(TokenPushApi.class);
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void tokenIsUpdatedAndDeletedByItsIdOnlyOnce() throws IOException {
        SendTokenResponse sent = api.setToken(77L, "tok-1", "fcm", "android").execute().body();
        assertTrue(sent.isSuccess());
        assertTrue(sent.getTokenId() > 0);

        assertTrue(api.updateToken(77L, "tok-2", sent.getTokenId()).execute().body().isSuccess());
        assertTrue(api.deleteToken(77L, sent.getTokenId()).execute().body().isSuccess());

        // The second delete finds nothing: an answer with stat "error", which filterErrors turns
        // into an error for the callers that chain on it.
        ApiResponse again = api.deleteToken(77L, sent.getTokenId()).execute().body();
        assertEquals(Stat.ERROR, again.getStat());
        assertFalse(again.isSuccess());
        try {
            ApiResponse.filterErrors(again).toBlocking().single();
            throw new AssertionError("an error answer must not pass filterErrors");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }
}
