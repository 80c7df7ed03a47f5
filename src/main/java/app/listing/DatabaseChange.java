package app.listing;

/**
 * Marks an ActiveAndroid model whose table changes are announced: AppUtils.notifyContentProviders
 * notifies the content URI of every listed model class that implements it, and the repositories
 * that observe those tables re-query on each change.
 */
public interface DatabaseChange {
}
