/*
 * Assigns the cache and service fields of an already built SupportRepository; the
 * DorvoTorRepository goes into cache. Each call replaces the previous value.
 */
package app.audio.repository;

import com.galtetro.app.data.myivoox.api.SupportService;

import app.audio.download.DorvoTorRepository;


public final class SupportServiceInjector {

    public static void injectDorvoTorRepository(SupportRepository instance, DorvoTorRepository dorvoTorRepository) {
        instance.cache = dorvoTorRepository;
    }

    public static void injectSupportService(SupportRepository instance, SupportService supportService) {
        instance.service = supportService;
    }
}
