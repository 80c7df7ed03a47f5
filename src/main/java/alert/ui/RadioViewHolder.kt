/*
 * Binds a Radio item into a list row and acts as the view for an injected
 * FeaturedRadioItemPresenter. The presenter pushes the title, image, like-button style and dialogs
 * back through the view callbacks, while taps on the row go to the presenter. Selection and the
 * analytics event factory are passed to customListener only when it implements the nested Listener
 * interface.
 */
package alert.ui

import adapter.BasePresenter
import adapter.BaseViewHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analytics3.AssociatedContent
import app.ext.loadImageWithPlaceholder
import app.home.presenter.FeaturedRadioItemPresenter
import app.session2.SessionManagerImpl
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showDialog
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

open class RadioViewHolder(containerView: View) :
    BaseViewHolder<Radio>(containerView),
    FeaturedRadioItemPresenter.FeaturedRadioView {

    /**
     * Views are looked up lazily on first access, so each findViewById runs at most once per
     * holder.
     */
    private val cellView by lazy { itemView.findViewById<View>(R.id.cell) }
    private val nameView by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val imageView by lazy { itemView.findViewById<ImageView>(R.id.image) }
    private val actionButtonView by lazy { itemView.findViewById<ImageView>(R.id.actionButton) }

    override val presenter: BasePresenter<Radio, *>
        get() = radioPresenter

    /**
     * Injection has to run before the click wiring, because reading the lateinit radioPresenter
     * any earlier would throw.
     */
    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        with(radioPresenter) {
            // The action button and the cell call different presenter methods: onItemClick and
            // playFromTorlaNor.
            actionButtonView.onClick { onItemClick() }
            cellView.onClick { playFromTorlaNor() }
        }
    }

    /**
     * Returns null when customListener is missing or does not implement Listener.
     */
    override fun getEventFactory() = (customListener as? Listener)?.getEventFactory()

    @Inject
    lateinit var radioPresenter: FeaturedRadioItemPresenter<FeaturedRadioItemPresenter.FeaturedRadioView>

    /**
     * The Radio is handed to the listener as AssociatedContent; without a Listener the call does
     * nothing.
     */
    override fun setRadio(radio: Radio) {
        (customListener as? Listener)?.onRadioSelected(radio)
    }

    override fun setImage(url: String) {
        imageView.loadImageWithPlaceholder(url = url, placeholder = getPlaceholderImage())
    }

    override fun setTitle(text: String) {
        nameView.text = text
    }

    override fun setLikeButtonStyle(imageRes: Int, backgroundRes: Int) {
        actionButtonView.setImageResource(imageRes)
        actionButtonView.setBackgroundResource(backgroundRes)
    }

    /**
     * Shows a dialog where the user can click in order to login.
     */
    override fun showLoginDialog() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, since the AlertDialog supplies its own container through
        // setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_anonymous_user, null)
        val registerButton = dialogView.findViewById<View>(R.id.registerButton)
        registerButton.onClick {
            // The holder's context is used both to get the session manager and to start the login.
            SessionManagerImpl.getInstance(context).openLogin(context)
        }
        AlertDialog.Builder(context, R.style.GaltetroDialog)
            .setView(dialogView)
            .show()
    }

    /**
     * Displays dialog to confirm unfollow
     */
    override fun showFollowSuccess(radioName: String) {
        // Only the positive button calls toggleLike on the presenter.
        context.showDialog(
            title = R.string.unlike_radio_dialog_title,
            message = context.getString(R.string.unlike_radio_dialog_body, radioName),
            onPositiveClick = { radioPresenter.toggleLike() }
        )
    }

    interface Listener {
        fun onRadioSelected(content: AssociatedContent)
        fun getEventFactory(): CustomFirebaseEventFactory?
    }
}
