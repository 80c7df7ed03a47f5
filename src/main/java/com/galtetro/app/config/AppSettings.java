package com.galtetro.app.config;

/**
 * Process-wide settings of the older player screens: whether the car mode screen is showing (the
 * player then hides its speed and car mode buttons). CarModeActivity sets it while it is shown.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private volatile boolean carModeActive;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isCarModeActive() {
        return carModeActive;
    }

    public void setCarModeActive(boolean carModeActive) {
        this.carModeActive = carModeActive;
    }
}
