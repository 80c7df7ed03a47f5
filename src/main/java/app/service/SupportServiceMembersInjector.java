/*
 * Fills the context and prefs fields of an existing SupportService through two setters. They write
 * separate fields, so either may run first.
 */
package app.service;

import android.content.Context;

import com.galtetro.app.data.myivoox.api.SupportService;
import com.galtetro.core.user.UserPreferences;


public final class SupportServiceMembersInjector {
    public static void injectContext(SupportService instance, Context context) {
        instance.context = context;
    }

    public static void injectPreferences(SupportService instance, UserPreferences prefs) {
        instance.prefs = prefs;
    }
}
