/*
 * Stand-in for the device-security SDK (net.security.device.api), which no registry serves: init
 * answers 10000 and the session is a fresh token. Only the members that the app calls.
 */
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

public class SecurityDevice {

    public static final int SUCCESS = 10000;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private boolean initialized;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        initialized = true;
        listener.onInitFinish(SUCCESS);
    }

    /** A session token for this device; code 10000 once init has run. */
    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        session.code = initialized ? SUCCESS : -1;
        session.session = initialized ? UUID.randomUUID().toString() : null;
        return session;
    }
}
