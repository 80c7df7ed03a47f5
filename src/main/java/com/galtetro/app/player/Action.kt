package com.galtetro.app.player

import android.text.TextUtils

/**
 * Enum that represents all the diferents action sent to the player's manager
 */
enum class Action(val shouldBeExecuteWhilePlaying: Boolean = true) {

    PLAY(false),
    PAUSE(true),
    STOP(true),
    SEEKTO(true),
    SEEK_OR_SAVE_POSITION(true),
    NEXT(false),
    PREVIOUS(false),
    CLOSE(true),
    PLAY_PAUSE(false),
    FORCE_PLAY(false),
    SEEK_NEXT(true),
    SEEK_PREV(true),

    AUDIO_ADDED(true),
    AUDIO_DELETED(true),
    FORCE_PLAY_FROM_DOWNLOAD(false),
    FORCE_STOP(true),
    PLAY_FROM_PLAYLIST(false),
    CHANGE_ENGINE(true),
    CANCEL_RADIO_LOADING(true),
    SLEEP_DONE(),
    NETWORK_AVAILABLE(),
    PODCAST_PAYED(),
    LIKE(),
    OPEN_FROM_CAMPAING(),

    // Screen events of the older lists: a tab of a pager was selected, and a list in selection
    // mode is to leave it.
    TAB_CHANGED(),
    FINISH_ACTION_MODE(),

    // Events of the older screens: the connection was lost, the player panel collapsed, the
    // search bar was hidden or shown, and a screen asks the main screen for the downloads.
    NETWORK_UNAVAILABLE(),
    PANEL_COLLAPSED(),
    SEARCH_HIDDEN(),
    SEARCH_SHOWED(),
    GO_TO_DOWNLOADS(),

    // Events of the older car mode screen: more audios are to be loaded for continuous playback,
    // and the loading dialog shown meanwhile is to close.
    LOAD_MORE_AUDIOS(),
    HIDE_LOADING(),

    // The older player screen tells the user the audio cannot be seeked.
    NOT_SEEKABLE(),

    // Events of the older player panel: a loading dialog is to show; the cast device cannot play
    // the audio's stream.
    SHOW_LOADING(),
    CHROMECAST_ERROR();

    companion object {
        /**
         * Names must match a constant name exactly, case included. A null or unknown name falls
         * back to CLOSE.
         */
        fun fromName(name: String?): Action {
            if (name != null) {
                Action.values().forEach { val action = it
                    if (TextUtils.equals(name, action.name)) {
                        return action
                    }
                }
            }
            return CLOSE
        }
    }

    /**
     * Each constant is a single instance, so this value is shared by every user of that constant.
     * It starts at 0.
     */
    var value : Long = 0

}
