/*
 * Maps integer codes 1 to 4 to delete options, and fromValue turns unknown codes such as 0 into
 * NO_DELETE.
 */
package com.galtetro.app.model

enum class DeleteSettings(var value: Int) {

    NO_DELETE(1),
    KEEP_3(2),
    KEEP_5(3),
    KEEP_15(4);

    companion object {

        fun fromValue(value: Int): DeleteSettings = values().find { it.value == value } ?: NO_DELETE
    }
}
