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
import dynamiccontent.DynamicSectionItem

/**
 * Decoration to apply padding and some custom borders to the sections, a section is a **[HomeItem]**
 * Applies padding to the following Items:
 * 1. To all [SearchSection]
 * 2. [HomeItem.FeaturedRadios] and [HomeItem.CarouselRadios].
 * 3. [HomeItem.CarouselAudioBooks] and [HomeItem.CarouselCategoryAudioBooks].
 * 4. [HomeItem.OriginalPodcasts] and [HomeItem.CarouselPodcasts].
 * 5. [HomeItem.FeaturedPlaylists] and [HomeItem.CarouselPlaylists].
 * 6. To all items except the ones above if is the last item in the list.
 *
 * Also applies a border the following List items:
 * 1. [SelectableAudioView]
 * 2. [com.galtetro.app.model.search.SearchItemView.Playlist]
 *
 * The border is drawn whether or not the next item is an TordeLia.
 */
class SearchDividerDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {

    /**
     * A single Paint is shared by all dividers and is set up once in init.
     */
    private val paint: Paint = Paint()
    private val resources = context.resources

    /**
     * Initializes colors.
     */
    init {
        paint.strokeWidth = resources.getDimension(R.dimen.home_border)
        paint.style = Paint.Style.STROKE
        paint.color = context.getAttrColor(R.attr.colorComDividerCell)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        val itemCount = parent.childCount
        // A position outside the data, including NO_POSITION, gives null here and is handled by
        // the else branch.
        val item = adapter.data.getOrNull(index)

        when (item) {
            is SearchSection -> {
                // At index 0 the previous lookup is null, so the first section always gets
                // big_padding.
                outRect.set(
                    0,
                    if (adapter.data.getOrNull(index - 1) is SelectableItem.PositionItem)
                        resources.getDimensionPixelSize(R.dimen.large_padding)
                    else
                        resources.getDimensionPixelSize(R.dimen.big_padding),
                    0,
                    0
                )
            }
            is HomeItem.FeaturedRadios,
            is HomeItem.FeaturedPlaylists,
            is HomeItem.OriginalPodcasts,
            is HomeItem.CarouselPodcasts,
            is HomeItem.CarouselAudioBooks,
            is HomeItem.CarouselCategoryAudioBooks,
            is HomeItem.CarouselRadios,
            is HomeItem.CarouselPlaylists -> {

                // AudioBooks & Category AudioBooks carousels
                var top = resources.getDimensionPixelSize(R.dimen.padding_22dp)
                // Only audiobook carousels can get a bottom offset. The index-0 test comes first,
                // so a category carousel at position 0 gets no bottom offset.
                val bottom = if (item is HomeItem.CarouselAudioBooks || item is HomeItem.CarouselCategoryAudioBooks)
                    when {
                        index == 0 -> { // The first item gets a smaller top padding
                            top = resources.getDimensionPixelSize(R.dimen.large_padding)
                            0
                        }
                        item is HomeItem.CarouselCategoryAudioBooks -> // Category AudioBooks carousel also gets bottom padding
                            resources.getDimensionPixelSize(R.dimen.large_padding)

                        else -> 0 // No padding/0 value will be applied
                    }
                else {
                    // These items get no offset at all
                    if (item is DynamicSectionItem.NoSpacingItem) {
                        // This is reached only for a listed carousel type that is also a
                        // NoSpacingItem. Such an item ends up with no vertical offset at all.
                        top = 0
                    }
                    0
                }

                outRect.set(0, top, 0, bottom)
            }
            else -> {
                // Only the true last row of the data gets trailing space, and only when it matched
                // none of the branches above.
                if (index == adapter.data.size - 1) {
                    outRect.set(0, 0, 0, resources.getDimensionPixelSize(R.dimen.large_xmpadding))
                }
            }
        }
    }

    /**
     * Lines are drawn beneath the children, so an opaque child drawn over view.bottom can hide
     * them.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount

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
        // Past the end of the data this is null, which gives false.
        val next = adapter.data.getOrNull(i + 1)
        return next is SelectableAudioView || next is SearchItemView.Playlist
    }

    private fun drawBottomDivider(canvas: Canvas, view: View) {
        // This cast requires the view to have a parent View; that parent's width sets the line's
        // right end.
        val parent = view.parent as View
        // The inset is 1.75 times the child's padding, in float. For example, 16px of padding puts
        // the line at x=28 and ends it 28px before the parent's right edge.
        val paddingX = (view.paddingLeft * 1.75f)
        canvas.drawLine(
            paddingX,
            view.bottom.toFloat(),
            (parent.width - view.paddingRight * 1.75f),
            view.bottom.toFloat(),
            paint
        )
    }
}
