/*
 * Stand-in for the device-security SDK (net.security.device.api), which no registry serves: init
 * answers 10000 and the session is a fresh token. Only the members that the app calls.
 */
package net.security.device.api;

public class SecuritySession {

    public int code;
    public String session;
}
