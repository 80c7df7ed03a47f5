package app.stories.groups

import adapter.BasePresenter
import app.stories.ClearStoriesCacheUseCase
import app.stories.mapper.StoryGroupMapper
import app.user.containsSkill
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import dynamiccontent.StoryGroup

class StoryGroupPresenter<T : StoryGroupPresenter.StoryGroupView>(
    private val storyGroupVoListMapper: StoryGroupMapper,
    private val userPreferences: UserPreferences,
    private val clearStoryGroupShownEventUseCase: ClearStoriesCacheUseCase
) : BasePresenter<StoryGroup, StoryGroupPresenter.StoryGroupView>() {

    fun onStoryGroupSelected() {
        // Show the selected Story Group
        view?.showStoryGroup(data)

        // All Story Groups
        val allStoryGroups = if (userPreferences.userSkills2.containsSkill(UserSkill.ADS_FREE)) {
            // Users with the ADS_FREE skill get the list without pinned groups, so the position
            // below is counted in this filtered list, not in allInfo.
            allInfo.filter { !it.isPinned }
        } else {
            allInfo
        }

        // The position of the selected Story Group
        val position = allStoryGroups.indexOf(data)

        // List of all story group vo specific to the user
        val allStoryGroupsVo = storyGroupVoListMapper.convertAll(allStoryGroups)

        // clear the Story Group shown
        clearStoryGroupShownEventUseCase.execute()

        // Inform the view about the story groups
        view?.showStoryGroups(allStoryGroupsVo, position)
    }

    override fun showInitialState() {
        // The view's title is taken from the group's image field.
        view?.showTitle(data.image)
        view?.setStoryGroupFlag(data.isAd)
    }

    interface StoryGroupView {
        fun showTitle(title: String?)
        fun setStoryGroupFlag(isAd: Boolean)
        fun showStoryGroup(storyGroup: StoryGroup)
        fun showStoryGroups(storyGroups: List<StoryGroupVo>, position: Int)
    }
}
