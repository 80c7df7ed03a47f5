/*
 * Keeps per-session Crashlytics metadata in memory and saves changes through MetadataFileStore on
 * the background worker. The metadata is a user ID plus custom and internal key-value maps. Each
 * value sits in an AtomicMarkableReference whose mark means "changed but not yet written." Setters
 * set the mark and schedule a task; the task clears the mark under a lock and then writes outside
 * it. As a result, repeated changes collapse into fewer writes. create() loads previously saved
 * values, while the constructor starts empty.
 */
package metadata;

import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.crashlytics.internal.common.CrashlyticsBackgroundWorker;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import persistence.FileStore;

public class UserMetadata {

    private final MetadataStore customStore;
    private final MetadataStore internalStore;
    private final MetadataFileStore fileStore;
    /**
     * Starts as null and unmarked; the mark is true only while a new user ID is waiting to be
     * saved.
     */
    private final AtomicMarkableReference<String> userIdRef;
    private final String sessionId;

    private final CrashlyticsBackgroundWorker backgroundTasks;

    public UserMetadata(String sessionId, FileStore fileStore, CrashlyticsBackgroundWorker backgroundTasks) {
        this.customStore = new MetadataStore(false);
        this.internalStore = new MetadataStore(true);
        this.userIdRef = new AtomicMarkableReference<>(null, false);
        this.sessionId = sessionId;
        this.fileStore = new MetadataFileStore(fileStore);
        this.backgroundTasks = backgroundTasks;
    }

    public static UserMetadata create(String sessionId, FileStore fileStore, CrashlyticsBackgroundWorker backgroundTasks) {
        MetadataFileStore metadataFileStore = new MetadataFileStore(fileStore);
        UserMetadata userMetadata = new UserMetadata(sessionId, fileStore, backgroundTasks);
        // Loaded data is stored without setting any mark, so reading existing files never
        // schedules a write back.
        userMetadata.customStore.markedStore.getReference().setKeys(metadataFileStore.readKeyData(sessionId, false));
        userMetadata.internalStore.markedStore.getReference().setKeys(metadataFileStore.readKeyData(sessionId, true));
        userMetadata.userIdRef.set(metadataFileStore.readUserId(sessionId), false);
        return userMetadata;
    }

    public static String loadUserId(String sessionId, FileStore fileStore) {
        return new MetadataFileStore(fileStore).readUserId(sessionId);
    }

    public Map<String, String> getCustomKeys() {
        return customStore.getKeys();
    }

    public Map<String, String> getInternalKeys() {
        return internalStore.getKeys();
    }

    public String getUserId() {
        return userIdRef.getReference();
    }

    public boolean setCustomKey(String key, String value) {
        return customStore.setKey(key, value);
    }

    public void setUserId(String newUserId) {
        // The limit 1024 is passed to sanitizeString, and the returned value, not the raw
        // argument, is compared and stored.
        String truncatedUserId = MetadataMap.sanitizeString(newUserId, 1024);
        synchronized (userIdRef) {
            // Nothing to do when the value is unchanged
            if (CommonUtils.nullSafeEquals(truncatedUserId, userIdRef.getReference())) {
                return;
            }
            userIdRef.set(truncatedUserId, true);
        }
        // Persist the new value in the background
        backgroundTasks.submit(this::runPersistTask);
    }

    private Object runPersistTask() throws Exception {
        persistUserIdIfMarked();
        return null;
    }

    private void persistUserIdIfMarked() {
        String userId = null;
        // Example: calling setUserId("a") and then setUserId("b") before the worker runs submits
        // two tasks. The first writes "b" and clears the mark; the second finds no mark and
        // returns.
        synchronized (userIdRef) {
            if (userIdRef.isMarked()) {
                userId = getUserId();
                userIdRef.set(userId, false);
            } else {
                return;
            }
        }
        // The file write happens outside the lock, so setters do not wait on disk I/O.
        fileStore.writeUserId(sessionId, userId);
    }

    private class MetadataStore {

        final AtomicMarkableReference<MetadataMap> markedStore;
        private final AtomicReference<Callable<Void>> pendingCallable;
        private final boolean internal;

        public MetadataStore(boolean internal) {
            pendingCallable = new AtomicReference<>(null);
            this.internal = internal;
            // Both stores pass 64 as the first MetadataMap argument; internal stores pass 8192 as
            // the second and custom stores pass 1024.
            MetadataMap metadataMap = new MetadataMap(64, internal ? 8192 : 1024);
            markedStore = new AtomicMarkableReference<>(metadataMap, false);
        }

        private Void flushCallback() throws Exception {
            // Clearing pendingCallable before writing lets a setKey that arrives during the write
            // schedule another task, so that change is not lost.
            pendingCallable.set(null);
            writeIfMarked();
            return null;
        }

        // Schedules a write only when none is pending yet
        private void scheduleWrite() {
            Callable<Void> nextCallable = this::flushCallback;
            // Example: three setKey calls before the worker runs submit a single task, which
            // writes all three keys in one snapshot.
            if (pendingCallable.compareAndSet(null, nextCallable)) {
                backgroundTasks.submit(nextCallable);
            }
        }

        private void writeIfMarked() {
            Map<String, String> metadata = null;
            // Locks on the store, as setKey does, so a key change cannot slip between reading the
            // keys and clearing the mark.
            synchronized (this) {
                if (markedStore.isMarked()) {
                    metadata = markedStore.getReference().getKeys();
                    AtomicMarkableReference<MetadataMap> reference = markedStore;
                    reference.set(reference.getReference(), false);
                } else {
                    return;
                }
            }
            fileStore.writeKeyData(sessionId, metadata, internal);
        }

        public Map<String, String> getKeys() {
            return markedStore.getReference().getKeys();
        }

        public boolean setKey(String key, String value) {
            synchronized (this) {
                // When MetadataMap.setKey returns false, the mark stays unchanged, nothing is
                // scheduled, and false is returned to the caller.
                if (!markedStore.getReference().setKey(key, value)) {
                    return false;
                }
                AtomicMarkableReference<MetadataMap> reference = markedStore;
                reference.set(reference.getReference(), true);
            }
            // Called after leaving the lock; the background task later takes the same lock in
            // writeIfMarked.
            scheduleWrite();
            return true;
        }

    }
}
