package app.di.qualifier

import javax.inject.Qualifier

/**
 * Written for this build (the annotation was missing): marks the GDPR pending-send task that
 * SocialLoginGdprUseCase is given.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class GdprQualifier
