package app.net.cache;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Holds an OkHttp client and its disk cache. */
public final class OkHttpDiskCache {
  private final Call.Factory callFactory;
  private final Cache cache;

  /** Create instance with a new client whose disk cache uses the given directory and maximum size. */
  public OkHttpDiskCache(File directory, long maxSize) {
    // Both constructors end in the client constructor, so the fields are set in one place only.
    this(buildClient(directory, maxSize));
  }

  private static OkHttpClient buildClient(File directory, long maxSize) {

      return new OkHttpClient.Builder().cache(
              new Cache(directory, maxSize)
      ).build();
  }

  /** Create instance using the supplied client. */
  public OkHttpDiskCache(OkHttpClient client) {
    // The client itself serves as the call factory.
    this.callFactory = client;
    // Taken from the client. With a supplied client that has no cache, this is null.
    this.cache = client.cache();
  }
}
