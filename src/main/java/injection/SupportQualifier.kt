package injection

import javax.inject.Qualifier

/**
 * Written for this build (the annotation was missing): marks the fan-support dependency that
 * FanSupportDetailPresenter is given.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SupportQualifier
