package app.decoration3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ext.getAttrColor
import app.home.HomeItem
import app.home.SelectableAudioView
import app.home.SearchSection
import app.selector.SelectableItem
import adapter.DataAdapter
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView

/**
 * Decoration to apply padding and some custom borders to the sections, a section is a **[HomeItem]**
 * Applies padding to the following Items:
 * 1. To all [SearchSection]
 * 2. [HomeItem.FeaturedRadios] and [HomeItem.CarouselRadios].
 * 3. [HomeItem.CarouselAudioBooks] and [HomeItem.CarouselCategoryAudioBooks].
 * 4. [HomeItem.OriginalPodcasts] and [HomeItem.CarouselPodcasts].
 * 5. [HomeItem.FeaturedPlaylists] and [HomeItem.CarouselPlaylists].
 * 6. [SearchItemView.Podcasts], [SearchItemView.Radios] and [SearchItemView.PlaylistCarousel].
 * 7. To all items except the ones above if is the last item in the list.
 *
 * Also applies a border the following List items:
 * 1. [SelectableAudioView]
 * 2. [com.galtetro.app.model.search.SearchItemView.Playlist]
 *
 * The border is drawn whether or not the next item is an TordeLia.
 */
class SearchSectionDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {

    /**
     * A single Paint is shared by every divider this decoration draws, so it is configured once in
     * init.
     */
    private val paint: Paint = Paint()
    private val resources = context.resources

    /**
     * Initializes colors.
     */
    init {
        // getDimension keeps the fractional pixel value, so the stroke width follows the screen
        // density exactly.
        paint.strokeWidth = resources.getDimension(R.dimen.home_border)
        paint.style = Paint.Style.STROKE
        paint.color = context.getAttrColor(R.attr.colorComDividerCell)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        val itemCount = parent.childCount
        // getOrNull turns NO_POSITION (-1), or any position past the data, into null; null then
        // falls to the else branch instead of throwing.
        val item = adapter.data.getOrNull(index)

        when (item) {
            is SearchSection -> {
                // The rule about the previous item is checked first, so a PlaylistSection that
                // follows a PositionItem gets large_padding, not playlist_header_top. At index 0
                // the lookup of index - 1 yields null, so the first section never takes the
                // PositionItem spacing.
                outRect.set(
                    0,
                    if (adapter.data.getOrNull(index - 1) is SelectableItem.PositionItem)
                        resources.getDimensionPixelSize(R.dimen.large_padding)
                    else if(item is SearchItemView.PlaylistSection)
                        resources.getDimensionPixelSize(R.dimen.playlist_header_top)
                    else
                        resources.getDimensionPixelSize(R.dimen.big_padding),
                    0,
                    0
                )
            }
            is SearchItemView.Podcasts -> outRect.set(
                0,
                resources.getDimensionPixelSize(R.dimen.large_padding),
                0,
                0
            )
            is HomeItem.FeaturedRadios,
            is HomeItem.FeaturedPlaylists,
            is HomeItem.OriginalPodcasts,
            is HomeItem.CarouselPodcasts,
            is HomeItem.CarouselAudioBooks,
            is HomeItem.CarouselCategoryAudioBooks,
            is HomeItem.CarouselRadios,
            is HomeItem.CarouselPlaylists,
            is SearchItemView.Radios,
            is SearchItemView.PlaylistCarousel -> {

                // AudioBooks & Category AudioBooks carousels
                var top = resources.getDimensionPixelSize(R.dimen.large_xmpadding)
                // Only audiobook carousels can get a non-zero bottom offset or a changed top.
                // Every other carousel gets large_xmpadding on top and nothing below.
                val bottom = if (item is HomeItem.CarouselAudioBooks || item is HomeItem.CarouselCategoryAudioBooks)
                    when {
                        // This is tested before the category check, so a
                        // CarouselCategoryAudioBooks at position 0 gets the smaller top and no
                        // bottom offset.
                        index == 0 -> { // The first item gets a smaller top padding
                            top = resources.getDimensionPixelSize(R.dimen.large_padding)
                            0
                        }
                        item is HomeItem.CarouselCategoryAudioBooks -> // Category AudioBooks carousel also gets bottom padding
                            resources.getDimensionPixelSize(R.dimen.large_padding)

                        else -> 0 // No padding/0 value will be applied
                    }
                else 0

                outRect.set(0, top, 0, bottom)
            }
            else -> {
                // This compares against the full data size, not the visible children, so only the
                // real last row gets the trailing space. A last row that matches an earlier branch
                // gets that branch's offsets instead.
                if (index == adapter.data.size - 1) {
                    outRect.set(0, 0, 0, resources.getDimensionPixelSize(R.dimen.large_xmpadding))
                }
            }
        }
    }

    /**
     * ItemDecoration.onDraw runs before the children are drawn, so an opaque child background over
     * the same pixels hides the line.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount

        // Only attached children are visited, so the work follows the number of visible rows, not
        // the data size.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val index = parent.getChildAdapterPosition(child)
            val item = adapter.data.getOrNull(index)

            when (item) {
                is SelectableAudioView,
                is SearchItemView.Playlist -> {
                    if (isNextItemAudio(index)) {
                        drawBottomDivider(canvas, child)
                    } else {
                        drawBottomDivider(canvas, child)
                    }
                }
            }
        }
    }

    /**
     * Determines if the next item in the list is an **TordeLia**.
     *
     * @param i The index in the list.
     * @return A boolean flag indicating if is the case or not.
     */
    private fun isNextItemAudio(i: Int): Boolean {
        // For the last row the next lookup is null, which gives false.
        val next = adapter.data.getOrNull(i + 1)
        return next is SelectableAudioView || next is SearchItemView.Playlist
    }

    private fun drawBottomDivider(canvas: Canvas, view: View) {
        // This cast requires the view to be attached to a parent View; the parent width sets where
        // the line ends.
        val parent = view.parent as View
        // Each end is inset by twice the child's own horizontal padding, measured from the
        // parent's edges. For example, padding 16px on a 1080px-wide parent draws from x=32 to
        // x=1048.
        val paddingX = view.paddingLeft.toFloat() * 2
        canvas.drawLine(
            paddingX,
            view.bottom.toFloat(),
            (parent.width - view.paddingRight.toFloat() * 2),
            view.bottom.toFloat(),
            paint
        )
    }
}
