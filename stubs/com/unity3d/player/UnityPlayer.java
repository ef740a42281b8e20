// Stand-in for Unity's UnityPlayer (the Unity engine is a host program, not rebuilt here).
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game activity and takes the messages Java sends to Unity's GameObjects: each one is
 * printed on standard output and kept in {@link #messages} for a test or the launcher to read.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, as "object.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Unity delivers this to the named GameObject's method; here nothing receives it.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
