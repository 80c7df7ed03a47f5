package data

import app.analytics4.ScreenCache

/**
 * The data manager each audio list screen holds (BaseAudioFragment.getDataManager). Screens record
 * themselves through it when they resume (the shared ScreenCache).
 */
class DataManager {

    fun trackScreen(screenName: String) = ScreenCache().trackScreen(screenName)
}
