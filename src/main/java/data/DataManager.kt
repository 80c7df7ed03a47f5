package data

/**
 * The data manager each audio list screen holds (BaseAudioFragment.getDataManager). No caller
 * reads anything from it, so it declares no members.
 */
class DataManager
