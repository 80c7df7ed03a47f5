/*
 * Boxed constants for shared settings; DEFAULT_ENABLED simply mirrors ENABLED_BY_DEFAULT, so both
 * are false.
 */
package app.di3;

public final class AppConstants {

  public static final Boolean ENABLED_BY_DEFAULT = false;
  public static final Integer MAX_THREADS = 15;
  public static final Integer RETRY_LIMIT = 2;

  public static final Boolean DEFAULT_ENABLED = ENABLED_BY_DEFAULT;
}
