package androidx.media;

import android.support.v4.media.MediaBrowserCompat;
import java.util.List;

/**
 * The start command's car: the result of its browse, as the library's connection keeps it for the car
 * (Result's constructor and its send hook are the library's package's own).
 */
public class CarResult extends MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> {
  public List<MediaBrowserCompat.MediaItem> items;

  public CarResult() {
    super("car");
  }

  @Override
  void onResultSent(List<MediaBrowserCompat.MediaItem> result) {
    items = result;
  }
}
