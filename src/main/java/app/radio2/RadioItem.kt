/*
 * Lets list items of different types expose the Radio they carry.
 */
package app.radio2

import com.galtetro.app.model.Radio

interface RadioItem {
    val radio: Radio
}
