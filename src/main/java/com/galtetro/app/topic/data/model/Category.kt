/*
 * Holds one category as an ActiveAndroid table row, a Gson-mapped JSON object and a Parcelable at
 * once. Persistence, parsing and the parcel all work on the nullable backing fields. The public
 * properties give non-null views of them: an empty string, an empty list or false. Sub-categories,
 * colour and navigation carry no @Column, so the table does not store them. Identity rests on the
 * row id: equals and hashCode compare ids, and the parcel round trip restores the id last through
 * setId.
 */
package com.galtetro.app.topic.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName
import com.galtetro.app.util.getLocalizedText
import com.galtetro.core.navigation.presentation.model.NavigationVo
import java.util.Locale

@Table(id = "_id", name = "Category")
data class Category(
    @Column(name = "title")
    @SerializedName("title")
    private var _title: String? = null,
    @Column(name = "image")
    @SerializedName("image")
    private var _image: String? = null,
    @Column(name = "available")
    @SerializedName("available")
    private var _available: Int = 0,
    @Column(name = "favourite")
    @SerializedName("favourite")
    private var _favourite: Boolean? = null,
    @Column(name = "ordenation")
    @SerializedName("ordenation")
    private var _ordenation: Int = 0,
    @SerializedName("subCategories")
    private var _subCategories: List<Category>? = null,
    private var _color: Int? = null,
    var navigation: NavigationVo? = null,
) : Model(), Parcelable {

    /**
     * Delegates with an empty image name, so getImageResourceId finds no drawable for a category
     * built this way.
     */
    constructor(id: Long, title: String) : this(id, title, "")

    /**
     * Passes title and image to the primary constructor, then assigns the row id, because the id
     * is not a constructor parameter.
     */
    constructor(id: Long, title: String, image: String) : this(title, image) {

        setId(id)
    }

    /**
     * Sub-categories and colour are assigned after the id is set, replacing the nulls the primary
     * constructor left.
     */
    constructor(id: Long, title: String, image: String, subCategories: List<Category>, color: Int) : this(id, title, image) {

        this._subCategories = subCategories
        this._color = color
    }

    val title get() = _title.orEmpty()

    fun set_title(title: String?) {
        _title = title
    }

    val image get() = _image.orEmpty()

    /**
     * A missing list gives a new empty ArrayList on each read, so anything added to that list is
     * not kept.
     */
    val subCategories get() = _subCategories ?: ArrayList()

    var isFavourite: Boolean
        get() = _favourite ?: false
        set(favourite) {
            _favourite = favourite
        }

    var ordenation: Int
        get() = _ordenation
        set(ordenation) {
            _ordenation = ordenation
        }

    override fun hashCode(): Int {
        // Folds the 64-bit id into 32 bits. For id 0x1_0000_0002, it xor (it ushr 32) is
        // 0x1_0000_0003, and toInt() keeps 3. A null id adds 0.
        return 31 * super.hashCode() + (id?.let { it xor it.ushr(32) } ?: 0L).toInt()
    }

    override fun equals(other: Any?): Boolean {
        // Two distinct instances are equal only when both are exactly Category and share a
        // non-null id, so an unsaved instance equals only itself.
        return this === other ||
            (other != null && Category::class.java == other.javaClass && id != null && id == (other as Category).id)
    }

    /**
     * The write order must match createFromParcel exactly: title, image, available, favourite,
     * ordenation, sub-categories, colour, navigation, id. Each nullable value is written as a 0/1
     * presence flag followed by the value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(_title)
            writeString(_image)
            writeInt(_available)
            // A non-null favourite writes the flag 1 and then 1 or 0. A null favourite writes only
            // the flag 0.
            _favourite?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run {
                writeInt(0)
            }
            writeInt(_ordenation)
            // After the count, each sub-category writes its own full layout, including any nested
            // sub-categories of its own.
            _subCategories?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { subCategory ->
                    subCategory.writeToParcel(out, flags)
                }
            } ?: run {
                writeInt(0)
            }
            _color?.let {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }
            // writeParcelable records the navigation's class, so createFromParcel can rebuild it
            // with readParcelable.
            writeParcelable(navigation, flags)
            // The id comes last because createFromParcel sets it in apply, after the constructor
            // has consumed every other value.
            id?.let {
                writeInt(1)
                writeLong(it)
            } ?: run {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    fun getImageResourceId(context: Context): Int {
        // getIdentifier returns 0 when no drawable has this name, which includes an empty image.
        return context.resources.getIdentifier(image, "drawable", context.packageName)
    }

    fun getLocalizedTitle(context: Context, locale: Locale? = null): String {
        val resId = context.resources.getIdentifier(title, "string", context.packageName)
        val localized =
            if (resId > 0) {
                // When locale is null, the elvis falls back to getString, which uses the context's
                // own configuration.
                locale?.run { context.getLocalizedText(context, resId, locale) }
                    ?: context.getString(resId)
            } else {
                title
            }
        return localized
    }

    fun isSubCategoriesEmpty() = subCategories.isEmpty()

    companion object {

        // Column names, for queries that filter or sort on these fields.
        const val ORDENATION = "ordenation"
        const val FAVOURITE = "favourite"

        const val SURPRISE_ID = -1L
        const val RANKING_ID = -2L
        const val GALTETRO_ORIGINALS = -3L
        const val MAGAZINE_ID = -4L
        const val BETTER_LISTS = -5L
        const val GALTETRO_PLUS = -6L
        const val AUDIO_BOOKS = -7L

        @JvmField
        val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel): Category {
                return with(parcel) {
                    // Kotlin evaluates arguments left to right, so the reads below follow the
                    // write order. Take a category with favourite true, no sub-categories and no
                    // colour: the stream is title, image, available, 1, 1, ordenation, 0, 0,
                    // navigation, 1, id.
                    Category(
                        readString(),
                        readString(),
                        readInt(),
                        readInt().takeIf { it != 0 }?.let { readInt() != 0 },
                        readInt(),
                        when {
                            readInt() == 0 -> {
                                null
                            }
                            else -> {
                                // Reads the count, then rebuilds that many sub-categories
                                // recursively from the same parcel.
                                List(readInt()) {
                                    CREATOR.createFromParcel(this)
                                }
                            }
                        },
                        when {
                            readInt() == 0 -> {
                                null
                            }
                            else -> {
                                readInt()
                            }
                        },
                        readParcelable(Category::class.java.classLoader)
                    ).apply { if (readInt() != 0) setId(readLong()) }
                }
            }

            override fun newArray(size: Int): Array<Category?> {
                return arrayOfNulls(size)
            }
        }
    }
}
