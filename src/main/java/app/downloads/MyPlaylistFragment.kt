/*
 * Shows the user's playlists in a list loaded by the base list fragment's recycler, with a
 * floating add button that opens and closes a small menu for creating a normal list or a smart
 * list. Whether the menu is open is read only from the white background's visibility.
 * showCloseMode makes the background and the four overlay views visible and fades them in, and
 * showAddMode fades them out and sets them GONE. Menu taps go to the presenter, which calls back
 * through the MyPlayListsView methods to open the edit screen, the smart list form, a premium
 * screen or a dialog. onViewCreated must bind the view and fill overlayViews before setupViews
 * runs, and onDestroyView releases both.
 */
package app.downloads

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import adapter.DataAdapter
import app.audio.download.AudioPlaylistSearchRepository
import app.binding.PlaylistAddBinding
import customtab.CustomTabsHelper
import app.config.MyPlaylistViewConfig
import app.config.ViewConfig
import app.di.misc.MyPlayListsPresenter
import app.di.misc.MyPlayListsPresenter.MyPlayListsView
import app.dialogs.ConfirmBottomSheet
import app.ext.getAttrColor
import app.ext.runOnMainThread
import app.ext.setAllAlpha
import app.ext.setAllVisibility
import app.ext.setOnClickListenerDebounce
import app.ext.setOnEndAction
import app.home3.BaseListFragment
import app.listing.BackPressHandler
import app.playlist.select.AudioPlaylistSelector
import app.rows.EmptyPlaylistHolder
import app.rows.FavoritePlaylistHolder
import app.rows.PlaylistHolder
import app.rows.TodayHeaderViewHolder
import app.ui.audiolist.PlaylistFragment
import audio.adapter.PlayListAdapter
import com.galtetro.app.R
import com.galtetro.app.data.myivoox.api.PlayListService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistSearch
import com.galtetro.app.model.PlayListView
import com.galtetro.app.premium.presentation.view.activity.FoundedPremiumFunctionActivity
import com.galtetro.app.premium.presentation.view.strategy.FoundedPremiumStrategyFromSmartList
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.playlist.activity.EditPlaylistActivity
import com.galtetro.app.ui.playlist.activity.SmListFormActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactoryCreate
import playback.BasePlayer as Presenter
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.core.user.UserPreferences
import dialog.DialogBuilder
import torvenor.bajoca.lib.after
import javax.inject.Inject

/**
 * Request code passed to startActivityForResult for the smart list form; onActivityResult matches
 * on it to pick up the created playlist.
 */
private const val CREATE_SMARTLIST_REQUEST = 32534

class MyPlaylistFragment : BaseListFragment<PlayListView, AudioPlaylistSearch>(), MyPlayListsView, BackPressHandler {

    @Inject
    lateinit var cache: AudioPlaylistSearchRepository
    @Inject
    lateinit var service: PlayListService
    @Inject
    lateinit var mPresenter: MyPlayListsPresenter
    @Inject
    lateinit var userPreferences: UserPreferences
    @Inject
    lateinit var appPreferences: AppPreferences
    /**
     * Backing field for the binding, set in onViewCreated and cleared in onDestroyView. Reading
     * binding outside that window throws a NullPointerException, which is why delayed callbacks
     * check isAdded first.
     */
    private var viewBinding: PlaylistAddBinding? = null
    private val binding get() = viewBinding!!
    /**
     * The injected presenter is exposed to the base class as a BasePlayer; the unchecked cast
     * fails on first access if the presenter is not one.
     */
    private val presenterLazy by lazy { mPresenter as Presenter<Any> }
    /**
     * Created once per fragment instance, so it survives view recreation; setupViews relies on
     * this when it re-attaches the adapter and skips re-adding headers.
     */
    val adapter: PlayListAdapter by lazy { PlayListAdapter() }
    private val titleLazy by lazy { getString(R.string.my_lists) }
    override val layoutResId: Int = R.layout.fragment_my_playlist
    /**
     * The two small buttons and two labels of the add menu, animated together with the white
     * background. Filled in onViewCreated and emptied in onDestroyView so it never holds views
     * from an earlier layout.
     */
    private val overlayViews = mutableListOf<View>()

