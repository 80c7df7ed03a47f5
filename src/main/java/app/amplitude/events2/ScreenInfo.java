package app.amplitude.events2;

/**
 * The screen the user is on and the one before it, as kept by app.analytics4.ScreenCache.
 * Callers read it under several names: currentScreen/current/screen/name and
 * previousScreen/previous.
 */
public final class ScreenInfo {

    private final String currentScreen;
    private final String previousScreen;

    public ScreenInfo(String currentScreen, String previousScreen) {
        this.currentScreen = currentScreen;
        this.previousScreen = previousScreen;
    }

    public String getCurrentScreen() { return currentScreen; }

    public String getPreviousScreen() { return previousScreen; }

    public String getCurrent() { return currentScreen; }

    public String getPrevious() { return previousScreen; }

    public String getScreen() { return currentScreen; }

    /** The current screen's name; empty while no screen has been recorded. */
    public String getName() { return currentScreen != null ? currentScreen : ""; }

    public String name() { return getName(); }

    public String key() { return getName(); }

    @Override
    public String toString() {
        return "ScreenInfo(current=" + currentScreen + ", previous=" + previousScreen + ")";
    }
}
