/*
 * Contract a session handler meets: clearing and querying stored login state and opening the login
 * screen.
 */
package app.session2;

import android.content.Context;

public interface SessionManager {
    void reset(Context context);

    long getUserId(Context context);

    void openLogin(Context context);

    boolean isLoggedIn();

    void saveFacebookSession(Context context, String sessionId);
}
