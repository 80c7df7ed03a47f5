package playback;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

/**
 * Base of the screen presenters: it holds the attached view (the "item") and a main-thread
 * coroutine scope whose work is cancelled when the presenter is released.
 *
 * @param <V> the view the presenter drives
 */
public abstract class BasePlayer<V> implements Player<V> {

  /** Coroutines of the presenter; they start on the main thread. */
  protected final CoroutineScope lifecycle = CoroutineScopeKt.MainScope();

  private V item;

  /** The presenter's coroutine scope (the same as lifecycle). */
  public CoroutineScope getScope() {
    return lifecycle;
  }

  public CoroutineScope scope() {
    return lifecycle;
  }

  public V getItem() {
    return item;
  }

  public void setItem(V item) {
    this.item = item;
  }

  /** The attached view, or null once released. */
  public V getView() {
    return item;
  }

  /** Attaches the view. */
  @Override
  public void load(V view) {
    setItem(view);
  }

  /** Runs the presenter's start work. */
  @Override
  public void reset2() {
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void resume() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void setFlags(boolean darkTheme, boolean reloadAds) {
  }

  @Override
  public void setLoading(boolean hidden) {
  }

  @Override
  public void release() {
    onRelease();
    // the view goes also where a presenter's own onRelease doesn't call this one's
    item = null;
  }

  /** Hook for presenters whose screen can show an empty state; nothing by default. */
  public void showEmptyState() {
  }

  /** Detaches the view and cancels the coroutines still running. */
  public void onRelease() {
    item = null;
    JobKt.cancelChildren(lifecycle.getCoroutineContext(), null);
  }
}
