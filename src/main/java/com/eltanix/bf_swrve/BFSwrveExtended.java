/*
 * Extends the Swrve SDK class so in-app messages are shown through its own runnable and their
 * custom-button links reach native code. The constructor routes custom button actions to an
 * ACTION_VIEW intent and posts each incoming message to BFDisplayMessageRunnable on the UI thread.
 * That runnable builds a dialog when none is showing, tells the lifecycle provider the app is
 * paused while it is open, and stores the custom actions of the format matching the device
 * orientation in deepLinkStrings. Dismissing the message, by a Dismiss button or by
 * dismissInAppMessage, turns those strings into DeepLinkData and passes them to
 * nativeMessageDismissedCallback.
 */
package com.eltanix.bf_swrve;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.DeepLinkData;
import com.eltanix.bf_core.debug.BFSDebug;
import com.swrve.sdk.Swrve;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.messaging.ISwrveCustomButtonListener;
import com.swrve.sdk.messaging.ISwrveMessageListener;
import com.swrve.sdk.messaging.SwrveActionType;
import com.swrve.sdk.messaging.SwrveButton;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveMessageFormat;
import com.swrve.sdk.messaging.SwrveOrientation;
import com.swrve.sdk.messaging.view.SwrveDialog;
import com.swrve.sdk.messaging.view.SwrveMessageView;
import com.swrve.sdk.messaging.view.SwrveMessageViewBuildException;
import com.swrve.sdk.messaging.view.SwrveMessageViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// internal class used to extend functionality
public class BFSwrveExtended extends Swrve {
  /**
   * Custom actions of the last message handled by BFDisplayMessageRunnable; not cleared on
   * dismissal, so a later dismiss reports the same list.
   */
  private String[] deepLinkStrings = null;

