/*
 * Stores timestamped entries and turns them into one compressed string, and g() registers the
 * class as a component. l() requires a non-empty f_2 set and an unlocked user, then runs k() on
 * executor e to store the current time with the user-agent string. a() runs i() on the same
 * executor, which reads every stored entry, calls b() on the storage and returns the entries as
 * gzip-compressed, Base64-encoded JSON. i(), k() and b(String) all touch storage under this
 * object's monitor. When the object is built through g(), each get() on field a constructs a new
 * b_2 from the context and persistence key.
 */
package app.storage2;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.heartbeat.f_2;
import app.heartbeat.h_2;
import app.heartbeat.o_2;

import com.google.firebase.components.Qualified;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class a_2 implements h_2, HeartBeatInfo {
    /**
     * Supplies the b_2 used by i(), k() and b(String); each of them calls get() once per call and
     * uses that one object throughout.
     */
    private final com.google.firebase.inject.Provider<b_2> a;
    /**
     * Only its size is read: with no f_2 registered, l() never touches storage.
     */
    private final Set<f_2> d;
    private final Executor e;
    /**
     * Read only in k(), for the user-agent string stored with each entry.
     */
    private final com.google.firebase.inject.Provider<UserAgentPublisher> c;
    /**
     * Used only for the unlock checks in a() and l().
     */
    private final Context b;

    private a_2(Context context, String str, Set<f_2> set, com.google.firebase.inject.Provider<UserAgentPublisher> provider, Executor executor) {
        // Through this path the provider is a lambda, so every get() constructs a new b_2 from the
        // same context and key instead of returning a shared one.
        this(() -> {
                return a_2.j(context, str);
            }, set, executor, provider, context);
    }

    /**
     * Registers this class under h_2 and HeartBeatInfo. It needs Context and ComponentContainer, takes every f_2
     * as a set plus an optional UserAgentPublisher provider, and runs on the Executor qualified with com.google.firebase.annotations.concurrent.Background.
     */
    public static Component<a_2> g() {
        Qualified qualified = Qualified.qualified(com.google.firebase.annotations.concurrent.Background.class, Executor.class);
        return Component.builder(a_2.class, h_2.class, HeartBeatInfo.class).add(Dependency.required(Context.class)).add(Dependency.required(com.google.firebase.FirebaseApp.class)).add(Dependency.setOf(f_2.class)).add(Dependency.optionalProvider(UserAgentPublisher.class)).add(Dependency.required(qualified)).factory(componentContainer -> {
                return a_2.h(qualified, componentContainer);
            }).build();
    }

    private static a_2 h(Qualified qualified, ComponentContainer componentContainer) {
        // The app's persistence key becomes the str argument that j() passes to b_2.
        return new a_2(componentContainer.get(Context.class), componentContainer.get(com.google.firebase.FirebaseApp.class).getPersistenceKey(), componentContainer.setOf(f_2.class), componentContainer.getProvider(UserAgentPublisher.class), (Executor) componentContainer.get(qualified));
    }

    private String i() throws Exception {
        synchronized (this) {
            b_2 heartBeatStorage = this.a.get();
            // Reading with c() and calling b() inside one lock keeps a concurrent k() or b(String)
            // from running between the two calls.
            List<o_2> allHeartBeats = heartBeatStorage.c();
            heartBeatStorage.b();
            // Each o_2 becomes {"agent": c(), "dates": [values of b()]}, so an empty list still
            // yields {"heartbeats":[],"version":"2"}.
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < allHeartBeats.size(); i++) {
                o_2 heartBeatResult = allHeartBeats.get(i);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("agent", heartBeatResult.c());
                jSONObject.put("dates", new JSONArray(heartBeatResult.b()));
                jSONArray.put(jSONObject);
            }

            JSONObject jSONObject = new JSONObject();
            jSONObject.put("heartbeats", jSONArray);
            jSONObject.put("version", "2");
            
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            // Bytes flow from JSON text through gzip and Base64 into the byte array, and the flag
            // value is passed to Base64OutputStream as given.
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
            
            try {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream);
                
                // The nested try blocks close both streams on failure, attach any close error as
                // suppressed, and rethrow the first error.
                try {
                    gzipOutputStream.write(jSONObject.toString().getBytes("UTF-8"));

                } catch (Throwable th) {
                    try {
                        gzipOutputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                // Closing gzip writes its trailer into the Base64 stream, and closing that stream
                // flushes the last encoded characters, so reading the buffer before both closes
                // would return truncated output.
                gzipOutputStream.close();
            } catch (Throwable th3) {
                try {
                    base64OutputStream.close();
                } catch (Throwable th4) {
                    th3.addSuppressed(th4);
                }
                throw th3;
            }
            base64OutputStream.close();
            // Base64 output uses only ASCII characters, so decoding the bytes as UTF-8 gives the
            // same text.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static b_2 j(Context context, String str) {
        return new b_2(context, str);
    }

    /**
     * Stores one record stamped with the current time and the string from UserAgentPublisher. It runs under the
     * same lock as i() and b(String).
     */
    private Void k() throws Exception {
        synchronized (this) {
            // An exception from either provider or from storage makes the Task returned by l()
            // fail.
            this.a.get().k(System.currentTimeMillis(), this.c.get().getUserAgent());
            return null;
        }
    }

    @Override
    public Task<String> a() {
        // When UserManagerCompat.isUserUnlocked(context) is false, the result is "" and storage is never read.
        return !UserManagerCompat.isUserUnlocked(this.b) ? Tasks.forResult("") : Tasks.call(this.e, () -> {
            return a_2.this.i();
        });
    }

    @Override
    public synchronized HeartBeatInfo.HeartBeat b(String str) {
        // Returns GLOBAL only when i(now) on the storage is true, and in that case calls g()
        // first; otherwise it returns NONE with no further storage call.
        long currentTimeMillis = System.currentTimeMillis();
        b_2 heartBeatStorage = this.a.get();
        if (heartBeatStorage.i(currentTimeMillis)) {
            heartBeatStorage.g();
            return HeartBeatInfo.HeartBeat.GLOBAL;
        }
        return HeartBeatInfo.HeartBeat.NONE;
    }

    public Task<Void> l() {
        // The size check comes before the unlock check, so an empty f_2 set finishes at once even
        // for a locked user; both early exits give a Task already completed with null.
        if (this.d.size() <= 0) {
            return Tasks.forResult(null);
        }
        return !UserManagerCompat.isUserUnlocked(this.b) ? Tasks.forResult(null) : Tasks.call(this.e, () -> {
            return a_2.this.k();
        });
    }

    a_2(com.google.firebase.inject.Provider<b_2> provider, Set<f_2> set, Executor executor, com.google.firebase.inject.Provider<UserAgentPublisher> provider2, Context context) {
        this.a = provider;
        this.d = set;
        this.e = executor;
        this.c = provider2;
        this.b = context;
    }
}