    /**
     * The selector reports through its callback whether the empty-playlist row should show. In
     * this class the only header added after the three filters is that row. It is added when show
     * is true and there are at most three headers, and index 3 is removed when show is false and
     * there are more than three. Repeating the same value changes nothing. Both cases then show
     * the add button.
     */
    val playlistTransformer: AudioPlaylistSelector by lazy {
        AudioPlaylistSelector(userPreferences) { show ->
            runOnMainThread {
                when {
                    show && !hasMoreThanThreeHeaders() -> {
                        adapter.addHeader(EmptyPlaylistHolder.layoutResId, EmptyPlaylistHolder::class)
                    }

                    !show && hasMoreThanThreeHeaders() -> {
                        adapter.removeHeader(3)
                    }
                }
                showFab()
            }
        }
    }

    /**
     * Adds the three fixed headers in order: playlists, favorites, today. The index 3 used in
     * playlistTransformer's callback depends on this count.
     */
    private fun DataAdapter<PlayListView>.addFilters(): DataAdapter<PlayListView> {
        addHeader(PlaylistHolder.layoutResId, PlaylistHolder::class)
        addHeader(FavoritePlaylistHolder.layoutResId, FavoritePlaylistHolder::class)
        addHeader(TodayHeaderViewHolder.layoutId, TodayHeaderViewHolder::class)
        return this
    }

    /**
     * Switches the main button to its add look and closes the menu. The button is hidden, restyled
     * and shown again, so the change plays with the button's hide/show animation. With animate,
     * alpha is first forced to 1 so the 500 ms fade starts from fully visible even if an opening
     * fade was still running. The views end GONE at alpha 0. Without animate, as on first layout,
     * they are simply set GONE.
     */
    private fun showAddMode(animate: Boolean = true) {
        val context = requireContext()
        binding.fabAddPlayList.backgroundTintList =
            ColorStateList.valueOf(context.getAttrColor(R.attr.colorComThemeAccentPrimary))
        binding.fabAddPlayList.hide()
        binding.fabAddPlayList.setImageResource(R.drawable.ic_add_subscriptions)
        // The icon tint is set only from API level 23 (M) up; on older devices the drawable keeps
        // its own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            binding.fabAddPlayList.imageTintList =
                ColorStateList.valueOf(requireContext().getAttrColor(R.attr.colorComThemeOnAccentPrimary))
        binding.fabAddPlayList.show()
        if (animate) {
            binding.vWhiteBackground.alpha = 1f
            overlayViews.setAllAlpha(1f)
            binding.vWhiteBackground.animate()
                .setDuration(500)
                .alpha(0f)
                .setOnEndAction {
                    // The end action runs after 500 ms, by which time the view may be destroyed
                    // and binding would throw.
                    if (isAdded) {
                        binding.vWhiteBackground.visibility = View.GONE
                        binding.vWhiteBackground.alpha = 0f
                    }
                }
                .start()
            overlayViews.forEach { view ->
                view.animate()
                    .setDuration(500)
                    .alpha(0f)
                    .setOnEndAction {
                        view.visibility = View.GONE
                        view.alpha = 0f
                    }
                    .start()
            }
        } else {
            binding.vWhiteBackground?.visibility = View.GONE
            overlayViews.setAllVisibility(View.GONE)
        }
    }

    private fun hideFab() {
        if (isAdded) {
            binding.fabAddPlayList.hide()
        }
    }

    /**
     * The menu is open exactly when this background is VISIBLE: showCloseMode sets it VISIBLE and
     * showAddMode sets it GONE.
     */
    private fun isOverlayVisible(): Boolean = binding.vWhiteBackground.visibility == View.VISIBLE

    private fun hasMoreThanThreeHeaders(): Boolean =
        adapter.headersCount > 3

