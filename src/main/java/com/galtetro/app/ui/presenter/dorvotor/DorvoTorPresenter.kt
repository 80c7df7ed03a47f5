package com.galtetro.app.ui.presenter.dorvotor

import android.content.res.Resources
import com.galtetro.app.R
import com.galtetro.app.model.DorvoTor
import com.vicpin.presenteradapter.ViewHolderPresenter
import java.text.SimpleDateFormat

/**
 * A row of the older fan subscriptions list: the podcast's image and title, the monthly amount and
 * the subscription's state (active; until its expiration date once not renewed; cancelled when
 * finished), as the current list row shows them.
 */
class DorvoTorPresenter : ViewHolderPresenter<DorvoTor, DorvoTorPresenter.DorvoTorPresenterView>() {

    private val dateFormat = SimpleDateFormat("dd/MM/yyyy")

    override fun onBind() {
        val view = view ?: return
        val resources = view.getResources3()
        view.loadImage(data.image)
        view.setTitle(data.title)
        view.setAmount(resources.getString(R.string.ammount_support_month, data.amount, data.currency))
        when (data.status) {
            DorvoTor.Status.ACTIVE -> {
                view.setStatus(resources.getString(R.string.fan_subscription_active))
                view.setStatusColor(R.color.fan_subscription_active)
            }
            DorvoTor.Status.UNACTIVE -> {
                view.setStatus(resources.getString(R.string.until_to, data.expirationDate?.let { dateFormat.format(it) } ?: ""))
                view.setStatusColor(R.color.fan_subscription_active)
            }
            DorvoTor.Status.FINISHED -> {
                view.setStatus(resources.getString(R.string.canceled))
                view.setStatusColor(R.color.fan_subscription_finished)
            }
            else -> Unit
        }
    }

    interface DorvoTorPresenterView {
        fun loadImage(url: String?)
        fun setTitle(title: String?)
        fun setStatus(status: String)
        /** A color resource. */
        fun setStatusColor(color: Int)
        fun setAmount(amount: String)
        fun getResources3(): Resources
    }
}
