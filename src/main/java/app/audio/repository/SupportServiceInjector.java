package app.audio.repository;

import com.galtetro.app.data.myivoox.api.SupportService;

import app.audio.download.DorvoTorRepository;


/**
 * Sets fields on an existing SupportRepository; each call overwrites the previous field value.
 */
public final class SupportServiceInjector {

    public static void injectHelper(SupportRepository instance, DorvoTorRepository helper) {
        instance.cache = helper;
    }

    public static void injectSupportService(SupportRepository instance, SupportService supportService) {
        instance.service = supportService;
    }
}
