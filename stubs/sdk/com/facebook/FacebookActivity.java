/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the screen of a login,
 * share or app request, started for a result. It shows the request with buttons to accept
 * (android.R.id.button1) or cancel (android.R.id.button2); accepting submits it to the
 * FacebookService, and the result goes back to the activity that started it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookActivity extends Activity {
    private static final String EXTRA_ACTION = "com.facebook.action";
    private static final String EXTRA_REQUEST = "com.facebook.request";
    private static final String EXTRA_ERROR = "com.facebook.error";

    /**
     * Makes a screen's result, the service's answer when it was accepted.
     */
    public interface ResultFactory<RESULT> {
        RESULT create(Bundle answer);
    }

    public static void start(Activity activity, String action, Bundle request, int requestCode) {
        Intent intent = new Intent(activity, FacebookActivity.class).putExtra(EXTRA_ACTION, action).putExtra(EXTRA_REQUEST, request);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the results of the screens started with requestCode to callback.
     */
    public static <RESULT> void registerCallback(CallbackManager callbackManager, int requestCode, final FacebookCallback<RESULT> callback, final ResultFactory<RESULT> resultFactory) {
        ((CallbackManager.Impl) callbackManager).registerCallback(requestCode, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(resultFactory.create(data.getExtras()));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String action = getIntent().getStringExtra(EXTRA_ACTION);
        final Bundle request = getIntent().getBundleExtra(EXTRA_REQUEST);

        StringBuilder text = new StringBuilder("Facebook " + action);
        for (String key : request.keySet()) {
            if (!"access_token".equals(key)) {
                text.append('\n').append(key).append(": ").append(request.get(key));
            }
        }
        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        message.setText(text);

        Button accept = new Button(this);
        accept.setId(android.R.id.button1);
        accept.setText("Continue");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                try {
                    result.putExtras(FacebookService.submit(action, request));
                } catch (FacebookException e) {
                    result.putExtra(EXTRA_ERROR, e.getMessage());
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        layout.addView(accept);
        layout.addView(cancel);
        setContentView(layout);
    }
}