  public BFSwrveExtended(Context context, int appId, String apiKey, SwrveConfig config) {
    super(context, appId, apiKey, config);
    setCustomButtonListener(new ISwrveCustomButtonListener() {
      @Override
      public void onAction(String customAction) {
        try {
          // The action string is parsed as a URI and opened with ACTION_VIEW; a failure, such as
          // no app handling the URI, is caught and logged instead of reaching the SDK.
          ApplicationContext.getMainActivityInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customAction)));
        }
        catch (Exception e) {
          BFSDebug.e("ISwrveCustomButtonListener.onAction()", e);
        }
      }
    });

    setMessageListener(new ISwrveMessageListener() {
      @Override
      public void onMessage(SwrveMessage message, boolean firstTime) {
        // activityContext is a weak reference held by the base class; a null reference or a
        // collected activity means the message is not shown.
        if (null == activityContext) {
          return;
        }
        Activity activity = activityContext.get();
        if (activity == null) {
          BFSDebug.e("ISwrveMessageListener.onMessage()");
          return;
        }
        // Dialog creation touches views, so it is posted to the activity's UI thread; this
        // instance becomes the runnable's sdk field.
        activity.runOnUiThread(new BFDisplayMessageRunnable(BFSwrveExtended.this, activity, message, firstTime));
      }
    });
  }

  /**
   * With null nothing reaches native code; an empty array still triggers the callback with zero
   * entries. Each string becomes one DeepLinkData, in the same order.
   */
  private static void MessageDismissedCallback(String[] deepLinkStrings) {
    if (deepLinkStrings == null)
      return;

    ArrayList<DeepLinkData> deepLinkDatas = new ArrayList<>();
    for (String deepLinkString : deepLinkStrings) {
      Uri uri = Uri.parse(deepLinkString);
      DeepLinkData deepLinkData = new DeepLinkData(uri);
      deepLinkDatas.add(deepLinkData);
    }
    nativeMessageDismissedCallback(deepLinkDatas.toArray(new DeepLinkData[deepLinkDatas.size()]));
  }

  // Stores a "google" push token and queues updated device info
  public void setPushToken(String token, String tokenType) {
    // Only a non-null token of type "google" is stored; any other type is ignored without notice.
    if (token != null && tokenType != null && "google".equals(tokenType)) {
      // Cache push token and app version
      registrationId = token;
      if (null != qaUser) {
        qaUser.updateDeviceInfo();
      }
      // Both values are written and flushed to shared storage at once.
      cachedLocalStorage.setAndFlushSharedEntry("RegistrationId", registrationId);
      cachedLocalStorage.setAndFlushSharedEntry("AppVersion", appVersion);

      queueDeviceInfoNow(true);
    }
  }

  @Override
  protected void afterBind() {
    // nothing to do after binding
  }

  @Override
  public void onResume(Activity activity) {
    super.onResume(activity);

    // bind the QA user to services after the base class has resumed
    if (null != qaUser) {
      qaUser.bindToServices();
    }
  }

  @Override
  public void processIntent(Intent intent) {
    // temporarily set a placeholder sender id while the base class processes the intent
    config.setSenderId("invalid");

    // The base class sees the placeholder only during this call; null is restored right after,
    // matching the sender id set in getSwrveConfig.
    super.processIntent(intent);

    config.setSenderId(null);
  }

  public void dismissInAppMessage() {
    // Removes the dialog for the activity the weak reference holds, then reports the stored deep
    // links whether or not a dialog was showing.
    removeCurrentDialog(activityContext.get());
    MessageDismissedCallback(deepLinkStrings);
  }

  @Override
  public void buttonWasPressedByUser(SwrveButton button) {
    try {
      // Only Dismiss buttons report deep links, and they do so before the base handling runs.
      if (SwrveActionType.Dismiss == button.getActionType())
        MessageDismissedCallback(deepLinkStrings);

      _buttonWasPressedByUser(button);
    } catch (Exception e) {
      // Any exception, including one from the native report, is logged and not rethrown.
      Log.e("SwrveSDK", "Exception thrown in Swrve SDK", e);
    }
  }

  /**
   * Implemented in native code; receives one DeepLinkData per custom action.
   */
  private static native void nativeMessageDismissedCallback(DeepLinkData[] deepLinkDatas);

  /*
  * Handles the building of the message and displaying of the dialog.
  */
  protected class BFDisplayMessageRunnable implements Runnable {
    /**
     * In the only construction shown this is BFSwrveExtended.this, so sdk.currentDialog and
     * BFSwrveExtended.this.currentDialog are the same field.
     */
    private BFSwrveExtended sdk;
    private Activity activity;
    private SwrveMessage message;
    private boolean firstTime;

    public BFDisplayMessageRunnable(BFSwrveExtended sdk, Activity activity, SwrveMessage message, boolean firstTime) {
      this.sdk = sdk;
      this.activity = activity;
      this.message = message;
      this.firstTime = firstTime;
    }

    @Override
    public void run() {
      try {
        Log.d("SwrveSDK", "Called show dialog");
        SwrveDialog currentDialog = null == BFSwrveExtended.this.currentDialog ? null : BFSwrveExtended.this.currentDialog.get();
        // A new dialog is built only when there is none or it is no longer showing; otherwise the
        // message is not displayed, though its deep links are still collected below.
        if (currentDialog == null || !currentDialog.isShowing()) {
          SwrveOrientation deviceOrientation = BFSwrveExtended.this.getDeviceOrientation();

          Log.d("SwrveSDK", "Trying to show dialog with orientation " + deviceOrientation);

          // Create view from template
          SwrveMessageView view = SwrveMessageViewFactory.getInstance().buildLayout(activity, message, deviceOrientation, BFSwrveExtended.this.previousOrientation,
                  BFSwrveExtended.this.installButtonListener, BFSwrveExtended.this.customButtonListener, firstTime, BFSwrveExtended.this.config.getMinSampleSize());
          // A layout failure above skips the dialog and the deep-link collection and lands in the
          // SwrveMessageViewBuildException handler.
          SwrveDialog dialog = new SwrveDialog(activity, message, view, true);
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              // Clears the reference only when it still points at this dialog, so dismissing an
              // older dialog cannot drop a newer one.
              if (BFSwrveExtended.this.currentDialog != null) {
                SwrveDialog refDialog = BFSwrveExtended.this.currentDialog.get();
                if (refDialog == dialog) {
                  BFSwrveExtended.this.currentDialog = null;
                }
              }

              // tell the lifecycle provider the app is no longer paused by the dialog
              ApplicationContext.getLifecycleProvider().onApplicationPause(false);
            }
          });
          BFSwrveExtended.this.saveCurrentOrientation(activity);
          // With a dialog listener set, the dialog is handed to it; it is not stored in
          // currentDialog, not shown here, and no pause is reported.
          if (BFSwrveExtended.this.dialogListener != null) {
            BFSwrveExtended.this.dialogListener.onDialog(dialog);
          } else {
            sdk.currentDialog = new WeakReference<>(dialog);
            dialog.show();

            // tell the lifecycle provider the app is paused while the dialog is shown
            ApplicationContext.getLifecycleProvider().onApplicationPause(true);
          }
        }
        // collect the custom button actions of the format matching the device orientation
        for (SwrveMessageFormat format : message.getFormats()) {
          // Only the first format whose orientation matches the device is used; if none matches,
          // deepLinkStrings keeps the previous message's list.
          if (BFSwrveExtended.this.getDeviceOrientation() != format.getOrientation()) {
            continue;
          }
          List<SwrveButton> buttons = format.getButtons();
          ArrayList<String> deepLinkStringsList = new ArrayList<>();
          for (SwrveButton button : buttons) {
            // Only Custom buttons contribute, so a format with none yields an empty array, which
            // still makes the dismiss callback run.
            if (SwrveActionType.Custom == button.getActionType()) {
              deepLinkStringsList.add(button.getAction());
            }
          }
          sdk.deepLinkStrings = deepLinkStringsList.toArray(new String[deepLinkStringsList.size()]);
          break;
        }
        // Drops the runnable's references on the success path so it no longer keeps the activity
        // or message reachable; the exception paths keep them.
        activity = null;
        sdk = null;
        message = null;
      } catch (SwrveMessageViewBuildException exLayout) {
        // A layout failure is queued as an event named Swrve.Messages.view_failed with the
        // exception message as its reason; other exceptions are only logged.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("name", "Swrve.Messages.view_failed");
        Map<String, String> errReason = new HashMap<String, String>();
        errReason.put("reason", exLayout.getMessage());
        BFSwrveExtended.this.queueEvent("event", parameters, errReason);

        Log.d("SwrveSDK", "Couldn't create a SwrveMessageView", exLayout);
      } catch (Exception exOther) {
        Log.d("SwrveSDK", "Couldn't create a SwrveMessageView", exOther);
      }
    }
  }
}
