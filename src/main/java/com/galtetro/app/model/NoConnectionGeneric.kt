/*
 * A single shared ErrorEvent instance with no fields of its own.
 */
package com.galtetro.app.model

object NoConnectionGeneric : ErrorEvent()