    private fun setupViews() {
        // Last reported scroll position, kept across listener calls to tell the direction. For
        // example, going from 4 to 7 gives diff 3 and hides the button. Going from 7 to 5 gives -2
        // and shows it. An unchanged position leaves the button as it is.
        var last = 0
        recycler?.also { cleanRecyclerView ->
            cleanRecyclerView.recyclerView?.let {
                adapter.attachRecyclerView(it)
                // The adapter outlives the view (back from a screen opened over this one): its headers stay.
                if (adapter.headersCount == 0) adapter.addFilters()
            }

            with(cleanRecyclerView) {
                setShowHeaderWithPlaceholder(true)
                isRefreshEnabled = true
                // Hide the button while scrolling one way, show it again the other way
                addScrollPositionListener({ position ->
                    val diff = position - last
                    last = position
                    if (diff > 0) {
                        hideFab()
                    } else if (diff < 0) {
                        showFab()
                    }
                })
                // Starts loading with the service and cache. Results pass through
                // playlistTransformer, which toggles the empty row.
                load(adapter, service, cache, playlistTransformer)
                adapter.setCustomListener(getParentListener())
            }
        }

        // A tap on the background outside the menu entries closes the menu.
        binding.vWhiteBackground.setOnClickListener {
            if (isOverlayVisible()) {
                showAddMode()
            }
        }

        // Debounced by 500 ms, the same length as the fade, so a quick second tap is ignored while
        // the menu is still animating.
        binding.fabAddPlayList.setOnClickListenerDebounce(500) {
            if (!isOverlayVisible()) {
                showCloseMode()
            } else {
                showAddMode()
            }
        }
        // The label and the small button of each menu entry do the same thing: ask the presenter
        // to act, then close the menu 300 ms later.
        binding.tvNewList.setOnClickListener {
            scheduleShowAddMode()
            mPresenter.createPlaylist()
        }
        binding.fabNewList.setOnClickListener {
            scheduleShowAddMode()
            mPresenter.createPlaylist()
        }
        // Smart list entries ask the presenter to check the limit instead of opening the form
        // directly.
        binding.fabNewSmartList.setOnClickListener {
            scheduleShowAddMode()
            mPresenter.checkSmartListLimit()
        }
        binding.tvNewSmartList.setOnClickListener {
            scheduleShowAddMode()
            mPresenter.checkSmartListLimit()
        }
    }

