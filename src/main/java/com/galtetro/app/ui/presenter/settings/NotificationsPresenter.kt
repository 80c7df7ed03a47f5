package com.galtetro.app.ui.presenter.settings

import app.injection.members2.SetWifiOnlyUseCase
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

/**
 * The comment notifications switch of the older notification settings: shows the stored choice and
 * sends a change to the backend (the use case that sets notifyComments), behind a loading dialog.
 */
class NotificationsPresenter @Inject constructor(
    private val userPreferences: UserPreferences,
    private val setNotifyComments: SetWifiOnlyUseCase
) : BasePresenter<NotificationsPresenter.NotificationsView>() {

    fun loadPreferences() {
        showCommentsChoice()
    }

    fun setNotifyComments(enabled: Boolean) {
        view?.showLoading()
        setNotifyComments.setEnabled(enabled).execute({
            view?.hideLoading()
            showCommentsChoice()
        }, {
            view?.hideLoading()
            showCommentsChoice()
        })
    }

    fun onViewStart() = onStart()

    fun onViewPause() = onPause()

    fun onViewStop() {
        onStop()
        setNotifyComments.dispose()
    }

    private fun showCommentsChoice() {
        if (userPreferences.notificationsOnComments) view?.onCommentsEnabled() else view?.onCommentsDisabled()
    }

    interface NotificationsView {
        fun onCommentsEnabled()
        fun onCommentsDisabled()
        fun showLoading()
        fun hideLoading()
    }
}
