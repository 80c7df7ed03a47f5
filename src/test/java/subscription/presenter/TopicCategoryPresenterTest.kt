package subscription.presenter

import com.galtetro.app.model.TopicCategory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A topic category row of the subscriptions screen: title, first thumb (or none), opening. */
@RunWith(RobolectricTestRunner::class)
class TopicCategoryPresenterTest {

    private class Row : TopicCategoryPresenter.TopicCategoryView {
        val calls = ArrayList<String>()
        var opened: TopicCategory? = null
        override fun resetContent() { calls += "reset" }
        override fun showTopicCategory(topicCategory: TopicCategory?) { opened = topicCategory }
        override fun setThumb(thumb: String) { calls += "thumb:$thumb" }
        override fun setTitle(title: String) { calls += "title:$title" }
    }

    @Test
    fun rowShowsTitleAndFirstThumbAndOpensItsCategory() {
        // Subscriptions' topic rows (job): a row shows its title and first thumb and opens its category.
        val category = TopicCategory(1, "Comedy", listOf("a.jpg", "b.jpg"), "comedy")
        val row = Row()
        val presenter = TopicCategoryPresenter()
        presenter.attach(category, row, 0, null)
        assertEquals(listOf("reset", "title:Comedy", "thumb:a.jpg"), row.calls)
        presenter.openTopicCategory()
        assertEquals(category, row.opened)
    }

    @Test
    fun categoryWithoutThumbsGetsAnEmptyThumb() {
        // Subscriptions' topic rows, branch: a category without thumbs gets an empty thumb.
        val row = Row()
        TopicCategoryPresenter().attach(TopicCategory(2, "News", emptyList(), "news"), row, 0, null)
        assertEquals("thumb:", row.calls.last())
    }
}
