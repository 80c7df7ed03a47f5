/*
 * Callback for an int progress value; SimpleSession passes its buffered percentage to it.
 */
package app.playback.session;

public interface PositionListener {

  void onPositionChanged(int position);
}
