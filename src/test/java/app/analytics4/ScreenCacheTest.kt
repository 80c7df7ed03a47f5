package app.analytics4

import org.junit.Assert.assertEquals
import org.junit.Test

/** The screen record the analytics events read (current and previous screen). */
class ScreenCacheTest {

    @Test
    fun everyInstanceSharesTheRecordAndARepeatKeepsThePreviousScreen() {
        // Analytics (job), rule: the current/previous screen record is shared, and a repeated screen keeps the previous one.
        ScreenCache().setCurrentScreen("home")
        ScreenCache().saveScreen("explore")
        ScreenCache().setScreen("explore")

        val info = ScreenCache().getScreenInfo()
        assertEquals("explore", info.currentScreen)
        assertEquals("home", info.previousScreen)
    }

    @Test
    fun thePlayerRemembersTheScreenItWasOpenedFrom() {
        // Analytics (job), rule: the player remembers the screen it was opened from.
        val cache = ScreenCache()
        cache.setCurrentScreen("list_detail")
        cache.setCurrentPlayerScreen("audio_player")
        cache.setCurrentScreen("podcast")
        cache.resetCurrentPlayerScreen("audio_player")

        assertEquals("audio_player", cache.currentScreenInfo.current)
        assertEquals("list_detail", cache.currentScreenInfo.previous)
    }
}
