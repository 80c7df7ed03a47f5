package playback

/** The request codes of the screens that the main screen starts for a result. */
object RequestCode {
    const val LOGIN_MAIN = 7101
    const val SIGN_IN_TO_DOWNLOAD = 7102
    const val FROM_REGISTER_TO_LOGIN_WITH_PREROLL = 7103
}
