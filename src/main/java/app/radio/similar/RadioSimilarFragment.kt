/*
 * Shows a paged, staggered grid of similar radio stations above a bottom bar of player controls,
 * and serves as the view that an injected presenter drives. Injection happens in initPresenter.
 * The view binding exists only from onViewCreated until onDestroyView, so presenter callbacks that
 * touch the binding must arrive in that window. showPlayer wires the paged list, its click
 * handling and a scroll listener that fades the top and bottom overlays through onDelayedShow.
 * Between onStart and onStop the fragment receives sticky EventBus actions, and SLEEP_DONE
 * recolours the sleep button from the player's timer state.
 */
package app.radio.similar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics3.AssociatedContent
import app.binding.ControlsListBinding
import app.context.di.RadioTopRepository
import app.ext.getAttrColor
import app.ext.setOnClickListenerDebounce
import app.ext.showToast
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.player.dialogs.PlaybackOptionsListener
import app.player.dialogs.PlayerSettingsDialog
import app.radio.adapter.SimilarRadioAdapter
import app.radio.similar2.RadioSimilarPresenter2 as RadioSimilarPresenter
import app.radio2.RadioSimilarItem as RadioListItem
import app.radio3.RadioSimilarItem
import app.session2.SessionManagerImpl
import com.galtetro.app.R
import com.galtetro.app.data.radio.api.RadioSimilarService
import com.galtetro.app.model.Origin
import com.galtetro.app.player.Action
import com.galtetro.app.premium.presentation.view.activity.FoundedPremiumFunctionActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.home.fragment.GridFragment
import com.galtetro.app.ui.player.activity.AudioQueueActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.radio.activity.RadioPlayerCarActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.fadeIn
import com.galtetro.app.util.fadeOut
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.visible
import dialog.DialogBuilder
import javax.inject.Inject
import de.greenrobot.event.EventBus
import radio.RadioListTransformer

class RadioSimilarFragment : GridFragment<RadioListItem, RadioSimilarItem>(), RadioSimilarPresenter.RadioSimilarView, PlaybackOptionsListener {

	@Inject
	lateinit var radiosPresenter: RadioSimilarPresenter

	override fun getPresenter(): Presenter<Any> {
		// Hands the injected presenter to the base GridFragment typed as a Presenter<Any>.
		return radiosPresenter as Presenter<Any>
	}

	/**
	 * Resolved on first access through requireContext, so that first access must happen while the
	 * fragment is attached.
	 */
	private val player: PlayerManager by lazy { PlayerManager.getInstance(requireContext()) }

	private var _binding: ControlsListBinding? = null

	/**
	 * Throws if read before onViewCreated sets the backing field or after onDestroyView clears it.
	 */
	private val binding: ControlsListBinding get() = _binding!!

	override var decoration: GridFragment.Decoration = GridFragment.Decoration.NONE

	override fun getLayoutResId(): Int = R.layout.fragment_radio_similar

	override fun getItemLayoutResId(): Int = R.dimen.podcast_cell_width

	val itemLayoutId: Int = R.layout.adapter_similar_radio_item

	override fun initPresenter() {
		getFragmentComponent().inject(this)
	}

	override fun calculateColumns() = resources.getDimensionPixelSize(R.dimen.podcast_cell_width)

	/**
	 * Asks the user to confirm unliking the named radio, and only the Yes button toggles the like
	 * through the presenter. Nothing is shown while the fragment has no context.
	 */
	override fun showRadioName(name: String) {
		context?.let {
			DialogBuilder(it).setTitle(R.string.unlike_radio_dialog_title)
				.setMessage(it.getString(R.string.unlike_radio_dialog_body, name))
				.setOkButtonText(R.string.dialog_yes)
				.setOkButtonCallback { radiosPresenter.toggleLike() }
				.setCancelButtonText(R.string.dialog_button_no)
				.create()
				.show()

		}
	}

	override fun setLiked(isLiked: Boolean) {
		context?.let {
			// A liked radio shows the unlike icon, meaning the button displays the action it will
			// perform rather than the current state.
			if (isLiked) binding.controlsBottomBar.likeButton.setImageDrawable(ContextCompat.getDrawable(
				it,
				R.drawable.unlike_radio_icon
			))
			else binding.controlsBottomBar.likeButton.setImageDrawable(ContextCompat.getDrawable(
				it,
				R.drawable.like_icon_radio
			))
		}
	}

