package app.analytics4

import org.junit.Assert.assertEquals
import org.junit.Test

/** The screen record the analytics events read (current and previous screen). */
class P09ScreenCacheTest {

    @Test
    fun everyInstanceSharesTheRecordAndARepeatKeepsThePreviousScreen() {
        ScreenCache().setCurrentScreen("home")
        ScreenCache().saveScreen("explore")
        ScreenCache().setScreen("explore")

        val info = ScreenCache().getScreenInfo()
        assertEquals("explore", info.currentScreen)
        assertEquals("home", info.previousScreen)
    }

    @Test
    fun thePlayerRemembersTheScreenItWasOpenedFrom() {
        val cache = ScreenCache()
        cache.setCurrentScreen("list_detail")
        cache.setCurrentPlayerScreen("audio_player")
        cache.setCurrentScreen("podcast")
        cache.resetCurrentPlayerScreen("audio_player")

        assertEquals("audio_player", cache.currentScreenInfo.current)
        assertEquals("list_detail", cache.currentScreenInfo.previous)
    }
}
