package com.priletec.ads;

import com.unity3d.player.UnityPlayer;

/**
 * Sends ad events and the advertising id to the game object of the same name in the Unity scene.
 */
public class AdsCallbackCenter {
    /**
     * Must match the game object's name in the Unity scene; UnitySendMessage finds the receiver by
     * name.
     */
    private static final String GAME_OBJECT = "AdsCallbackCenter";

    public static void sendMessageToEngine(String event) {
        // "OnAdsEvent" and "OnGoogleId" must match method names on that object's script.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdsEvent", event);
    }

    public static void sendGoogleId(String id) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnGoogleId", id);
    }
}
