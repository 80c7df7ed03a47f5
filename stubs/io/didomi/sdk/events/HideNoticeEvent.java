/*
 * Stand-in for Didomi's HideNoticeEvent (the Didomi consent SDK is not served by any registry; own
 * code): passed to EventListener listeners by the stand-in Didomi.
 */
package io.didomi.sdk.events;

public class HideNoticeEvent {
}
