/*
 * Single-method source that returns a Radio model object.
 */
package radio2

import com.galtetro.app.model.Radio

interface RadioProvider{
    fun getRadio(): Radio
}
