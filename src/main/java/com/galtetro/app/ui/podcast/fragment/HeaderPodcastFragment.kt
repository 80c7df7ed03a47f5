/*
 * Fragment that draws a podcast header and acts as the view for HeaderPodcastPresenter. Clicks on
 * its buttons and description go to the presenter, which calls back the show, set, expand and
 * collapse methods to fill the views. Questions about expanded or subscribed state, and
 * description clicks, go to a HeaderCallback found through FragmentNavigator.findListener. When
 * none is found, the fragment falls back to defaults. The podcast comes from the arguments that
 * newInstance sets, and it must be there before injectDependencies builds the component that
 * supplies the presenter and the dialog.
 */
package com.galtetro.app.ui.podcast.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.support.v7.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment.SubscriptionNotificationDialog
import com.galtetro.app.ui.podcast.DonationActivity
import com.galtetro.app.ui.podcast.presenter.HeaderPodcastPresenter
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.util.DialogUtils
import com.galtetro.app.util.FragmentNavigator
import com.squareup.picasso.Picasso
import torvenor.bajoca.lib.inflate
import javax.inject.Inject

class HeaderPodcastFragment : ParentFragment(), HeaderPodcastPresenter.HeaderView {

    /**
     * Filled by inject in injectDependencies. Because it is lateinit, any read before that throws.
     */
    @Inject
    lateinit var mPresenter: HeaderPodcastPresenter

    @Inject
    lateinit var subscriptionNotificationDialog: SubscriptionNotificationDialog

    /**
     * Holds only the most recent dialog from showLoading, so that hideLoading has something to
     * dismiss.
     */
    private var loadingDialog: AlertDialog? = null

    // The header's views (header_podcast).
    private val moreLessButton: TextView get() = requireView().findViewById(R.id.moreLessButton)
    /**
     * Each getter calls findViewById on every access instead of caching. requireView throws if the
     * view is not yet created or already destroyed.
     */
    private val podcastDescription: TextView get() = requireView().findViewById(R.id.podcastDescription)
    private val subscribeButton: View get() = requireView().findViewById(R.id.subscribeButton)
    private val donateButton: View get() = requireView().findViewById(R.id.donateButton)
    private val supportButton: View get() = requireView().findViewById(R.id.supportButton)
    private val podcastImage: ImageView get() = requireView().findViewById(R.id.podcastImage)
    private val podcastTitle: TextView get() = requireView().findViewById(R.id.podcastTitle)
    private val podcastNumAudios: TextView get() = requireView().findViewById(R.id.podcastNumAudios)
    private val supportLabel: TextView get() = requireView().findViewById(R.id.supportLabel)
    private val subscribeLabel: TextView get() = requireView().findViewById(R.id.subscribeLabel)

