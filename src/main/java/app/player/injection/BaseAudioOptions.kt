/*
 * Makes all config members abstract except the event factory, whose null default subclasses may
 * keep.
 */
package app.player.injection

abstract class BaseAudioOptions : AudioOptionsConfig {

    abstract override val menuRes: Int

    abstract override val backIconRes: Int

    abstract override val itemId: Long?

    abstract override val textColorRes: Int

    abstract override val backgroundColorRes: Int
}