	override fun setPlaylistVisible(visible: Boolean) {
		// The playlist button is dimmed to 60% opacity instead of hidden, so its click listener
		// still fires.
		binding.controlsBottomBar.showPlaylist.alpha = if (visible) 1.0f else 0.6f
	}

	override fun openRadioList() {
		context?.let {
			// The settings dialog is shown in the child fragment manager with an empty tag and
			// receives the now-playing radio id as a string.
			PlayerSettingsDialog(
				true,
				CustomFirebaseEventFactory.PlayerRadio,
				radiosPresenter.nowPlayingRadioId.toString()
			).show(childFragmentManager, "")
		}
	}

	override fun createLayoutManager(columns: Int): RecyclerView.LayoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL).apply {
		// GAP_HANDLING_NONE stops the staggered layout from moving items between spans to fill
		// gaps while scrolling.
		gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
	}

	override fun showLoginRequired() {
		context?.let { ctx ->
			val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			// The view is inflated with no parent, then handed to the dialog through setView. Its
			// register button opens the login flow through the session manager.
			val view = inflater.inflate(R.layout.dialog_anonymous_user, null)
			val registerBtn = view.findViewById<View>(R.id.registerButton)
			registerBtn.onClick {
				SessionManagerImpl.getInstance(ctx).openLogin(ctx)
			}
			AlertDialog.Builder(ctx, R.style.GaltetroDialog)
				.setView(view)
				.show()
		}
	}

	override fun showPlayer(
		cache: RadioTopRepository,
		service: RadioSimilarService
	) {
		// Pull-to-refresh is turned off. The adapter is then filled page by page from the service
		// and cache, with each result passed through RadioListTransformer.
		cleanRecyclerView?.setRefreshEnabled(false)
		val adapter = SimilarRadioAdapter()
		cleanRecyclerView?.loadPaged(adapter, service, cache, RadioListTransformer())
		// Every scroll position change recomputes which fade overlays should be visible.
		binding.list.addScrollPositionListener({ onDelayedShow() })
		adapter.setOnItemClickListener { radioSimilar, _ ->
			val appContext = requireContext().applicationContext
			val playOrigin = getString(R.string.play_radio_from_home)
			// Playback starts 200 ms after the click, while the list jumps to the top right away.
			// Items that are not SimilarRadio are ignored.
			after(200L) {
				when (radioSimilar) {
					is RadioListItem.SimilarRadio -> {
						// Uses the application context and string captured at click time.
						PlayerManager.getInstance(appContext)
							.playRadio(
								radioSimilar.radio,
								playOrigin
							)
					}
					else -> Unit
				}
			}
			cleanRecyclerView?.recyclerView?.scrollToPosition(0)
		}
	}

	override fun openRadio(radioId: Long) {
		context?.let {
			// Opens the premium activity with the car-mode radio strategy, keyed by the radio id
			// converted to a string.
			startActivity(
				FoundedPremiumFunctionActivity.createIntent(
					it,
					PremiumPlusStrategy.PremiumCarModeRadioStrategy(radioId.toString())
				)
			)
		}
	}

	/**
	 * Abre el player modo coche
	 */
	override fun openCarModePlayer() {
		activity?.let {
			val intent = Intent(it, RadioPlayerCarActivity::class.java)
			startActivity(intent)
		}
	}

	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 4364 combined with RESULT_OK finishes the host activity. Any other
		// result is left to the superclass.
		if (requestCode == 4364 && resultCode == Activity.RESULT_OK) {
			activity?.finish()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clears the binding so the destroyed view hierarchy is no longer held. Any later read of
		// binding throws.
		_binding = null
	}

	fun onEventMainThread(action: Action) {
		when (action) {
			Action.SLEEP_DONE -> {
				// The sleep button counts as enabled whenever the player's sleep timer is not off.
				setPlayerEnabled(!player.isSleepTimerOff())
			}
			else -> {
			}
		}
	}

	override fun onStart() {
		super.onStart()
		// registerSticky also delivers the most recent sticky event right away, so a SLEEP_DONE
		// posted while the fragment was stopped is still applied when it starts.
		EventBus.getDefault().registerSticky(this)
	}

	override fun onStop() {
		super.onStop()
		EventBus.getDefault().unregister(this)
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		// The binding must be created first, because setupToolbar and every listener below read
		// it.
		_binding = ControlsListBinding.bind(view)
		setupToolbar()
		binding.controlsBottomBar.sleepButton.setOnClickListenerDebounce { radiosPresenter.onPlaylistButtonClicked() }
		binding.controlsBottomBar.carModeButton.setOnClickListenerDebounce { radiosPresenter.onPlayerClicked() }
		binding.controlsBottomBar.showPlaylist.setOnClickListenerDebounce {
			context?.let { context ->
				val playList = PlayQueueManager.getInstance(context).copyQueue()
				if (playList.isNotEmpty()) startActivity(AudioQueueActivity.createIntent(context, null))
				else context.showToast(R.string.there_arent_playlist_previous, Toast.LENGTH_SHORT)
			}
		}
		// Sets the initial sleep button tint, since SLEEP_DONE events only update it later.
		setPlayerEnabled(!player.isSleepTimerOff())
		binding.controlsBottomBar.likeButton.setOnClickListener { onLikeClick(it) }
	}

	private fun onLikeClick(view: View) {
		radiosPresenter.onRadioInfoClicked()
	}

	private fun onNavigationClick(view: View) {
		activity?.finish()
	}

	private fun setupToolbar() {
		val content = binding.toolbar
		content.setupToolbarForFragment("", this, true, true)
		// The toolbar becomes the support action bar, with an empty title, only when the host is
		// an AppCompatActivity. A null activity fails both checks.
		activity.let {
			if (it is AppCompatActivity) it.setSupportActionBar(binding.toolbar)
			(it as? AppCompatActivity)?.supportActionBar?.setTitle("")
		}
		// Tapping toolbar navigation finishes the whole host activity.
		binding.toolbar.setNavigationOnClickListener {
			onNavigationClick(
				it
			)
		}
	}

	override fun setPlayerEnabled(isEnabled: Boolean) {
		// The tint uses the accent colour when enabled and the subtitle icon colour when disabled,
		// both resolved from theme attributes.
		binding.controlsBottomBar.sleepButton?.setColorFilter(
			requireContext().getAttrColor(
				if (isEnabled) {
					R.attr.colorComThemeAccentPrimary
				} else {
					R.attr.colorComZenbevikCellDarkModeSubtitleIcon
				}
			)
		)
	}

	/**
	 * No position has an associated section item, so this always returns null.
	 */
	override fun getSectionItem(position: Int): AssociatedContent? {
		return null
	}

	override fun getOrigin() = Origin.RADIO_SIMILAR_FRAGMENT

	override fun getTitle() = ""

	/**
	 * The first visible item is taken from span 0, and the last visible item is the largest across
	 * all spans. For example, with 10 items and last positions [8, 9], the last visible item is 9,
	 * which equals lastItem, so the bottom fade is hidden. With an empty list, lastItem is -1,
	 * which equals NO_POSITION, so the bottom fade is also hidden. The top fade shows only when
	 * the first visible item is greater than 0.
	 */
	override fun onDelayedShow() {
		val firstPositions =
			(binding.list.recyclerView?.layoutManager as? StaggeredGridLayoutManager)?.findFirstVisibleItemPositions(null)
		val lastPositions = (binding.list.recyclerView?.layoutManager as? StaggeredGridLayoutManager)?.findLastVisibleItemPositions(null)
		val firstVisibleItem = firstPositions?.firstOrNull() ?: NO_POSITION
		val lastVisibleItem = lastPositions?.maxOrNull() ?: NO_POSITION
		val total = binding.list.recyclerView?.adapter?.itemCount ?: 0
		val lastItem = total - 1

		if (firstVisibleItem <= 0 && binding.fadingTop.visible) binding.fadingTop.fadeOut()
		else if (firstVisibleItem > 0 && !binding.fadingTop.visible) binding.fadingTop.fadeIn()

		if (lastVisibleItem != lastItem && !binding.fadingBottom.visible
		) binding.fadingBottom.fadeIn()
		else if (lastVisibleItem == lastItem && binding.fadingBottom.visible
		) binding.fadingBottom.fadeOut()
	}

	override fun refreshPlayer() {
		// Reloads the list from its data source.
		cleanRecyclerView?.reloadData()
	}

	override fun onPlaybackOptionsConfirmed(isFixedStreamingActivated: Boolean) {
		// The sleep button tint follows the fixed-streaming flag confirmed in the playback
		// options.
		setPlayerEnabled(isFixedStreamingActivated)
	}

	companion object

}
