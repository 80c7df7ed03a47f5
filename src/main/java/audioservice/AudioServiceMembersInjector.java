/*
 * Writes context and preferences straight into an AudioService's mContext and mPrefs fields;
 * because the two classes sit in different packages, those fields must be public.
 */
package audioservice;

import android.content.Context;

import com.galtetro.app.data.audio.api.AudioService;
import com.galtetro.core.user.UserPreferences;


public final class AudioServiceMembersInjector {

  public static void injectContext(AudioService instance, Context context) {
    instance.mContext = context;
  }

  public static void injectPreferences(AudioService instance, UserPreferences preferences) {
    instance.mPrefs = preferences;
  }
}
