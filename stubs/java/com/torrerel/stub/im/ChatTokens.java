/*
 * Part of the RongCloud IM stand-in (not an SDK class). The backend stand-in's getChatToken.do
 * registers each chat token it issues here with the user id it was issued for; RongIM.connect
 * accepts only registered tokens.
 *
 * The registry is kept in system properties (key "stub.im.token.<token>") rather than in a static
 * map, so the backend and the app share it even when they are loaded by different class loaders
 * (the backend may start outside Robolectric's sandbox).
 */
package com.torrerel.stub.im;

public final class ChatTokens {

    private static final String PREFIX = "stub.im.token.";

    private ChatTokens() {
    }

    public static void register(String token, String userId) {
        if (token != null && userId != null) {
            System.setProperty(PREFIX + token, userId);
        }
    }

    /** The user id the token was issued for, or null for a token nobody issued. */
    public static String userIdFor(String token) {
        return token == null || token.isEmpty() ? null : System.getProperty(PREFIX + token);
    }
}
