/*
 * ErrorEvent subclass that carries only the radio name for an unlike error.
 */
package com.galtetro.app.model

class RadioUnlikeError(val radioName: String): ErrorEvent()
