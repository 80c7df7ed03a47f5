package app.storage2;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fa.i_2;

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

import w8.b0_2;
import w8.c_2;
import w8.e_2;
import w8.r_2;

public class a_2 implements h_2, HeartBeatInfo {
    private final w9.b_2<b_2> a;
    private final Set<f_2> d;
    private final Executor e;
    private final w9.b_2<i_2> c;
    private final Context b;

    private a_2(Context context, String str, Set<f_2> set, w9.b_2<i_2> provider, Executor executor) {
        // Storage is built lazily through the provider, on first get().
        this(() -> {
                return a_2.j(context, str);
            }, set, executor, provider, context);
    }

    /**
     * Registers this class under h_2 and HeartBeatInfo. It needs Context and e_2, takes every f_2
     * as a set plus an optional i_2 provider, and runs on the Executor qualified with v8.a_2.
     */
    public static c_2<a_2> g() {
        b0_2 qualified = b0_2.a(v8.a_2.class, Executor.class);
        return c_2.d(a_2.class, h_2.class, HeartBeatInfo.class).b(r_2.j(Context.class)).b(r_2.j(com.google.firebase.e_2.class)).b(r_2.m(f_2.class)).b(r_2.l(i_2.class)).b(r_2.k(qualified)).f(componentContainer -> {
                return a_2.h(qualified, componentContainer);
            }).d();
    }

    private static a_2 h(b0_2 qualified, e_2 componentContainer) {
        return new a_2(componentContainer.a(Context.class), componentContainer.a(com.google.firebase.e_2.class).n(), componentContainer.f(f_2.class), componentContainer.g(i_2.class), (Executor) componentContainer.e(qualified));
    }

    /**
     * Holds the instance lock so that k() and b(String) cannot touch storage between reading every
     * record with c() and calling b().
     */
    private String i() throws Exception {
        synchronized (this) {
            b_2 heartBeatStorage = this.a.get();
            List<o_2> allHeartBeats = heartBeatStorage.c();
            heartBeatStorage.b();
            // Output before encoding: {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"},
            // with one entry per stored record. An empty store still yields an empty "heartbeats"
            // array.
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
            
            // Flags 11 combine NO_PADDING (1), NO_WRAP (2) and URL_SAFE (8), so the result is one
            // line of URL-safe Base64 without trailing '='.
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
            
            try {
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream);
                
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
                // The gzip stream must close before the Base64 stream so its trailer passes
                // through the encoder. Reversing the order would cut the archive short.
                gzipOutputStream.close();
            } catch (Throwable th3) {
                try {
                    base64OutputStream.close();
                } catch (Throwable th4) {
                    th3.addSuppressed(th4);
                }
                throw th3;
            }
            // Closing flushes the last partial Base64 group. The buffer is complete only after
            // this call.
            base64OutputStream.close();
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static b_2 j(Context context, String str) {
        return new b_2(context, str);
    }

    /**
     * Stores one record stamped with the current time and the string from i_2. It runs under the
     * same lock as i() and b(String).
     */
    private Void k() throws Exception {
        synchronized (this) {
            this.a.get().k(System.currentTimeMillis(), this.c.get().a());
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
        long currentTimeMillis = System.currentTimeMillis();
        b_2 heartBeatStorage = this.a.get();
        // Check and g() run together under the method lock, so two threads cannot both get GLOBAL
        // for the same check.
        if (heartBeatStorage.i(currentTimeMillis)) {
            heartBeatStorage.g();
            return HeartBeatInfo.HeartBeat.GLOBAL;
        }
        return HeartBeatInfo.HeartBeat.NONE;
    }

    public Task<Void> l() {
        // With no f_2 registered, nothing is stored.
        if (this.d.size() <= 0) {
            return Tasks.forResult(null);
        }
        return !UserManagerCompat.isUserUnlocked(this.b) ? Tasks.forResult(null) : Tasks.call(this.e, () -> {
            return a_2.this.k();
        });
    }

    a_2(w9.b_2<b_2> provider, Set<f_2> set, Executor executor, w9.b_2<i_2> provider2, Context context) {
        this.a = provider;
        this.d = set;
        this.e = executor;
        this.c = provider2;
        this.b = context;
    }
}
