/*
 * Enum singleton factory with no state: create() always returns INSTANCE, and every get() builds a
 * new CommentCache.
 */
package com.galtetro.app.data.comment.cache;

import app.comment.cache.CommentCache;
import dagger.internal.Factory;

public enum CommentCache_Factory implements Factory<CommentCache> {
  INSTANCE;

  @Override
  public CommentCache get() {
    return new CommentCache();
  }

  public static Factory<CommentCache> create() {
    return INSTANCE;
  }
}
