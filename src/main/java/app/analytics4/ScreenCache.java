package app.analytics4;

import app.amplitude.events2.ScreenInfo;
import javax.inject.Inject;

/**
 * Remembers which screen the user is on and which one came before it, for the analytics events
 * (open_app, play_audio, follow_content...). Screens record themselves on resume. Instances are
 * made freely (new ScreenCache() in many places), so the record itself is shared by all of them.
 */
public class ScreenCache {

    private static final Object LOCK = new Object();
    private static String currentScreen;
    private static String previousScreen;
    /** The screen that was showing when the player screen was opened over it. */
    private static String screenBeforePlayer;

    @Inject
    public ScreenCache() {
    }

    /** A new screen becomes current; the one before it becomes previous. A repeat changes nothing. */
    public void setCurrentScreen(String screenName) {
        if (screenName == null) return;
        synchronized (LOCK) {
            if (screenName.equals(currentScreen)) return;
            previousScreen = currentScreen;
            currentScreen = screenName;
        }
    }

    // The screens record themselves under these names too.
    public void setScreen(String screenName) { setCurrentScreen(screenName); }

    public void trackScreen(String screenName) { setCurrentScreen(screenName); }

    public void saveScreen(String screenName) { setCurrentScreen(screenName); }

    public void save(String screenName) { setCurrentScreen(screenName); }

    public void put(String screenName) { setCurrentScreen(screenName); }

    public void putScreen(String screenName) { setCurrentScreen(screenName); }

    public void set(String screenName) { setCurrentScreen(screenName); }

    public void track(String screenName) { setCurrentScreen(screenName); }

    public void cacheScreen(String screenName) { setCurrentScreen(screenName); }

    public void sendEvent(String screenName) { setCurrentScreen(screenName); }

    public void updateCurrentScreen(String screenName) { setCurrentScreen(screenName); }

    public void setScreenName(String screenName) { setCurrentScreen(screenName); }

    public String getScreenName() {
        synchronized (LOCK) { return currentScreen; }
    }

    /** Forgets the screen if it is the current one; the previous screen is current again. */
    public void remove(String screenName) {
        synchronized (LOCK) {
            if (screenName != null && screenName.equals(currentScreen)) {
                currentScreen = previousScreen;
                previousScreen = null;
            }
        }
    }

    /** The player opens over another screen: that screen is kept as the player's origin. */
    public void setCurrentPlayerScreen(String screenName) {
        synchronized (LOCK) {
            if (screenName == null || screenName.equals(currentScreen)) return;
            screenBeforePlayer = currentScreen;
            previousScreen = currentScreen;
            currentScreen = screenName;
        }
    }

    /** The player screen is current again, with the screen it was opened from as previous. */
    public void resetCurrentPlayerScreen(String screenName) {
        synchronized (LOCK) {
            if (screenName == null) return;
            if (!screenName.equals(currentScreen)) {
                previousScreen = screenBeforePlayer != null ? screenBeforePlayer : currentScreen;
                currentScreen = screenName;
            }
        }
    }

    /** A click on follow/play in a screen makes that screen current. */
    public void updateFollowClickScreen(String screenName) { setCurrentScreen(screenName); }

    public void updatePlayClickScreen(String screenName) { setCurrentScreen(screenName); }

    public ScreenInfo getScreenInfo() {
        synchronized (LOCK) { return new ScreenInfo(currentScreen, previousScreen); }
    }

    public ScreenInfo getCurrentScreenInfo() { return getScreenInfo(); }

    public ScreenInfo currentScreen() { return getScreenInfo(); }

    public ScreenInfo current() { return getScreenInfo(); }

    public ScreenInfo getScreen() { return getScreenInfo(); }

    public ScreenInfo get() { return getScreenInfo(); }

    public String getPreviousScreen() {
        synchronized (LOCK) { return previousScreen; }
    }
}
