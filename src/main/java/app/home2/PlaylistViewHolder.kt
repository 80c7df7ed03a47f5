/*
 * Shows one AudioPlaylist as a single cover or a four-tile mosaic, with a title and an action
 * button, and opens the playlist when tapped. The class is the PlaylistView of an injected
 * PlaylistPresenter: clicks go to the presenter, which calls back the show, set and open methods
 * to decide what is drawn and where to go. Opening goes through the MainActivity instance after a
 * 200 ms delay. An optional PlaylistActionListener from getCustomListener receives removal, click
 * and radio events and supplies the analytics factory.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import app.analytics3.AssociatedContent
import app.ext.loadImageWithPlaceholder
import app.ext.setOnClickListenerDebounce
import app.home.presenter.PlaylistPresenter
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.showConfirmDialog
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import io.reactivex.disposables.Disposable
import magazine.ui.MagazineFragment
import imageloader.ImageLoader
import javax.inject.Inject

class PlaylistViewHolder(containerView: View) : BaseViewHolder<AudioPlaylist>(containerView),
    PlaylistPresenter.PlaylistView {

  @Inject override lateinit var presenter: PlaylistPresenter
  @Inject lateinit var userPreferences: UserPreferences
  @Inject lateinit var imageLoader: ImageLoader
  /**
   * Set only when a daily mix is opened and released in destroy.
   */
  private var subscription: Disposable? = null

  private val cell: View by lazy { itemView.findViewById<View>(R.id.cell) }
  private val mosaic: View by lazy { itemView.findViewById<View>(R.id.mosaic) }
  private val listName: TextView by lazy { itemView.findViewById<TextView>(R.id.listName) }
  private val actionButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.actionButton) }
  private val listImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.listImage) }
  private val mosaic_1: ImageView by lazy { itemView.findViewById<ImageView>(R.id.mosaic_1) }
  private val mosaic_2: ImageView by lazy { itemView.findViewById<ImageView>(R.id.mosaic_2) }
  private val mosaic_3: ImageView by lazy { itemView.findViewById<ImageView>(R.id.mosaic_3) }
  private val mosaic_4: ImageView by lazy { itemView.findViewById<ImageView>(R.id.mosaic_4) }

  init {
    // Injection runs in init so presenter, userPreferences and imageLoader are set before any
    // click or presenter callback reads these lateinit fields.
    GaltetroApplication.getInstance().getComponent(context).inject(this)
    cell.setOnClickListenerDebounce(500L) {
      presenter.onOpenPlaylist()
    }
    // The presenter is always told of the tap, while the removal callback is skipped when no
    // listener is attached.
    actionButton.onClick {
      presenter.onItemClick()
      getCustomListener<PlaylistActionListener>()?.onRemoveClick()
    }
  }

  /**
   * Null when no listener is attached or the listener itself has no factory.
   */
  override val analyticsFactory: CustomFirebaseEventFactory? get() {
    return getCustomListener<PlaylistActionListener>()?.getEventFactory()
  }

  /**
   * Nothing is drawn here; the playlist is only forwarded to the listener as AssociatedContent.
   */
  override fun bindPlaylist(playList: AudioPlaylist) {
    val listener = getCustomListener<PlaylistActionListener>()
    listener?.onRadioSelected(playList)
  }

  override fun showDefaultCover() {
    mosaic.setVisible(false)
    listImage.loadImageWithPlaceholder(placeholder = R.drawable.placeholder_playlist)
  }

  override fun setTitle(text: String) {
    listName.text = text
  }

  /**
   * Nothing happens if there is no MainActivity instance. Otherwise the analytics label and the
   * navigation both run after 200 ms.
   */
  override fun openPlaylist(playList: AudioPlaylist, position: Int) {
    MainActivity.getInstance()?.let { activity ->
      after(200) {
        if (playList.isDailyMix) {
          AppUtils.trackAnalyticsLabel(context,
              Analytics.PLAYLIST,
              R.string.open_from_home_slider,
              activity.getString(R.string.daily_playlist))

        } else {
          AppUtils.trackAnalyticsLabel(context,
              Analytics.PLAYLIST,
              R.string.open_from_home_slider,
              activity.getString(R.string.regular_playlist))
        }
        // A daily mix is rebuilt from the user preferences and the fragment opens with the built
        // mix, not with playList. onPlaylistClicked is reported only for regular playlists, so
        // position is unused for daily mixes.
        if (playList.isDailyMix) {
          subscription = AudioPlaylist.createDailyMix(userPreferences)
              .subscribe({ activity.replaceFragment(PlaylistFragment.Factory.newInstanceWithFollow(it)) },
                  { /* Building the mix failed; the current screen stays as it is. */ })
        } else {
          activity.replaceFragment(PlaylistFragment.Factory.newInstanceWithFollow(playList))
          getCustomListener<PlaylistActionListener>()?.onPlaylistClicked(playList, position)
        }
      }
    }
  }

  /**
   * Hides the single cover and fills all four tiles, in order. A null URL is still passed to the
   * loader, so that tile relies on the placeholder or error image.
   */
  override fun showMosaic4(img1: String?, img2: String?, img3: String?, img4: String?) {
    listImage.setVisible(false)
    mosaic.setVisible(true)
    mosaic_1.loadImage(img1)
    mosaic_2.loadImage(img2)
    mosaic_3.loadImage(img3)
    mosaic_4.loadImage(img4)
  }

  /**
   * All mosaic tiles share the same placeholder and error image through this extension.
   */
  private fun ImageView.loadImage(url: String?) {
    imageLoader.network {
      url { url }
      placeholder { getPlaceholderImage() }
      error { getPlaceholderImage() }
    }.into(this)
  }

  /**
   * Asks for confirmation to unfollow. presenter.onFollowClick runs only when the user confirms.
   */
  override fun openPlaylistDetail() {
    context.showConfirmDialog(R.string.unfollow_list_dialog_title, R.string.unfollow_list_dialog_body,
        { presenter.onFollowClick() })
  }

  /**
   * position is passed on as the placeholder drawable, so it must be a drawable resource id.
   */
  override fun setPlaceholderImage(position: Int) {
    mosaic.setVisible(false)
    listImage.setVisible(true)
    listImage.loadImageWithPlaceholder(placeholder = position)
  }

  override fun showSingleImage(url: String?) {
    mosaic.setVisible(false)
    listImage.setVisible(true)
    imageLoader.network {
      url { url }
      placeholder { getPlaceholderImage() }
      error { getPlaceholderImage() }
    }.into(listImage)
  }

  /**
   * Stops a pending daily-mix build so it cannot replace the fragment after this holder is gone.
   */
  override fun destroy() {
    subscription?.dispose()
  }

  override fun showMagazineLayout() {
    actionButton.setVisible(false)
  }

  override fun loadImage(image: String) {
    mosaic.setVisible(false)
    listImage.setVisible(true)
    imageLoader.network {
      url { image }
      placeholder { getPlaceholderImage() }
      error { getPlaceholderImage() }
    }.into(listImage)
  }

  /**
   * placeholderRes is loaded into actionButton first and imgRes second. The button is then made
   * visible.
   */
  override fun setFollowButton(imgRes: Int, placeholderRes: Int) {
    imageLoader.resource {
      drawable { placeholderRes }
    }.into(actionButton)

    imageLoader.resource {
      drawable { imgRes }
    }.into(actionButton)

    actionButton.setVisible(true)
  }

  override fun openMagazine(data: AudioPlaylist) {
    MainActivity.getInstance()?.let { activity ->
      after(200) {
        activity.replaceFragment(MagazineFragment())
      }
    }
  }

  /**
   * A non-editable row removes the action button from layout with GONE.
   */
  override fun setEditable(editable: Boolean) {
    actionButton.visibility = if (editable) View.VISIBLE else View.GONE
  }

  /**
   * Implemented by whoever hosts this holder. Every call site uses a null-safe call, so a missing
   * listener is tolerated.
   */
  interface PlaylistActionListener {
    fun getEventFactory(): CustomFirebaseEventFactory?
    fun onRemoveClick()
    fun onPlaylistClicked(playList: AudioPlaylist, position: Int)
    fun onRadioSelected(associatedContent: AssociatedContent)
  }
}
