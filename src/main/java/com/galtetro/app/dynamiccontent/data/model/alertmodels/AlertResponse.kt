/*
 * Holds an alert's content as parsed from JSON through Gson's SerializedName keys, and carries it
 * between Android components as a Parcelable. Each nested part writes itself to a Parcel, and its
 * CREATOR reads it back in the same field order. Every nullable part is framed by an int flag, 1
 * when present and 0 when null, and the value follows only when the flag is 1. Enums travel as
 * their constant names. toDto flattens the nested tree into DynamicAlertDto and
 * DynamicAlertButtonsDto values, and every absent branch becomes nulls.
 */
package com.galtetro.app.dynamiccontent.data.model.alertmodels

import android.os.Parcel
import android.os.Parcelable
import dynamiccontent.DynamicItem
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a partly filled alert can come from parsing
 * or from a Parcel.
 */
data class AlertResponse(
    var itemId: String? = null,
    var closeButton: CloseButton? = null,
    var headImage: HeadImage? = null,
    var title: Title? = null,
    var description: Description? = null,
    var buttons: List<Buttons>? = null,
): Parcelable, DynamicItem {

    /**
     * Reads each nested value through safe calls, so a missing parent leaves all fields derived
     * from it null. For example, with headImage null both imageSize and headImageUri are null, and
     * with title.icon null only titleIconUri and titleIconSize are null while titleText can still
     * be set.
     */
    fun toDto(): DynamicAlertDto = DynamicAlertDto(
        itemId = itemId,
        capping = closeButton?.capping,
        imageSize = headImage?.size,
        headImageUri = headImage?.uri,
        titleIconUri = title?.icon?.uri,
        titleIconSize = title?.icon?.size,
        titleText = title?.text,
        descriptionText = description?.text,
        buttons =  buttons?.map {
            // Arguments are positional: type, display, text, action type, action uri. A button
            // without an action yields null for the last two, and a null buttons list stays null
            // instead of becoming empty.
            DynamicAlertButtonsDto(
                it.type,
                it.display,
                it.text,
                it.action?.type,
                it.action?.uri
            )
        }
    )

    data class CloseButton(
        @SerializedName("capping") var capping: Long? = null,
    ): Parcelable {
        override fun describeContents() = 0
        // A set capping writes 1 and then the long, and a null capping writes only 0.
        // createFromParcel reads the flag first and reads the long only when the flag is nonzero,
        // so both sides must keep this layout.
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            capping?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
             * machinery looks for it by name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<CloseButton> = object : Parcelable.Creator<CloseButton> {
                override fun createFromParcel(`in`: Parcel) = CloseButton(
                    capping = if (`in`.readInt() == 0) null else `in`.readLong(),
                )

                override fun newArray(size: Int): Array<CloseButton?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * SerializedName gives the JSON strings that Gson maps to these constants, but the Parcel code
     * stores the Kotlin constant names. Renaming a constant therefore changes what valueOf expects
     * when reading.
     */
    enum class ImageSize {
        @SerializedName("small")
        SMALL, @SerializedName("large")
        LARGE
    }

    enum class ButtonType {
        @SerializedName("primary")
        PRIMARY, @SerializedName("secondary")
        SECONDARY, @SerializedName("tertiary")
        TERTIARY
    }

    enum class ButtonDisplay {
        @SerializedName("block")
        BLOCK, @SerializedName("inline")
        /**
         * NONE carries no SerializedName, so Gson matches it by its constant name.
         */
        INLINE, NONE
    }

    enum class ActionType {
        @SerializedName("deeplink")
        DEEPLINK, @SerializedName("webview")
        WEBVIEW, @SerializedName("endpoint_action")
        ENDPOINT_ACTION
    }

    data class HeadImage(
        @SerializedName("size") var size: ImageSize? = null,
        @SerializedName("uri") var uri: String? = null,
    ): Parcelable {
        override fun describeContents() = 0
        /**
         * Size is written as a flag plus the enum name. uri is written directly, because
         * writeString accepts null and readString returns it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            size?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            writeString(uri)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HeadImage> = object : Parcelable.Creator<HeadImage> {
                // After a flag of 1 a name is expected; valueOf throws if that name matches no
                // ImageSize constant.
                override fun createFromParcel(`in`: Parcel) = HeadImage(
                    size = if (`in`.readInt() == 0) null else ImageSize.valueOf(`in`.readString()!!),
                    uri = `in`.readString()
                )

                override fun newArray(size: Int): Array<HeadImage?> = arrayOfNulls(size)
            }
        }
    }

    data class Title(
        @SerializedName("icon") var icon: Icon? = null,
        @SerializedName("text") var text: String? = null,
    ): Parcelable {
        override fun describeContents() = 0
        /**
         * The icon is nested inline as flag 1, then Icon's own fields, then text. The reader calls
         * Icon.CREATOR at that same position.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            icon?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)
            writeString(text)
        }

        data class Icon(
            @SerializedName("uri") var uri: String? = null,
            @SerializedName("size") var size: ImageSize? = null,
        ): Parcelable {
            override fun describeContents() = 0
            /**
             * Icon writes uri before the size flag, the reverse of HeadImage, and its CREATOR
             * reads in this same order.
             */
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(uri)
                size?.let {
                    writeInt(1)
                    writeString(it.name)
                } ?: writeInt(0)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
                    override fun createFromParcel(`in`: Parcel) = Icon(
                        uri = `in`.readString(),
                        size = if (`in`.readInt() == 0) null else ImageSize.valueOf(`in`.readString()!!),
                    )

                    override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Title> = object : Parcelable.Creator<Title> {
                override fun createFromParcel(`in`: Parcel) = Title(
                    icon = if (`in`.readInt() == 0) null else Icon.CREATOR.createFromParcel(`in`) ,
                    text = `in`.readString(),
                )

                override fun newArray(size: Int): Array<Title?> = arrayOfNulls(size)
            }
        }
    }

    data class Description(
        @SerializedName("text") var text: String? = null,
    ): Parcelable {
        override fun describeContents() = 0
        /**
         * Only text is written, with no flag, since writeString carries null itself.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Description> = object : Parcelable.Creator<Description> {
                override fun createFromParcel(`in`: Parcel) = Description(
                    text = `in`.readString(),
                )

                override fun newArray(size: Int): Array<Description?> = arrayOfNulls(size)
            }
        }
    }

    data class Buttons(
        @SerializedName("type") var type: ButtonType? = null,
        @SerializedName("display") var display: ButtonDisplay? = null,
        @SerializedName("text") var text: String? = null,
        @SerializedName("action") var action: Action? = null,
    ): Parcelable {
        override fun describeContents() = 0
        /**
         * For type PRIMARY, no display, text "OK" and no action, the Parcel receives 1, "PRIMARY",
         * 0, "OK", 0 in that order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            type?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            display?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            writeString(text)
            action?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Buttons> = object : Parcelable.Creator<Buttons> {
                // Reads type, display, text and action in the order writeToParcel wrote them; an
                // action flag of 1 hands the Parcel to Action.CREATOR at its current position.
                override fun createFromParcel(`in`: Parcel) = Buttons(
                    type = if (`in`.readInt() == 0) null else ButtonType.valueOf(`in`.readString()!!),
                    display = if (`in`.readInt() == 0) null else ButtonDisplay.valueOf(`in`.readString()!!),
                    text = `in`.readString(),
                    action = if (`in`.readInt() == 0) null else Action.CREATOR.createFromParcel(`in`),
                )

                override fun newArray(size: Int): Array<Buttons?> = arrayOfNulls(size)
            }
        }
    }

    data class Action(
        @SerializedName("type") var type: ActionType? = null,
        @SerializedName("uri") var uri: String? = null,
    ): Parcelable {
        override fun describeContents() = 0
        /**
         * An action with type WEBVIEW and uri u writes 1, "WEBVIEW", u; with no type it writes 0,
         * u.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            type?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
            writeString(uri)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
                override fun createFromParcel(`in`: Parcel) = Action(
                    type = if (`in`.readInt() == 0) null else ActionType.valueOf(`in`.readString()!!),
                    uri = `in`.readString()
                )

                override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0
    /**
     * Writes itemId, then one flag-framed block per part in the order closeButton, headImage,
     * title, description, buttons. A Parcel carries no field names, so the reader depends on this
     * exact order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(itemId)
        closeButton?.let {
            writeInt(1)
            it.writeToParcel(out, flags)
        } ?: writeInt(0)
        headImage?.let {
            writeInt(1)
            it.writeToParcel(out, flags)
        } ?: writeInt(0)
        title?.let {
            writeInt(1)
            it.writeToParcel(out, flags)
        } ?: writeInt(0)
        description?.let {
            writeInt(1)
            it.writeToParcel(out, flags)
        } ?: writeInt(0)
        // The list gets a presence flag and then its count, so an empty list writes 1, 0 and reads
        // back as empty. A null list writes only 0 and reads back as null.
        buttons?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach {it.writeToParcel(out, flags) }
        }  ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlertResponse> = object : Parcelable.Creator<AlertResponse> {
            // Mirrors writeToParcel step by step: each flag is read before its part, and a flag of
            // 0 skips straight to the next field.
            override fun createFromParcel(`in`: Parcel): AlertResponse = AlertResponse(
                itemId = `in`.readString(),
                closeButton = if (`in`.readInt() == 0) null else CloseButton.CREATOR.createFromParcel(`in`),
                headImage = if (`in`.readInt() == 0) null else HeadImage.CREATOR.createFromParcel(`in`),
                title = if (`in`.readInt() == 0) null else Title.CREATOR.createFromParcel(`in`),
                description = if (`in`.readInt() == 0) null else Description.CREATOR.createFromParcel(`in`),
                buttons = if (`in`.readInt() == 0) null
                else arrayListOf<Buttons>().apply {
                    // Reads the count that writeToParcel stored, then reads that many Buttons in
                    // sequence into a new ArrayList.
                    val size = `in`.readInt()
                    for(i in 0 until size) {
                        add(Buttons.CREATOR.createFromParcel(`in`))
                    }
                }
            )

            override fun newArray(size: Int): Array<AlertResponse?> = arrayOfNulls(size)
        }
    }
}
