/*
 * Stand-in for the engine's native side (the host program, not rebuilt): Facebook's callbacks.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_facebook.Facebook;
import com.eltanix.bf_facebook.Person;
import com.eltanix.bf_facebook.PersonExtended;
import com.eltanix.bf_facebook.Score;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Facebook.class)
public class ShadowFacebook {
    @Implementation
    protected static void nativeLoginCallback(PlatformError error, long handle) {
        Engine.received("nativeLoginCallback", error, handle);
    }

    @Implementation
    protected static void nativeLoadMeCallback(PlatformError error, Person person, PersonExtended personExtended, long handle) {
        Engine.received("nativeLoadMeCallback", error, person, personExtended, handle);
    }

    @Implementation
    protected static void nativeResponseCallback(PlatformError error, long handle) {
        Engine.received("nativeResponseCallback", error, handle);
    }

    @Implementation
    protected static void nativeLoadFriendPhotoCallback(PlatformError error, byte[] photoData, long handle) {
        Engine.received("nativeLoadFriendPhotoCallback", error, photoData, handle);
    }

    @Implementation
    protected static void nativeLoadScoreCallback(PlatformError error, long score, long handle) {
        Engine.received("nativeLoadScoreCallback", error, score, handle);
    }

    @Implementation
    protected static void nativeExecuteGraphActionCallback(PlatformError error, long handle) {
        Engine.received("nativeExecuteGraphActionCallback", error, handle);
    }

    @Implementation
    protected static void nativeLoadFriendScoresCallback(PlatformError error, Score[] scores, long handle) {
        Engine.received("nativeLoadFriendScoresCallback", error, scores, handle);
    }

    @Implementation
    protected static void nativeLoadFriendsCallback(PlatformError error, Person[] friends, long handle) {
        Engine.received("nativeLoadFriendsCallback", error, friends, handle);
    }

    @Implementation
    protected static void nativeSDKInitializedCallback() {
        Engine.received("nativeSDKInitializedCallback");
    }
}