    /**
     * Null whenever the fragment is not attached to an activity.
     */
    override val hostActivity: Activity?
        get() = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The safe call makes this return null when there is no container, and then the fragment
        // has no view.
        return container?.inflate(R.layout.header_podcast)
    }

    /**
     * Listeners are attached here, after onCreateView, so requireView already returns the inflated
     * header.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        moreLessButton.setOnClickListener {
            mPresenter.onMoreLessClicked()
        }
        podcastDescription.setOnClickListener {
            mPresenter.onDescriptionClicked()
        }
        subscribeButton.setOnClickListener {
            mPresenter.onSubscribeClicked()
        }
        donateButton.setOnClickListener {
            mPresenter.onDonateClicked()
        }
        supportButton.setOnClickListener {
            mPresenter.onSupportClicked()
        }
    }

    override fun injectDependencies() {
        // If the arguments or the "PODCAST" entry are missing, the null is cast to a non-null
        // Podcast and throws. The fragment therefore has to be created through newInstance.
        val podcast = arguments?.getParcelable<Podcast>("PODCAST") as Podcast
        // The component is built from the host activity and this podcast, and inject fills both
        // @Inject fields.
        GaltetroApplication.getInstance().appGraph.component(requireActivity(), podcast).inject(this)
    }

    override fun getPresenter(): BasePresenter<*> {
        return mPresenter
    }

    override fun isExpanded(): Boolean {
        // With no HeaderCallback found, the safe call gives null and the header reports itself as
        // collapsed.
        val headerCallback = FragmentNavigator.findListener(this, HeaderCallback::class.java)
        return headerCallback?.isExpanded() ?: false
    }

    override fun onPlaybackStateChangedHook(isPlaying: Boolean) {
        val headerCallback = FragmentNavigator.findListener(this, HeaderCallback::class.java)
        headerCallback?.setSubscribed(isPlaying)
    }

    override fun onDescriptionClicked() {
        val headerCallback = FragmentNavigator.findListener(this, HeaderCallback::class.java)
        headerCallback?.onDescriptionClicked()
    }

    /**
     * Null is returned either when no callback is found or when the callback itself answers null.
     */
    override fun getSubscribedState(): Boolean? {
        val headerCallback = FragmentNavigator.findListener(this, HeaderCallback::class.java)
        return headerCallback?.isSubscribed()
    }

    override fun onSubscribeClicked() {
        val headerCallback = FragmentNavigator.findListener(this, HeaderCallback::class.java)
        headerCallback?.onSupportClicked()
    }

    override fun showPodcastImage(url: String) {
        // The placeholder shows until the image loads. fit waits for the ImageView to be measured,
        // and centerCrop fills its bounds.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.ic_avatar)
                .fit()
                .centerCrop()
                .into(podcastImage)
    }

    override fun showTitle(title: String) {
        podcastTitle.text = title
        ((activity as AppCompatActivity).supportActionBar)?.setTitle(title)
    }

    override fun showAudioCount(audioCount: Int) {
        // The count is passed to the format string as text. If there is no context, the label is
        // set to null.
        podcastNumAudios.text = context?.getString(R.string.numAudiosCount, audioCount.toString())
    }

    override fun showDescription(description: String) {
        podcastDescription.text = description
    }

    override fun expandDescription() {
        // No line limit and no ellipsis show the whole description. collapseDescription undoes
        // both, and the button label flips to match.
        podcastDescription.maxLines = Int.MAX_VALUE
        podcastDescription.ellipsize = null
        moreLessButton.setText(R.string.podcast_less_button)
    }

    override fun collapseDescription() {
        // Two lines ending in an ellipsis is the collapsed form.
        podcastDescription.maxLines = 2
        podcastDescription.ellipsize = TextUtils.TruncateAt.END
        moreLessButton.setText(R.string.podcast_more_button)
    }

    override fun setMoreLessVisibility(visibility: Int) {
        moreLessButton.visibility = visibility
    }

    override fun getScreenWidth(): Int {
        // If there is no context or window manager, the metrics keep their default and the width
        // comes back as 0.
        val displayMetrics = DisplayMetrics()
        val windowManager: WindowManager? = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    override fun getHorizontalPadding(): Int {
        // Counts the padding on both sides. For example, a normal_padding of 16 px gives 32, and
        // with no context the result is 0.
        return 2 * ((context?.resources?.getDimensionPixelSize(R.dimen.normal_padding) ?: 0))
    }

    override fun measureDescriptionWidth(): Float {
        // Width in pixels that the full description would take on one line, measured with the
        // TextView's own paint.
        val paint = podcastDescription.paint
        return paint.measureText(podcastDescription.text.toString())
    }

    override fun setSupportButtonVisibility(visibility: Int) {
        supportButton.visibility = visibility
    }

    /**
     * Both arguments are resource ids: a string for the label and a drawable for the background.
     */
    override fun setSupportButtonStyle(text: Int, background: Int) {
        supportLabel.setText(text)
        supportButton.setBackgroundResource(background)
    }

    override fun setDonateVisibility(visibility: Int) {
        donateButton.visibility = visibility
    }

    override fun setSubscribeButtonStyle(text: Int, background: Int) {
        subscribeButton.setBackgroundResource(background)
        subscribeLabel.setText(text)
    }

    override fun showLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(context, R.string.dialog_loading)
    }

    override fun hideLoading() {
        // Safe when nothing was shown. The reference is kept after dismissal.
        loadingDialog?.dismiss()
    }

    override fun showSubscriptionNotification(podcast: Podcast) {
        val inflater = LayoutInflater.from(context)
        // The activity, podcast and a fresh inflater go to showDialog before buildAlert is called.
        subscriptionNotificationDialog.showDialog(activity, podcast, inflater)
        subscriptionNotificationDialog.buildAlert()
    }

    override fun showConnectionError() {
        Toast.makeText(context, context?.getString(R.string.player_connection_error), Toast.LENGTH_SHORT).show()
    }

    override fun openDonation(podcast: Podcast) {
        // Passes only the podcast id to DonationActivity. Without a context, nothing starts.
        context?.startActivity(DonationActivity.newIntent(context, podcast.id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores the podcast under "PODCAST", the same key that injectDependencies reads back.
         */
        fun newInstance(podcast: Podcast): HeaderPodcastFragment {
            val fragment = HeaderPodcastFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putParcelable("PODCAST", podcast)

            return fragment
        }
    }

    // Implemented by the host that shares the header's expanded and subscribed state.
    interface HeaderCallback {

        /**
         * Its nullable answer passes unchanged through getSubscribedState to the presenter.
         */
        fun isSubscribed(): Boolean?

        fun setSubscribed(subscribed: Boolean)

        fun isExpanded(): Boolean

        fun onDescriptionClicked()

        fun onSupportClicked()
    }
}
