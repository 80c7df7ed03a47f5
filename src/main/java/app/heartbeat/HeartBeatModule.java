package app.heartbeat;

import w8.c_2;

public class HeartBeatModule {

    public static c_2<?> provideHeartBeat(){
        // The empty braces create a new anonymous subclass of HeartBeatResultTypeToken on each
        // call.
        return c_2.l(new HeartBeatResultTypeToken() {}, HeartBeatResultTypeToken.class);
    }
}
