/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): app events go to the
 * service's event log with their parameters and whether event and data usage is limited.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.FacebookService;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String m_applicationId;

    private AppEventsLogger(String applicationId) {
        m_applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(FacebookSdk.getApplicationId());
    }

    /**
     * Only logs the activation event and ignores the application, unlike the SDK, which also
     * starts tracking the app's activity lifecycle for sessions.
     */
    public static void activateApp(Application application, String applicationId) {
        log(applicationId, "fb_mobile_activate_app", null, null);
    }

    /**
     * The app has gone to the background.
     */
    public static void onContextStop() {
        // Logs a deactivation event, unlike the SDK, where this call saves events not yet sent to
        // disk.
        log(FacebookSdk.getApplicationId(), "fb_mobile_deactivate_app", null, null);
    }

    public void logEvent(String eventName) {
        log(m_applicationId, eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(m_applicationId, eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        log(m_applicationId, eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(m_applicationId, eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logPurchase(purchaseAmount, currency, new Bundle());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle purchase = new Bundle(parameters);
        purchase.putString("fb_currency", currency.getCurrencyCode());
        log(m_applicationId, "fb_mobile_purchase", purchaseAmount.doubleValue(), purchase);
    }

    private static void log(String applicationId, String eventName, Double valueToSum, Bundle parameters) {
        Context context = FacebookSdk.getApplicationContext();
        FacebookService.logAppEvent(applicationId, eventName, valueToSum, parameters, FacebookSdk.getLimitEventAndDataUsage(context));
    }
}
