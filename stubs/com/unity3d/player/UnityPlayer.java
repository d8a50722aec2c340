// Stand-in for Unity's engine class, which is not rebuilt: only what the plug-in calls.
// UnitySendMessage keeps the last message so that the start example and the tests can read it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
    public static String[] lastMessage;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity's UnitySendMessage delivers the message to the named GameObject's method. This
        // stub calls nothing and only stores the three strings, replacing the last message.
        lastMessage = new String[] {gameObject, method, message};
    }
}
