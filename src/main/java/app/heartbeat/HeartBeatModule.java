/*
 * Registers an anonymous HeartBeatResultTypeToken instance as a Firebase component under that
 * type.
 */
package app.heartbeat;

import com.google.firebase.components.Component;

public class HeartBeatModule {

    public static Component<?> provideHeartBeat(){
        return Component.of(new HeartBeatResultTypeToken() {}, HeartBeatResultTypeToken.class);
    }
}
