package app.config

/**
 * The configuration a list screen (app.home3.BaseListFragment) creates for itself through
 * createViewConfig; the screens that need none keep the base's null.
 */
interface ViewConfig
