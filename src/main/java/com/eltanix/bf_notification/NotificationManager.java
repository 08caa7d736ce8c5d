package com.eltanix.bf_notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.error.PlatformError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts system notifications and hands received notifications to the engine. The engine sets the
 * payload keys that a notification's message and sound are looked up by, in priority order.
 */
public class NotificationManager {
    private static final String CHANNEL_ID = "notifications";

    private static ArrayList<String> s_messageKeys = null;
    private static ArrayList<String> s_soundKeys = new ArrayList<>();
    private static final AtomicInteger s_nextNotificationId = new AtomicInteger(1);

    /**
     * Messages are indexed by the error codes: 1 request in flight, 2 not available, 3 no token,
     * 4 no message.
     */
    private static final String[] m_platformErrorMessages =
        "Unknown Error/Request In Flight/Not Available/Token Unavailable/Message Not Found/"
            .split("/");

    public static PlatformError createPlatformError(int error) {
        return new PlatformError("Notification", m_platformErrorMessages[error], error);
    }

    public static PlatformError createPlatformError(int error, String description) {
        return new PlatformError("Notification", m_platformErrorMessages[error] + ": " + description, error);
    }

    public static synchronized ArrayList<String> getMessageKeys() {
        return s_messageKeys;
    }

    public static synchronized void setMessageKeys(String[] messageKeys) {
        s_messageKeys = new ArrayList<>(Arrays.asList(messageKeys));
    }

    public static synchronized ArrayList<String> getSoundKeys() {
        return s_soundKeys;
    }

    public static synchronized void setSoundKeys(String[] soundKeys) {
        s_soundKeys = new ArrayList<>(Arrays.asList(soundKeys));
    }

    public static int getNextNotificationId() {
        return s_nextNotificationId.getAndIncrement();
    }

    /**
     * The intent that opens the app at its launcher, or null when the app has none.
     */
    public static Intent createIntent() {
        Context context = ApplicationContext.getMainApplicationInstance();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Posts a notification showing the messages, one per line, that plays the named raw sound
     * resource (the default sound when none is named) and opens intent when tapped.
     */
    public static void notifyNow(Context context, ArrayList<String> messages, int notificationId, String tag, String soundResourceFileName, Intent intent) {
        android.app.NotificationManager systemManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            systemManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, android.app.NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        String text = String.join("\n", messages);
        builder.setSmallIcon(context.getApplicationInfo().icon)
            .setContentTitle(appName)
            .setContentText(text)
            .setStyle(new android.app.Notification.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (soundResourceFileName == null || soundResourceFileName.isEmpty()) {
            builder.setDefaults(android.app.Notification.DEFAULT_SOUND);
        } else {
            String soundName = soundResourceFileName.contains(".") ? soundResourceFileName.substring(0, soundResourceFileName.lastIndexOf('.')) : soundResourceFileName;
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName));
        }
        systemManager.notify(tag, notificationId, builder.build());
    }

    public static void onNotificationReceived(Notification notification) {
        nativeOnNotificationReceived(notification);
    }

    private static native void nativeOnNotificationReceived(Notification notification);
}
