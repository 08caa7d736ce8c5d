/*
 * Builds an email in the platform's send chooser for native code and reports back when the chooser
 * closes. Callers set the subject, body, recipients and attachment through the setters, then call
 * send. send stores the native callback handle and, on the main thread, registers this object as a
 * lifecycle listener before starting the chooser for a result. onActivityResult matches the
 * request code, reports whether the user cancelled through nativeEmailComposeDismissed, and
 * unregisters the listener. If there is no main activity, send reports an internal error at once
 * and starts nothing.
 */
package com.eltanix.bf_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.LifecycleListener;
import com.eltanix.bf_core.error.PlatformError;

import java.util.ArrayList;

public class EmailCompose extends LifecycleListener {
    /**
     * Request code that lets onActivityResult pick out the chooser's result from other results
     * delivered to the listener.
     */
    private static final int EMAIL_COMPOSE_RESULT = 19283764;
    /**
     * Handle passed back to native code when the chooser returns; it stays -1 until send stores
     * one.
     */
    private long m_callbackHandle = -1;
    private String m_subject = "";
    private String m_body = "";
    private boolean m_isHTML = false;
    /**
     * Null until the first addToRecipient call; while it is null, send adds no EXTRA_EMAIL.
     */
    private ArrayList<String> m_toRecipients = null;
    private Uri m_attachmentURI = null;

    public void send(long nativeHandle) {
        Activity activity = ApplicationContext.getMainActivityInstance();
        if (activity == null) {
            PlatformError error = UIResponse.createError(UIResponse.INTERNAL_ERROR, "ApplicationContext main activity instance is null.");
            nativeEmailComposeDismissed(false, error, nativeHandle);
            return;
        }
        this.m_callbackHandle = nativeHandle;
        // The fields are read only when this Runnable runs, so setter calls made before that
        // moment are included.
        ApplicationContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                if (EmailCompose.this.m_isHTML) {
                    sendIntent.setType("text/html");
                } else {
                    sendIntent.setType("text/plain");
                }
                if (EmailCompose.this.m_toRecipients != null) {
                    String[] emailArr = new String[EmailCompose.this.m_toRecipients.size()];
                    EmailCompose.this.m_toRecipients.toArray(emailArr);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, emailArr);
                }
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, EmailCompose.this.m_subject);
                // Only an HTML body goes through Html.fromHtml; a plain-text body goes as given.
                sendIntent.putExtra(Intent.EXTRA_TEXT, EmailCompose.this.m_isHTML ? Html.fromHtml(EmailCompose.this.m_body) : EmailCompose.this.m_body);
                if (EmailCompose.this.m_attachmentURI != null) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, EmailCompose.this.m_attachmentURI);
                }
                // Listen for the result of the chooser so the native side can be notified
                ApplicationContext.getLifecycleProvider().addLifecycleListener(EmailCompose.this);
                Intent chooserIntent = Intent.createChooser(sendIntent, "");
                activity.startActivityForResult(chooserIntent, EmailCompose.EMAIL_COMPOSE_RESULT);
            }
        });
    }

    public void setSubject(String subject) {
        this.m_subject = subject;
    }

    public void setPlainTextBody(String body) {
        this.m_body = body;
        this.m_isHTML = false;
    }

    public void setHTMLBody(String body) {
        this.m_body = body;
        this.m_isHTML = true;
    }

    public void setAttachmentURI(Uri attachmentURI) {
        this.m_attachmentURI = attachmentURI;
    }

    public void addToRecipient(String email) {
        if (this.m_toRecipients == null) {
            this.m_toRecipients = new ArrayList<>();
        }
        this.m_toRecipients.add(email);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_CANCELED is reported as not cancelled, and no error
        // object is passed on this path.
        if (requestCode == EMAIL_COMPOSE_RESULT) {
            nativeEmailComposeDismissed(resultCode == Activity.RESULT_CANCELED, null, this.m_callbackHandle);
            ApplicationContext.getLifecycleProvider().removeLifecycleListener(this);
        }
    }

    public static native void nativeEmailComposeDismissed(boolean canceled, PlatformError error, long callbackHandle);
}
