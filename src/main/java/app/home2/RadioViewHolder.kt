/*
 * Binds a single radio item: its name, its image, and a like button whose icon and background the
 * presenter sets. Tapping the button first calls the presenter's onLikeClicked and then notifies
 * any RadioActionListener set as customListener. The presenter answers through the view callbacks,
 * asking for a login dialog, an unfollow confirmation or new button resources. Both the class and
 * the radioPresenter property are open, so subclasses can override them.
 */
package app.home2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import adapter.BasePresenter
import adapter.BaseViewHolder
import app.ext.loadImage
import app.home.presenter.RadioPresenter
import app.radio2.RadioItem
import javax.inject.Inject
import app.session2.SessionManagerImpl
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showConfirmDialog
import torvenor.bajoca.lib.onClick

open class RadioViewHolder(containerView: View) : BaseViewHolder<RadioItem>(containerView), RadioPresenter.RadioView {

    @Inject open lateinit var radioPresenter: RadioPresenter<RadioPresenter.RadioView>
    /**
     * The views are nullable and looked up lazily, so a layout without a name, image or action
     * button still binds, and calls on the missing view are skipped.
     */
    private val nameView: TextView? by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val imageView: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.image) }
    private val actionButton: ImageView? by lazy{ itemView.findViewById<ImageView>(R.id.actionButton) }

    interface RadioActionListener {
        fun onActionClick()
        fun getEventFactory(): CustomFirebaseEventFactory?
    }

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        // The presenter is told before the listener, so it reacts to the tap even when no listener
        // is set.
        actionButton?.onClick {
            radioPresenter.onLikeClicked()
            (customListener as? RadioActionListener)?.onActionClick()
        }
    }

    override fun getFirebaseEventFactory(): CustomFirebaseEventFactory? {
        // Returns null when customListener is missing or is not a RadioActionListener.
        return (customListener as? RadioActionListener)?.getEventFactory()
    }

    override fun setTitle(text: String) {
        nameView?.text = text
    }

    override fun showLoginDialog() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = inflater.inflate(R.layout.dialog_anonymous_user, null)
        val registerButton = dialog.findViewById<View>(R.id.registerButton)
        registerButton.onClick {
            // The register button opens login but does not dismiss the dialog.
            SessionManagerImpl.getInstance(context).openLogin(context)
        }
        AlertDialog.Builder(context, R.style.GaltetroDialog)
            .setView(dialog)
            .show()
    }

    override fun showUnfollowDialog(radioName: String) {
        context.showConfirmDialog(R.string.unlike_radio_dialog_title, context.getString(R.string.unlike_radio_dialog_body, radioName), {
            // Only confirming toggles the like; cancelling leaves the radio liked.
            radioPresenter.toggleLike()
        })
    }

    override fun showImage(url: String) {
        imageView?.loadImage(url, placeholder = getPlaceholderImage())
    }

    override fun setLikeButton(actionIconRes: Int, actionButtonBg: Int) {
        actionButton?.setImageResource(actionIconRes)
        actionButton?.setBackgroundResource(actionButtonBg)
    }

    /**
     * Exposes the injected radio presenter as the base class's presenter, typed to RadioItem.
     */
    override val presenter: BasePresenter<RadioItem, *>
        get() = radioPresenter
}
