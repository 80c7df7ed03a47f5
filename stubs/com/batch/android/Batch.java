/*
 * Stand-in for the Batch push SDK's Batch class (com.batch.android:batch-sdk is not served by
 * any registry; own code). No push service is reached: the opt-out choice is kept in the app's
 * SharedPreferences, profile/user attributes, the identified user and tracked events are kept in
 * memory (Profile.attributes(), Profile.events()), and in-app messages are not shown.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.batch.android.l.a.BatchMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Batch {
    private Batch() {
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("batch_stub", Context.MODE_PRIVATE);
    }

    /**
     * Does nothing in this stub; the Batch SDK starts its session for the activity here.
     */
    public static void onStart(Activity activity) {
    }

    public static void optIn(Context context) {
        prefs(context).edit().putBoolean("optedOut", false).apply();
    }

    public static void optOut(Context context) {
        prefs(context).edit().putBoolean("optedOut", true).apply();
    }

    public static boolean isOptedOut(Context context) {
        return prefs(context).getBoolean("optedOut", false);
    }

    /**
     * Both service hooks do nothing in this stub, whereas the Batch SDK starts and stops itself
     * for the service in them.
     */
    public static void onServiceCreate(Context context, boolean foreground) {
    }

    public static void onServiceDestroy(Context context) {
    }

    /** Edits the attributes kept for the user; save() applies the edits. */
    public static class AttributesEditor {
        private final List<Runnable> edits = new ArrayList<>();

        public AttributesEditor setAttribute(String key, Object value) {
            edits.add(() -> Profile.ATTRIBUTES.put(key, value));
            return this;
        }

        public AttributesEditor removeAttribute(String key) {
            edits.add(() -> Profile.ATTRIBUTES.remove(key));
            return this;
        }

        public AttributesEditor addToArray(String key, String value) {
            return addToArray(key, Collections.singletonList(value));
        }

        @SuppressWarnings("unchecked")
        public AttributesEditor addToArray(String key, List<String> values) {
            edits.add(() -> {
                Object old = Profile.ATTRIBUTES.get(key);
                Set<String> set = old instanceof Set ? (Set<String>) old : new LinkedHashSet<>();
                set.addAll(values);
                Profile.ATTRIBUTES.put(key, set);
            });
            return this;
        }

        public AttributesEditor removeFromArray(String key, String value) {
            edits.add(() -> {
                Object old = Profile.ATTRIBUTES.get(key);
                if (old instanceof Set) ((Set<?>) old).remove(value);
            });
            return this;
        }

        public void save() {
            synchronized (Profile.ATTRIBUTES) {
                for (Runnable edit : edits) edit.run();
            }
            edits.clear();
        }
    }

    public static final class Profile {
        static final Map<String, Object> ATTRIBUTES = Collections.synchronizedMap(new LinkedHashMap<>());
        private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
        private static String userId;

        private Profile() {
        }

        public static AttributesEditor editor() {
            return new AttributesEditor();
        }

        public static void identify(String id) {
            userId = id;
        }

        /**
         * The attributes argument is ignored and only the event name is kept, whereas the Batch
         * SDK records the attributes with the event.
         */
        public static void trackEvent(String event, BatchEventAttributes attributes) {
            EVENTS.add(event);
        }

        public static String identifier() {
            return userId;
        }

        public static Map<String, Object> attributes() {
            return ATTRIBUTES;
        }

        public static List<String> events() {
            return EVENTS;
        }
    }

    public static final class User {
        private User() {
        }

        public static AttributesEditor editor() {
            return new AttributesEditor();
        }
    }

    public static final class Messaging {
        private static boolean doNotDisturb;

        private Messaging() {
        }

        /** In-app messages come from Batch's servers, which are not reached: nothing is shown. */
        public static void show(Context context, BatchMessage message) {
        }

        /**
         * The flag is only stored here and nothing reads it; in the Batch SDK, while it is on,
         * messages are held back instead of shown.
         */
        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturb = enabled;
        }
    }

    public static final class Push {
        private Push() {
        }

        /** Copies the Batch data of a push (its "batchPushPayload" extra) into an intent. */
        public static void appendBatchData(Bundle pushExtras, Intent intent) {
            if (pushExtras != null && pushExtras.containsKey(BatchPushPayload.EXTRA)) {
                intent.putExtra(BatchPushPayload.EXTRA, pushExtras.getBundle(BatchPushPayload.EXTRA));
            }
        }
    }
}
