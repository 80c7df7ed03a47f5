package storyviewer

/**
 * What a story page asks of the story viewer that hosts it: move to the next or previous story
 * group, or leave the group that has finished (or was removed).
 */
interface StoryHostCallbacks {
    fun goToNextStory()
    fun goToPreviousStory()
    fun onStoryGroupDeleted(groupId: String)
}