    /**
     * Opens the menu. The button gets the menu background colour and a white close icon. The
     * background and overlay views are set VISIBLE at alpha 0 and then faded to 1 over 500 ms, so
     * they are on screen while their alpha rises. Without animate they appear at full alpha at
     * once.
     */
    private fun showCloseMode(animate: Boolean = true) {
        binding.fabAddPlayList
            .backgroundTintList =
            ColorStateList
                .valueOf(
                    requireContext().getAttrColor(
                        R.attr.colorComMyPlaylistAddListMenuItemBackground
                    )
                )
        binding.fabAddPlayList.hide()
        binding.fabAddPlayList.setImageResource(R.drawable.ic_close_white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            binding.fabAddPlayList.imageTintList =
                ColorStateList
                    .valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        binding.fabAddPlayList.show()
        if (animate) {
            binding.vWhiteBackground.alpha = 0f
            overlayViews.setAllAlpha(0f)
            binding.vWhiteBackground.visibility = View.VISIBLE
            overlayViews.setAllVisibility(View.VISIBLE)
            binding.vWhiteBackground.animate()
                .setDuration(500)
                .alpha(1f)
                .setOnEndAction {
                    if (isAdded) {
                        binding.vWhiteBackground.alpha = 1f
                    }
                }
                .start()
            overlayViews.forEach { view ->
                view.animate()
                    .setDuration(500)
                    .alpha(1f)
                    .setOnEndAction {
                        view.alpha = 1f
                    }
                    .start()
            }
        } else {
            binding.vWhiteBackground.visibility = View.VISIBLE
            overlayViews.setAllVisibility(View.VISIBLE)
            binding.vWhiteBackground.alpha = 1f
            overlayViews.setAllAlpha(1f)
        }
    }

    private fun showFab() {
        if (isAdded) {
            binding.fabAddPlayList.show()
        }
    }

    /**
     * Shows the smart list explanation sheet. The preference is turned off right after showing,
     * whatever the user picks. The dismiss button opens the help article in a custom tab.
     */
    override fun showSmartlistTooltip() {
        ConfirmBottomSheet()
            .setTitleRes(R.string.smartlist_tooltip_title)
            .setDescriptionRes(R.string.smartlist_tooltip_subtitle)
            .setImage2Res(R.drawable.smartlist_tooltip_header)
            .setConfirmTextRes(R.string.smartlist_tooltip_button)
            .setDismissTextRes(R.string.know_more)
            .setActionListener(object : ConfirmBottomSheet.ActionListener {
                override fun onConfirm() {
                }

                override fun onDismiss() {
                    this@MyPlaylistFragment.context?.let {
                        CustomTabsHelper.openUrl(
                            it,
                            "https://support.example/hc/es-es/articles/360004179998--Qu%C3%A9-son-las-listas-inteligentes-y-c%C3%B3mo-crearlas-"
                        )
                    }
                }

                override fun onClose() {
                }

            })
            .show(parentFragmentManager, "")
        appPreferences.setShowSmartlistTooltipDialog(false)
    }

    /**
     * Delays closing the menu by 300 ms. The isAdded check keeps a released binding from being
     * touched if the fragment left in the meantime.
     */
    fun scheduleShowAddMode() {
        after(300L) {
            if (isAdded) {
                showAddMode()
            }
        }
    }

    override fun getListPlayer(): Presenter<Any> = presenterLazy

    override fun getRecyclerView(): RecyclerView? = recycler?.recyclerView

    override val title: String get() = titleLazy

    /**
     * Injection fills all lateinit fields, so it has to run before anything reads them, including
     * the lazy presenter and selector.
     */
    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    companion object {
        fun create(): MyPlaylistFragment = MyPlaylistFragment()
    }

    /**
     * Only the smart list form result is handled: when the form returns a playlist under
     * EXTRA_RESULT_AUDIO_PLAYLIST, the presenter opens it. A missing intent, extras or playlist,
     * as after a cancel, does nothing, and resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CREATE_SMARTLIST_REQUEST -> {
                data?.extras?.let {
                    it.getParcelable<AudioPlaylist?>("EXTRA_RESULT_AUDIO_PLAYLIST")
                        ?.let { smartplaylist ->
                            mPresenter.openPlaylist(smartplaylist)
                        }
                }
            }
        }
    }

    override fun createViewConfig(): ViewConfig = MyPlaylistViewConfig()

    /**
     * Reloads the list, asks the host to update the status bar, and reruns toolbar setup after the
     * next layout pass via view.post. The host must be a MainActivity, or the cast throws.
     */
    override fun onRefresh() {
        recycler?.reloadData()
        (getHostActivity() as MainActivity).updateStatusBar(true)
        view?.post {
            setupToolbar()
        }
    }

    override fun showCreatePlaylistScreen() {
        context?.let {
            startActivity(EditPlaylistActivity.newIntent(it))
        }
    }

    /**
     * Back closes an open menu and consumes the press; with the menu closed, false lets the host
     * handle it.
     */
    override fun onBackPressed(): Boolean {
        return if (isOverlayVisible()) {
            showAddMode()
            true
        } else {
            false
        }
    }

    /**
     * Opens the playlist screen through the MainActivity instance; if there is none, nothing
     * happens.
     */
    override fun showPlaylistDetail(it: AudioPlaylist) {
        MainActivity.getInstance()?.replaceFragment(
            PlaylistFragment.newInstanceWithFollow(it)
        )
    }

    override fun showSmartlistLimitDialog() {
        context?.let {
            startActivity(
                FoundedPremiumFunctionActivity.createIntent(
                    it,
                    PremiumPlusStrategy.PremiumSmartListStrategy(),
                    FoundedPremiumStrategyFromSmartList()
                )
            )
        }
    }

    /**
     * Opens the smart list form for a result; the created playlist comes back through
     * onActivityResult.
     */
    override fun showSmartlistLimitWarning() {
        context?.let {
            startActivityForResult(
                SmListFormActivity.newIntent(it, StrategyFactoryCreate()),
                CREATE_SMARTLIST_REQUEST
            )
        }
    }

    override fun showUnlimitedSmartlistWarning() {
        context?.let {
            DialogBuilder(it)
                .setMessage(R.string.smart_list_premium_limit)
                .setOkButtonText(R.string.accept)
                .setCancelable(true)
                .create()
                .show()
        }
    }

    /**
     * Order matters here. The binding must exist before overlayViews is filled, and overlayViews
     * must be filled before showAddMode(false) hides them, or they would stay visible. setupViews
     * then wires the list and clicks, and toolbar setup waits for layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = PlaylistAddBinding.bind(view)
        mPresenter.setView(this)
        overlayViews.add(binding.fabNewList)
        overlayViews.add(binding.fabNewSmartList)
        overlayViews.add(binding.tvNewList)
        overlayViews.add(binding.tvNewSmartList)
        showAddMode(animate = false)
        setupViews()
        view.post { setupToolbar() }
        mPresenter.checkSmartlistTooltip()
    }

    /**
     * Clearing the list and the binding releases the old views; the adapter itself is kept for the
     * next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        overlayViews.clear()
        viewBinding = null
    }

    /**
     * An item decoration is drawn at every position except suggested-playlist header rows.
     * Positions past the end of the data also get one, since getOrNull returns null, which is not
     * that type.
     */
    override val itemDecorationPredicate: (Int) -> Boolean get() = {
        adapter.getData().getOrNull(it) !is PlayListView.HeaderSuggestedPlayListView
    }
}
