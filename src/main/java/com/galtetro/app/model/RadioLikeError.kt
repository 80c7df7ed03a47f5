/*
 * ErrorEvent subclass that carries only the radio name for a like error.
 */
package com.galtetro.app.model

class RadioLikeError(val radioName: String): ErrorEvent()
