/*
 * Bridges native code to the Facebook Android SDK: each request method takes a native handle, runs
 * a login, Graph API call, share or request dialog, and reports the outcome by calling the
 * matching static native callback with a PlatformError (null on success) and that handle. Calls
 * that need extra permissions hand a PermissionAction to getPermissions, which runs it at once or
 * stores it in m_permissionAction and starts a login; the single login callback from
 * setUpCallbacks then resumes it through finishPermissionAction. Login, link sharing and app
 * requests also reserve m_handle and are refused with RequestInFlight when that fails; their SDK
 * callbacks read the handle back from it, while other requests keep their handle in closures.
 * Dialog and login results reach their callbacks only through onActivityResult feeding the shared
 * CallbackManager, and the analytics methods rely on enable having created the AppEventsLogger.
 */
package com.eltanix.bf_facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.DeepLinkData;
import com.eltanix.bf_core.application.LifecycleListener;
import com.eltanix.bf_core.debug.BFSDebug;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_core.jni.NativeHandle;
import com.eltanix.bf_core.utility.BundleToJson;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance registers itself with the lifecycle provider when constructed, so enable, disable
 * and the activity callbacks below are driven from outside. Most public methods are entry points
 * for native code and answer through the native callbacks declared below.
 */
@SuppressLint("unused")
public class Facebook extends LifecycleListener
{
    /**
     * Permission names handed to LoginManager. publish_actions also decides which login call
     * getPermissions makes, and it is the permission required before posting or deleting scores
     * and before silent sharing.
     */
    private static final String UserBirthdayPermission = "user_birthday";
    private static final String UserFriendsPermission = "user_friends";
    private static final String PublishPermission = "publish_actions";
    /**
     * Graph parameter key and the field list for the current-user request in loadMe. The birthday
     * field is appended only when m_queryBirthday is set, the same flag that makes login ask for
     * user_birthday.
     */
    private static final String FieldsKey = "fields";
    private static final String MeFieldsValue = "first_name,last_name,name,id,gender,token_for_business";
    private static final String MeFieldsValueBirthday = "birthday";

    /**
     * Graph path segment for the current user in the score calls. It starts as the alias "me", so
     * "/me/scores" works before loadMe has run; a successful loadMe replaces it with the user's
     * real id.
     */
    private String m_myFacebookId = "me";
    /**
     * Application id supplied at construction; used to activate app events, to fetch deferred app
     * links and as the Graph path of loadFriendScores.
     */
    private String m_appId = "";
    /**
     * Created once in setUpCallbacks and shared by the login callback, every share dialog and
     * every game request dialog; it only receives results through onActivityResult.
     */
    private CallbackManager m_callbackManager = null;
    /**
     * Continuation of the permission request in progress. It is non-null only between
     * getPermissions starting a login and finishPermissionAction, and the login callbacks use its
     * presence to tell a permission login from a plain one.
     */
    private PermissionAction m_permissionAction = null;
    /**
     * Holds the native handle for login, shareLinkContent and sendAppRequest while they wait on
     * the SDK. A false return from set is reported as RequestInFlight, and each completion path
     * reads the handle back through swap().get().
     */
    private NativeHandle m_handle = new NativeHandle();
    /**
     * When true, login also asks for user_birthday and loadMe also asks for the birthday field.
     */
    private boolean m_queryBirthday = false;
    /**
     * Null until the first enable call creates it; onActivityStop and the logging methods at the
     * end depend on that assignment.
     */
    private AppEventsLogger m_appEventsLogger = null;
    /**
     * Set by the first enable call; it makes the logger and deferred app link work happen once,
     * and onActivityResume does not activate app events until it is set.
     */
    private boolean m_hasBeenEnabled = false;
    /**
     * Share dialog modes to try in order; null until setShareDialogModePriorityList has been
     * called, and the ShareDialog branch of shareLinkContent iterates it.
     */
    private ArrayList<ShareDialog.Mode> m_shareDialogPriorityList = null;

    /**
     * Results going back to native code. Each request method calls exactly one of these per
     * outcome with the handle it was given; a null PlatformError means success and the data
     * arguments are then filled in, otherwise they are null or zero.
     */
    private static native void nativeLoginCallback(PlatformError in_error, long in_handle);
    private static native void nativeLoadMeCallback(PlatformError in_error, Person in_person, PersonExtended in_person_extended, long in_handle);
    private static native void nativeResponseCallback(PlatformError in_error, long in_handle);
    private static native void nativeLoadFriendPhotoCallback(PlatformError in_error, byte[] in_photo_data, long in_handle);
    private static native void nativeLoadScoreCallback(PlatformError in_error, long in_score, long in_handle);
    private static native void nativeExecuteGraphActionCallback(PlatformError in_error, long in_handle);
    private static native void nativeLoadFriendScoresCallback(PlatformError in_error, Score[] in_scores, long in_handle);
    private static native void nativeLoadFriendsCallback(PlatformError in_error, Person[] in_friends, long in_handle);
    private static native void nativeSDKInitializedCallback();    

    /**
     * Work to run once the needed permissions are settled: onComplete(null) means they are granted
     * or were already held, and a non-null error means the request was refused, cancelled or
     * failed.
     */
    private interface PermissionAction {
        void onComplete(PlatformError in_error);
    }

    /**
     * Size names accepted by the first loadFriendPhoto overload; a size matching none of them is
     * requested as small.
     */
    public static final String PhotoSizeSquare = "square";
    public static final String PhotoSizeSmall = "small";
    public static final String PhotoSizeNormal = "normal";
    public static final String PhotoSizeLarge = "large";

    /**
     * Mode codes for shareLinkContent. Only NoUI asks for publish_actions first and rejects
     * quotes; MessageDialog is answered with NotSupported.
     */
    public static final int ShareLinkContentMode_ShareDialog = 0;
    public static final int ShareLinkContentMode_MessageDialog = 1;
    public static final int ShareLinkContentMode_NoUI = 2;

    /**
     * Filter codes for the public sendAppRequest; None adds no filter to the request.
     */
    public static final int AppRequestFilterNone = 0;
    public static final int AppRequestFilterUsers = 1;
    public static final int AppRequestFilterNonUsers = 2;

    /**
     * Stores the app id and birthday flag, joins the lifecycle provider and initialises the SDK
     * against the main activity. Native code learns that the SDK is ready only through
     * nativeSDKInitializedCallback, which is called from the SDK's initialisation callback.
     */
    public Facebook(String in_app_id, boolean in_query_birthday)
    {
        m_appId = in_app_id;
        m_queryBirthday = in_query_birthday;
        // Registration happens here, so enable, disable and activity results are routed to this
        // instance from construction on.
        ApplicationContext.getLifecycleProvider().addLifecycleListener(this);

        Activity activity = ApplicationContext.getMainActivityInstance();
        FacebookSdk.sdkInitialize(activity,
                                      new FacebookSdk.InitializeCallback()
                                      {
                                          @Override
                                          public void onInitialized()
                                          {
                                              nativeSDKInitializedCallback();
                                          }
                                      });

        // Creates the shared CallbackManager and registers the login callback before any request
        // can be issued on this instance.
        setUpCallbacks();        
    }

    // **************************************************
    // LifecycleListener
    // **************************************************

    public synchronized void enable()
    {
        // One-time setup runs under the m_hasBeenEnabled guard, while app activation and switching
        // data usage limiting off run on every call, so enable undoes a previous disable.
        Activity activity = ApplicationContext.getMainActivityInstance();
        if (false == m_hasBeenEnabled)
        {
            m_hasBeenEnabled = true;

            m_appEventsLogger = AppEventsLogger.newLogger(activity);

            // The deferred link is fetched asynchronously once per instance; a null result means
            // there is no deferred link and nothing is forwarded.
            AppLinkData.fetchDeferredAppLinkData(activity, m_appId,
                                             new AppLinkData.CompletionHandler() {
                                                 @Override
                                                 public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                                     if(appLinkData != null) {
                                                         try
                                                         {
                                                             // Modify the targetUri and include the JSONObject
                                                             // as an encoded query param

                                                             JSONObject appLinkDataJsonObject =
                                                                 BundleToJson.parseBundle(appLinkData.getArgumentBundle());
                                                             // The argument bundle is converted to JSON text so
                                                             // it can travel inside the target URI as a single
                                                             // query parameter.
                                                             String dataToAppend = appLinkDataJsonObject.toString();
                                                             
                                                             // appendQueryParameter encodes the JSON once, so
                                                             // reading al_applink_data gives it back as it was.
                                                             Uri deferredAppLinkUri = appLinkData.getTargetUri()
                                                                 .buildUpon()
                                                                 .appendQueryParameter("al_applink_data", dataToAppend)
                                                                 .build();
                                                     
                                                             // The rebuilt URI is handed to the lifecycle
                                                             // provider as a URL to open, the same route as other
                                                             // deep links. Any exception from conversion or URI
                                                             // building is logged and the link is dropped.
                                                             ApplicationContext.getLifecycleProvider().onHandleUrl(new DeepLinkData(deferredAppLinkUri));
                                                         }
                                                         catch (Exception e)
                                                         {
                                                             BFSDebug.e(e.toString());
                                                         }
                                                     }
                                                 }
                                             });
        }

        // Activation is repeated on every enable, including the first; onActivityResume covers
        // later returns to the foreground.
        AppEventsLogger.activateApp(ApplicationContext.getMainApplicationInstance(), m_appId);

        // Enable data usage
        FacebookSdk.setLimitEventAndDataUsage(activity, false);
    }

    public synchronized void disable()
    {
        Activity activity = ApplicationContext.getMainActivityInstance();
        // Limits event and data usage again; enable sets it back to false.
        FacebookSdk.setLimitEventAndDataUsage(activity, true);
    }

    @Override
    public synchronized void onActivityResult(int in_request_code, int in_result_code, Intent in_data)
    {
        // Forwards only once the manager exists. This is the only path by which login, share and
        // game request results reach the callbacks registered on m_callbackManager.
        if (null != m_callbackManager)
        {
            m_callbackManager.onActivityResult(in_request_code, in_result_code, in_data);
        }
    }

    @Override
    public synchronized void onActivityResume(boolean in_is_initial_launch)
    {
        // The initial launch is skipped because enable already activates app events, and nothing
        // is activated before the first enable.
        if ((false == in_is_initial_launch) && (true == m_hasBeenEnabled))
        {
            AppEventsLogger.activateApp(ApplicationContext.getMainApplicationInstance(), m_appId);
        }
    }

    @Override
    public synchronized void onActivityStop()
    {
        // Stopping the event context is done only after enable has created the logger.
        if (null != m_appEventsLogger)
        {
            AppEventsLogger.onContextStop();
        }
    }

    // **************************************************
    // Call backs
    // **************************************************

    private void setUpCallbacks()
    {
        // The null check makes this idempotent, so the login callback is registered at most once
        // per instance.
        if (null == m_callbackManager)
        {
            m_callbackManager = CallbackManager.Factory.create();            

            // One callback serves both plain logins and permission logins; each branch checks
            // m_permissionAction to decide whether the answer goes to the login handle or to the
            // pending continuation.
            LoginManager.getInstance().registerCallback(m_callbackManager,
                                                        new FacebookCallback<LoginResult>() {

                                                                // ----------------------------------------------------------------------------
                                                                @Override
                                                                public void onSuccess(LoginResult loginResult)
                                                                {
                                                                    if (null == m_permissionAction)
                                                                    {
                                                                        // A plain login succeeded, so the handle reserved by
                                                                        // login is released and told of success.
                                                                        nativeLoginCallback(null, m_handle.swap().get());
                                                                    }
                                                                    else
                                                                    {
                                                                        // we're resuming a permission action
                                                                        finishPermissionAction(null);
                                                                    }                                                                    
                                                                }

                                                                // ----------------------------------------------------------------------------
                                                                @Override
                                                                public void onCancel()
                                                                {
                                                                    if (null == m_permissionAction)
                                                                    {
                                                                        // Cancelling a plain login is reported as
                                                                        // UserCancelled, while cancelling a permission login
                                                                        // is passed to the continuation as PermissionDenied.
                                                                        nativeLoginCallback(FacebookResponse.createPlatformError(FacebookResponse.UserCancelled), m_handle.swap().get());
                                                                    }
                                                                    else
                                                                    {
                                                                        // we're resuming a permission action
                                                                        finishPermissionAction(FacebookResponse.createPlatformError(FacebookResponse.PermissionDenied));                                                                        
                                                                    }                                                                    
                                                                }

                                                                // ----------------------------------------------------------------------------
                                                                @Override
                                                                public void onError(FacebookException error)
                                                                {
                                                                    if (null == m_permissionAction)
                                                                    {
                                                                        // SDK errors keep their message behind a prefix that
                                                                        // says whether login or a permission request failed.
                                                                        nativeLoginCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "Failed to log in: " + error.getMessage()), m_handle.swap().get());
                                                                    }
                                                                    else
                                                                    {
                                                                        // we're resuming a permission action
                                                                        finishPermissionAction(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "Failed to get permission: " + error.getMessage()));
                                                                    }
                                                                }
                                                        });
        }
    }

    /**
     * Runs the stored continuation once. The field is cleared before the call, so the action may
     * start another permission request without being refused as already asking; for example
     * loadFriends' action could call getPermissions again and be accepted.
     */
    private synchronized void finishPermissionAction(PlatformError in_error)
    {
        PermissionAction action = m_permissionAction;
        m_permissionAction = null;
        action.onComplete(in_error);
    }

    // **************************************************
    // Externals
    // **************************************************

    public void setLimitEventAndDataUsage(boolean in_should_limit)
    {
        // Direct pass-through to the SDK setting; enable and disable also overwrite this value.
        Activity activity = ApplicationContext.getMainActivityInstance();
        FacebookSdk.setLimitEventAndDataUsage(activity, in_should_limit);
    }

    public boolean getLimitEventAndDataUsage()
    {
        Activity activity = ApplicationContext.getMainActivityInstance();
        return FacebookSdk.getLimitEventAndDataUsage(activity);
    }

    public boolean isLoggedIn()
    {
        // Any current access token counts as logged in; its expiry and permissions are not checked
        // here.
        return (null != AccessToken.getCurrentAccessToken());
    }

    public void login(long in_handle)
    {
        // If we're already logged in, don't need to call anything else!
        if (true == isLoggedIn())
        {
            // With a token already present, success is reported at once, m_handle is not touched
            // and no login UI is shown.
            nativeLoginCallback(null, in_handle);
        }
        else
        {
            // When the handle cannot be reserved, the error goes to the caller's own handle, since
            // m_handle still belongs to the earlier request.
            if (false == m_handle.set(in_handle))
            {
                nativeLoginCallback(FacebookResponse.createPlatformError(FacebookResponse.RequestInFlight), in_handle);
            }
            else
            {
                // The login is started from the main handler; its result comes back through the
                // registered login callback once onActivityResult forwards it.
                ApplicationContext.getMainHandlerInstance().post(new Runnable()
                    {
                        public void run()
                        {
                            // Without the birthday flag a null permission list is passed, so login
                            // asks for the SDK's default read permissions only.
                            List<String> permissions = null;
                            if (true == m_queryBirthday)
                            {
                                permissions = Arrays.asList(UserBirthdayPermission);
                            }
                            LoginManager.getInstance().logInWithReadPermissions(ApplicationContext.getMainActivityInstance(), permissions);
                        }
                    });
            }
        }
    }

    @SuppressLint("unused")
    public void loadMe(long in_handle)
    {
        // Needs no extra permission, only a current token; without one the error is reported and
        // no request is made.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeLoadMeCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), null, null, in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            GraphRequest request = GraphRequest.newMeRequest(
                                                             AccessToken.getCurrentAccessToken(),
                                                             new GraphRequest.GraphJSONObjectCallback()
                                                             {
                                                                 public void onCompleted(JSONObject in_me, GraphResponse in_response)
                                                                 {
                                                                     // A Graph error is reported with its message and
                                                                     // null person objects; only an error-free response
                                                                     // is parsed.
                                                                     if (null == in_response.getError())
                                                                     {
                                                                         try
                                                                         {
                                                                             // Both objects are built from the same JSON; a
                                                                             // JSONException from either is reported as a parse
                                                                             // failure with null person data.
                                                                             Person me = new Person(in_me);
                                                                             PersonExtended me_extended = new PersonExtended(in_me);
                                                                             // Caching the id here makes later score calls use
                                                                             // "/<id>/scores" instead of "/me/scores".
                                                                             m_myFacebookId = me.getId();
                                                                             nativeLoadMeCallback(null, me, me_extended, in_handle);
                                                                         }
                                                                         catch (JSONException json_error)
                                                                         {
                                                                             nativeLoadMeCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "JSON parsing failed: " + json_error.getMessage()), null, null, in_handle);
                                                                         }
                                                                     }
                                                                     else
                                                                     {
                                                                         nativeLoadMeCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_response.getError().getErrorMessage()), null, null, in_handle);
                                                                     }
                                                                 }
                                                             });

            Bundle parameters = new Bundle();
            // With the birthday flag set, the fields become
            // "first_name,last_name,name,id,gender,token_for_business,birthday".
            String fields_value = MeFieldsValue;
            if (true == m_queryBirthday)
            {
                fields_value += "," + MeFieldsValueBirthday;
            }
            parameters.putString(FieldsKey, fields_value);
            request.setParameters(parameters);
            // The request runs asynchronously, and the callback above answers the handle given to
            // this call.
            GraphRequest.executeBatchAsync(request);
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void logout()
    {
        // Logout is posted to the main handler and reports nothing back; isLoggedIn reflects it
        // only once the SDK has cleared the current token.
        ApplicationContext.getMainHandlerInstance().post(new Runnable()
            {
                public void run()
                {
                    LoginManager.getInstance().logOut();
                }
            });
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public String getAccessToken()
    {
        // Returns null when logged out, otherwise the token string of the current access token.
        return !isLoggedIn() ? null : AccessToken.getCurrentAccessToken().getToken();
    }

    // ----------------------------------------------------------------------------
    private boolean hasPermissions(String [] in_permissions)
    {
        // Without a token the answer is false. With one it is true only if every requested name is
        // in the granted set: granted {user_friends} and request {user_friends, publish_actions}
        // gives false, and an empty request array gives true.
        boolean rval = false;
        if (null != AccessToken.getCurrentAccessToken())
        {
            Set<String> granted_permissions = AccessToken.getCurrentAccessToken().getPermissions();
            rval = true;
            for (String permission : in_permissions)
            {
                if (false == granted_permissions.contains(permission))
                {
                    rval = false;
                    break;
                }
            }
        }
        return rval;
    }

    // ----------------------------------------------------------------------------
    private boolean permissionsContainPermission(String[] in_permissions, String in_permission)
    {
        // Exact, case-sensitive match by equals; stops at the first hit.
        boolean found = false;
        for(String permission : in_permissions)
        {
            if(permission.equals(in_permission))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    // ----------------------------------------------------------------------------
    private synchronized void getPermissions(String [] in_permissions, PermissionAction in_action)
    {
        // Three outcomes: the action runs at once with no error when everything is held, it runs
        // at once with an error when logged out or when another request is pending, or it is
        // stored and a login is started.
        if (true == hasPermissions(in_permissions))
        {
            in_action.onComplete(null);
        }
        else
        {
            if (!isLoggedIn())
            {
                in_action.onComplete(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn));
            }
            else if (null != m_permissionAction)
            {
                // Only one continuation can be stored, so a second request while one is pending is
                // refused with Failed instead of replacing the first.
                in_action.onComplete(FacebookResponse.createPlatformError(FacebookResponse.Failed, "PermissionAction already asking for permission."));
            }
            else
            {
                // The action is stored before the login starts, so the login callback finds it and
                // routes the result to finishPermissionAction.
                m_permissionAction = in_action;

                // If publish_actions is anywhere in the list, the whole list goes to the publish
                // login: {publish_actions} uses the publish call, {user_friends} the read call.
                if(permissionsContainPermission(in_permissions, PublishPermission))
                {
                    LoginManager.getInstance().logInWithPublishPermissions(ApplicationContext.getMainActivityInstance(), Arrays.asList(in_permissions));
                }
                else
                {
                    LoginManager.getInstance().logInWithReadPermissions(ApplicationContext.getMainActivityInstance(), Arrays.asList(in_permissions));
                }
            }
        }
    }

    // ----------------------------------------------------------------------------

    @SuppressLint("unused")
    public void setShareDialogModePriorityList(String[] in_priority_list)
    {
        // Replaces any previous list. valueOf needs exact constant names, so {"NATIVE","WEB"}
        // works while "native" throws IllegalArgumentException; since the new list is assigned
        // first, a throw leaves it holding only the entries added before the bad name.
        m_shareDialogPriorityList = new ArrayList<ShareDialog.Mode>();

        for (String val : in_priority_list)
        {
            m_shareDialogPriorityList.add(ShareDialog.Mode.valueOf(val));
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void shareLinkContent(final String title, final String description, final String quote, final String url, final String imageUrl, final int in_share_dialog_mode, final long in_handle)
    {
        // Checks run in order: logged out, then quote with silent sharing, and only then is
        // m_handle reserved, so the first two errors go straight to the caller's handle.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), in_handle);
        }
        else if ((ShareLinkContentMode_NoUI == in_share_dialog_mode) && (!quote.isEmpty()))
        {
            // Quotes are allowed in the dialog modes only; silent sharing with a non-empty quote
            // is refused before any permission or handle is taken.
            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotSupported, 
                                                                        "Quote text not supported for silent sharing."), in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            // From here on the request owns m_handle, and every path below must release it through
            // swap().get() when it reports.
            if (false == m_handle.set(in_handle))
            {
                nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.RequestInFlight), in_handle);
            }
            else
            {
                // The continuation runs either directly from the runnable posted below or later
                // from the login callback; an error releases m_handle, and success posts the
                // actual share to the main handler.
                final PermissionAction action = new PermissionAction()
                {
                    @Override
                    public void onComplete(PlatformError in_error)
                    {
                        if (null != in_error)
                        {
                            nativeResponseCallback(in_error, m_handle.swap().get());
                        }
                        else
                        {
                            // Building and showing the content is posted to the main handler
                            // regardless of which thread delivered the permission result.
                            ApplicationContext.getMainHandlerInstance().post(new Runnable()
                                {
                                    public void run()
                                    {
                                        Activity activity = ApplicationContext.getMainActivityInstance();

                                        // build ShareLinkContent from passed in data
                                        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                                        // Empty strings are left out of the content instead of
                                        // being set; every argument must be non-null because
                                        // isEmpty is called on each.
                                        if (!title.isEmpty())
                                        {
                                            builder.setContentTitle(title);
                                        }

                                        if (!description.isEmpty())
                                        {
                                            builder.setContentDescription(description);
                                        }

                                        if (!url.isEmpty())
                                        {
                                            builder.setContentUrl(Uri.parse(url));
                                        }

                                        if (!imageUrl.isEmpty())
                                        {
                                            builder.setImageUrl(Uri.parse(imageUrl));
                                        }

                                        if (!quote.isEmpty())
                                        {
                                            builder.setQuote(quote);
                                        }

                                        // The same built content is used by whichever mode the
                                        // switch below selects.
                                        ShareLinkContent linkContent = builder.build();

                                        // Shared by the share dialog and silent sharing; each
                                        // outcome releases m_handle and reports once.
                                        FacebookCallback<Sharer.Result> shareResultCallback = new FacebookCallback<Sharer.Result>()
                                            {
                                                @Override
                                                public void onCancel()
                                                {
                                                    nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.UserCancelled), m_handle.swap().get());
                                                }

                                                @Override
                                                public void onError(FacebookException error)
                                                {
                                                    nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "Sharing Failed: " + error.getMessage()), m_handle.swap().get());
                                                }

                                                @Override
                                                public void onSuccess(Sharer.Result result)
                                                {
                                                    PlatformError error = null;
                                                    // For the message dialog a success without a post id
                                                    // is reported as UserCancelled; every other mode
                                                    // treats any success as success.
                                                    if ((ShareLinkContentMode_MessageDialog == in_share_dialog_mode) && (null == result.getPostId()))
                                                    {
                                                        error = FacebookResponse.createPlatformError(FacebookResponse.UserCancelled);
                                                    }
                                                    nativeResponseCallback(error, m_handle.swap().get());
                                                }

                                            };

                                        // The mode picks one of three routes: a share dialog, an
                                        // immediate NotSupported answer, or silent sharing through
                                        // ShareApi.
                                        switch(in_share_dialog_mode) {
                                            case ShareLinkContentMode_ShareDialog: {
                                                ShareDialog shareDialog = new ShareDialog(activity);
                                                // Registering on the shared manager lets
                                                // onActivityResult deliver the dialog result to
                                                // shareResultCallback.
                                                shareDialog.registerCallback(m_callbackManager, shareResultCallback);

                                                // see if there is a preferred share mode to use
                                                ShareDialog.Mode dialogShareMode = ShareDialog.Mode.AUTOMATIC;
                                                boolean validShareModeFound = false;
                                                // The first listed mode that canShow accepts wins:
                                                // with {NATIVE, WEB} and no native support WEB is
                                                // used. The AUTOMATIC starting value is never shown
                                                // on its own, since show is reached only after a
                                                // listed mode was accepted.
                                                for (ShareDialog.Mode shareMode : m_shareDialogPriorityList) {
                                                    if (true == shareDialog.canShow(linkContent, shareMode)) {
                                                        dialogShareMode = shareMode;
                                                        validShareModeFound = true;
                                                        break;
                                                    }
                                                }

                                                // An empty list, or one whose modes all fail
                                                // canShow, ends with Failed and releases m_handle
                                                // without showing anything.
                                                if (!validShareModeFound) {
                                                    nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.Failed,
                                                                                                                "No valid share modes for Share Dialog could be found."),
                                                                           m_handle.swap().get());
                                                } else {
                                                    shareDialog.show(linkContent, dialogShareMode);
                                                }
                                            }
                                            break;
                                            case ShareLinkContentMode_MessageDialog:
                                                // Message dialog sharing is answered with
                                                // NotSupported and releases m_handle without showing
                                                // a dialog.
                                                nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotSupported, "Messanger Sharing not supported."), m_handle.swap().get());
                                                break;
                                            // This branch is reached only after publish_actions
                                            // was confirmed by the runnable below; the outcome
                                            // arrives through shareResultCallback.
                                            case ShareLinkContentMode_NoUI:
                                                // Silently share without dialogue
                                                ShareApi.share(linkContent, shareResultCallback);
                                                break;
                                        }
                                    }
                                });
                        }
                    }
                };

                // Only silent sharing goes through getPermissions with publish_actions; the dialog
                // modes run the continuation straight away with no error.
                ApplicationContext.getMainHandlerInstance().post(new Runnable()
                    {
                        public void run()
                        {
                            if (in_share_dialog_mode == ShareLinkContentMode_NoUI)
                            {
                                getPermissions(new String[] { PublishPermission }, action);
                            }
                            else
                            {
                                // these are always allowed
                                action.onComplete(null);
                            }
                        }
                    });
            }
        }
    }


    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void sendAppRequest(String message, String data, int filter, long in_handle)
    {
        // The bundle is only a carrier for the private overload, which reads its "filters" value
        // back; AppRequestFilterNone, or any other code, leaves the key absent.
        Bundle params = new Bundle();

        if(AppRequestFilterUsers == filter)
        {
            params.putString("filters", "app_users");
        }

        else if(AppRequestFilterNonUsers == filter)
        {
            params.putString("filters", "app_non_users");
        }

        sendAppRequest(params, message, data, in_handle);
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void sendAppRequestTo(String facebook_id, String message, String data, long in_handle)
    {
        // A single id goes through the multi-recipient path, which stores it under "to".
        sendAppRequestToMultiple(new String[] { facebook_id }, message, data, in_handle);
    }

    public void sendAppRequestToMultiple(String[] facebook_ids, String message, String data, long in_handle)
    {
        Bundle params = new Bundle();
        // One id is stored under "to", several are joined under "recipients", and a null or empty
        // array adds neither key, leaving the choice of recipients to the dialog.
        if ((null != facebook_ids) && (facebook_ids.length > 0))
        {
            if (1 == facebook_ids.length)
            {
                params.putString("to", facebook_ids[0]);
            }
            else
            {
                StringBuilder sb = new StringBuilder();

                // Commas go between ids only: {"a","b","c"} becomes "a,b,c"; the private overload
                // splits on the same separator.
                int count = 0;
                for (String facebook_id : facebook_ids)
                {
                    if (count > 0)
                    {
                        sb.append(",");
                    }

                    sb.append(facebook_id);

                    count++;
                }

                params.putString("recipients", sb.toString());
            }
        }

        sendAppRequest(params, message, data, in_handle);
    }

    // ----------------------------------------------------------------------------
    private void sendAppRequest(final Bundle parameters, final String message, final String data, final long in_handle)
    {
        // Shared by all three public request methods; it checks login, reserves m_handle and then
        // shows the game request dialog from the main handler.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            if (false == m_handle.set(in_handle))
            {
                nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.RequestInFlight), in_handle);
            }
            else
            {
                ApplicationContext.getMainHandlerInstance().post(new Runnable()
                    {
                        public void run()
                        {
                            Activity activity = ApplicationContext.getMainActivityInstance();

                            // The dialog is shown only when ShareDialog reports it can show link
                            // content; otherwise NotSupported is reported and m_handle released.
                            if (!ShareDialog.canShow(ShareLinkContent.class))
                            {
                                nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotSupported, "Facebook app needs to be installed for sharing."), m_handle.swap().get());
                            }
                            else
                            {
                                // setup our call back object
                                GameRequestDialog requestDialog = new GameRequestDialog(activity);
                                // Registered on the shared manager so onActivityResult can deliver
                                // the dialog result; each outcome releases m_handle.
                                requestDialog.registerCallback(m_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                                    @Override
                                    public void onCancel() {
                                        nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.UserCancelled), m_handle.swap().get());
                                    }

                                    @Override
                                    public void onError(FacebookException error) {
                                        nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "App Request Failed: " + error.getMessage()), m_handle.swap().get());
                                    }

                                    @Override
                                    public void onSuccess(GameRequestDialog.Result result) {
                                        nativeResponseCallback(null, m_handle.swap().get());
                                    }
                                });

                                // set up the request data and filtering
                                GameRequestContent.Builder builder = new GameRequestContent.Builder()
                                    .setMessage(message)
                                    .setData(data);

                                // The value "app_users" maps to APP_USERS and any other value to
                                // APP_NON_USERS; only the public filter overload writes this key.
                                if (parameters.containsKey("filters"))
                                {
                                    if (true == parameters.getString("filters").equals("app_users"))
                                    {
                                        builder.setFilters(GameRequestContent.Filters.APP_USERS);
                                    }
                                    else
                                    {
                                        builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                                    }                                    
                                }

                                // "to" is present only when exactly one recipient id was given.
                                if (parameters.containsKey("to"))
                                {
                                    builder.setTo(parameters.getString("to"));
                                }

                                // The joined list is split back on commas: "a,b,c" becomes the
                                // list [a, b, c].
                                if (parameters.containsKey("recipients"))
                                {
                                    builder.setRecipients(new ArrayList<String>(Arrays.asList(parameters.getString("recipients").split(","))));
                                }

                                GameRequestContent newGameRequestContent = builder.build();

                                // request!
                                requestDialog.show(newGameRequestContent);
                            }
                        }
                    });
            }
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void loadFriendPhoto(String in_facebook_id, String in_size, long in_handle)
    {
        Bundle parameters = new Bundle();

        // Size names are compared by equals against the constants, so null or unknown names fall
        // through to small, as does PhotoSizeSmall itself.
        if (PhotoSizeSquare.equals(in_size))
        {
            parameters.putString("type", "square");
        }
        else if (PhotoSizeNormal.equals(in_size))
        {
            parameters.putString("type", "normal");
        }
        else if (PhotoSizeLarge.equals(in_size))
        {
            parameters.putString("type", "large");
        }
        else  // PhotoSizeSmall
        {
            parameters.putString("type", "small");
        }

        _loadFriendPhotoAuthenticated(in_facebook_id, parameters, in_handle);
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void loadFriendPhoto(String in_facebook_id, int in_width, int in_height, long in_handle)
    {
        Bundle parameters = new Bundle();

        // Dimensions are sent as decimal strings, so 100 by 100 becomes width "100" and height
        // "100"; no size type is added in this overload.
        parameters.putString("width", Integer.toString(in_width));
        parameters.putString("height", Integer.toString(in_height));

        _loadFriendPhotoAuthenticated(in_facebook_id, parameters, in_handle);
    }

    // ----------------------------------------------------------------------------
    private void _loadFriendPhotoAuthenticated(final String facebookId, final Bundle parameters, final long handle)
    {
        // Requires a login and user_friends; unlike login and sharing it does not use m_handle, so
        // several photo loads can be in flight, each answered through its own handle.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), null, handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            // After permission is settled, either the error is reported with no photo data or the
            // picture lookup request is built and run.
            final PermissionAction action = new PermissionAction() {
                @Override
                public void onComplete(PlatformError in_error) {
                    if (null != in_error) {
                        nativeLoadFriendPhotoCallback(in_error, null, handle);
                    } else {
                        // For example id "123" gives the path "/123/picture".
                        String graph_path = "/" + facebookId + "/picture";

                        GraphRequest request = GraphRequest.newGraphPathRequest(
                                AccessToken.getCurrentAccessToken(),
                                graph_path,
                                new GraphRequest.Callback() {
                                    public void onCompleted(GraphResponse in_response) {
                                        if (null == in_response.getError()) {
                                            try {
                                                // get new URL and download data or error if we can't find any
                                                JSONObject dataObject = in_response.getJSONObject().getJSONObject("data");
                                                if (dataObject != null) {
                                                    String url = dataObject.getString("url");
                                                    // An empty URL is reported as Failed without a
                                                    // message.
                                                    if ((null == url) || (url.length() <= 0)) {
                                                        nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.Failed), null, handle);
                                                    } else {
                                                        // Download happens in a second step on a background
                                                        // task, which reports the bytes or an error to the
                                                        // same handle.
                                                        downloadPhotoData(url, handle);
                                                    }
                                                }

                                            } catch (JSONException json_error) {
                                                nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "JSON parsing failed: " + json_error.getMessage()), null, handle);
                                            }
                                        } else {
                                            nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_response.getError().getErrorMessage()), null, handle);
                                        }
                                    }
                                });

                        // The caller's bundle is copied so adding keys here does not change it;
                        // redirect=false makes the picture request answer with JSON holding the
                        // image URL instead of the image itself.
                        Bundle _parameters = new Bundle(parameters);
                        _parameters.putString("redirect", "false");
                        // A fields entry is always sent: an empty one when the caller gave none,
                        // otherwise the caller's value is kept.
                        if (_parameters.getString(FieldsKey, null) == null) {
                            _parameters.putString(FieldsKey, "");
                        }
                        request.setParameters(_parameters);
                        GraphRequest.executeBatchAsync(request);
                    }
                }
            };

            // The permission check is started from the main handler because a missing permission
            // leads to a login call.
            ApplicationContext.getMainHandlerInstance().post(new Runnable()
                {
                    public void run()
                    {
                        getPermissions(new String[] { UserFriendsPermission }, action);
                    }
                });
        }
    }

    // ----------------------------------------------------------------------------
    private static byte [] readAll(InputStream in) throws IOException
    {
        // Returns null only when the stream is null; otherwise it returns every byte read,
        // possibly an empty array.
        byte [] rval = null;
        try
        {
            if (null != in)
            {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int bufferSize = 1024;
                byte [] bytes = new byte[bufferSize];
                int len = 0;
                // Reads in 1024-byte chunks until read returns -1: a 2500-byte body arrives as
                // 1024, 1024 and 452 bytes.
                while (-1 != (len = in.read(bytes)))
                {
                    buffer.write(bytes, 0, len);
                }

                rval = buffer.toByteArray();
            }
        }
        finally
        {
            // The stream is closed on every path; any exception from close, including the one a
            // null stream causes, is swallowed so it cannot replace the method's result.
            try
            {
                in.close();
            }
            catch (Exception e)
            {
            }
        }

        return rval;
    }

    // ----------------------------------------------------------------------------
    private static void downloadPhotoData(final String in_url, final long in_handle)
    {
        // Network reads happen in doInBackground, so the native photo callback is called from that
        // background thread, not the main thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... unused)
                {
                    try
                    {
                        URL url = new URL(in_url);
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                
                        int response_code = connection.getResponseCode();
                        // Any status other than 200 is reported as Failed with the code, for
                        // example "HTTP response code: 404", and the body is not read.
                        if (HttpURLConnection.HTTP_OK == response_code)
                        {
                            byte [] data = readAll(connection.getInputStream());

                            // A null array, which readAll gives for a null stream, is reported as
                            // a failed download.
                            if (null != data)
                            {
                                nativeLoadFriendPhotoCallback(null, data, in_handle);
                            }
                            else
                            {
                                nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.Failed, "Facebook: Download photo data failed -- Unable to download data"), null, in_handle);
                            }
                        }
                        else
                        {
                            nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.Failed, "HTTP response code: " + response_code), null, in_handle);
                        }
                    }
                    catch (Exception url_error)
                    {
                        // URL parsing, connection and read errors all end here as Failed with the
                        // exception message.
                        nativeLoadFriendPhotoCallback(FacebookResponse.createPlatformError(FacebookResponse.Failed, "URL connection failed: " + url_error.getMessage()), null, in_handle);
                    }

                    return null;
                }
            };

        task.execute();
    }
    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void postScore(final long in_score, final long in_handle)
    {
        // Requires a login and publish_actions, then posts to the current user's scores; the
        // handle is kept in the closure, not in m_handle.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            final PermissionAction action = new PermissionAction()
            {
                public void onComplete(PlatformError in_error)
                {
                    if (null != in_error)
                    {
                        nativeResponseCallback(in_error, in_handle);
                    }
                    else
                    {
                        try
                        {
                            JSONObject json = new JSONObject();
                            // The long score is narrowed to int, so only its low 32 bits are sent:
                            // 2147483648 arrives as -2147483648.
                            json.put("score", new Integer((int)in_score));
                        
                            // The path uses m_myFacebookId, so before loadMe it targets
                            // "/me/scores".
                            GraphRequest request = GraphRequest.newPostRequest(
                                                                               AccessToken.getCurrentAccessToken(),
                                                                               "/" + m_myFacebookId + "/scores", 
                                                                               json,
                                                                               new GraphRequest.Callback()
                                                                               {
                                                                                   public void onCompleted(GraphResponse in_response)
                                                                                   {
                                                                                       if (null == in_response.getError())
                                                                                       {
                                                                                           nativeResponseCallback(null, in_handle);
                                                                                       }
                                                                                       else
                                                                                       {
                                                                                           nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest failed: " + in_response.getError().getErrorMessage()), in_handle);
                                                                                       }
                                                                                   }
                                                                               });
                    
                            GraphRequest.executeBatchAsync(request);    
                        }
                        catch (JSONException json_error)
                        {
                            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "JSON parsing failed: " + json_error.getMessage()), in_handle);
                        }
                    }
                }
            };

            ApplicationContext.getMainHandlerInstance().post(new Runnable()
                {
                    public void run()
                    {
                        // Posting scores goes through the publish login when publish_actions is
                        // not already held.
                        getPermissions(new String[] { PublishPermission }, action);
                    }
                });
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void loadScore(final long in_handle)
    {
        // Reads the current user's score with no permission step, only a login check.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeLoadScoreCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), 0, in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + m_myFacebookId + "/scores",
                new GraphRequest.Callback()
                {
                    public void onCompleted(GraphResponse in_response)
                    {
                        if (null == in_response.getError())
                        {
                            long score = 0;
                            try 
                            {
                                JSONArray data = in_response.getJSONObject().getJSONArray("data");
                                int len = data.length();
                                // An empty data array is a success with score 0, not an error.
                                if (len > 0)
                                {
                                    JSONObject sub = data.getJSONObject(0);
                                    // Only the first entry is read, and a missing or non-numeric
                                    // score field is reported as a parse failure with score 0.
                                    score = sub.getInt("score");
                                }

                                nativeLoadScoreCallback(null, score, in_handle);
                            }
                            catch (JSONException json_error)
                            {
                                nativeLoadScoreCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "JSON parsing failed: " + json_error.getMessage()), 0, in_handle);
                            }
                        }
                        else
                        {
                            nativeLoadScoreCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_response.getError().getErrorMessage()), 0, in_handle);
                        }
                    }
                }
            );

            GraphRequest.executeBatchAsync(request);    
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void deleteScore(final long in_handle)
    {
        // Requires a login and publish_actions, like postScore, and answers through the handle
        // kept in the closure.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            final PermissionAction action = new PermissionAction()
            {
                public void onComplete(PlatformError in_error)
                {
                    if (null != in_error)
                    {
                        nativeResponseCallback(in_error, in_handle);
                    }
                    else
                    {
                        try
                        {
                            // Built as a post request without a body and switched to DELETE below
                            // before it runs, so the Graph call is a DELETE on the scores path.
                            GraphRequest request = GraphRequest.newPostRequest(
                                AccessToken.getCurrentAccessToken(),
                                                                               "/" + m_myFacebookId + "/scores", 
                                null,
                                new GraphRequest.Callback()
                                {
                                    public void onCompleted(GraphResponse in_response)
                                    {
                                        if (null == in_response.getError())
                                        {
                                            nativeResponseCallback(null, in_handle);
                                        }
                                        else
                                        {
                                            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_response.getError().getErrorMessage()), in_handle);
                                        }
                                    }
                                });

                            // The method must be changed before executeBatchAsync, since the
                            // request is sent as soon as it is queued.
                            request.setHttpMethod(HttpMethod.DELETE);
                            GraphRequest.executeBatchAsync(request);
                        }
                        catch (Exception e)
                        {
                            nativeResponseCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + e.getMessage()), in_handle);
                        }
                    }
                }
            };

            ApplicationContext.getMainHandlerInstance().post(new Runnable()
                {
                    public void run()
                    {
                        // The same publish permission as postScore is required before the delete
                        // is sent.
                        getPermissions(new String[] { PublishPermission }, action);
                    }
                });
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void loadFriendScores(final long in_handle)
    {
        // Lists scores under the application id rather than the user id, with no permission step;
        // the handle stays in the closure.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeLoadFriendScoresCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), null, in_handle);
        }
        else                 // --- LOGGED IN ---------------------------------------------------------------------
        {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + m_appId + "/scores",
                new GraphRequest.Callback()
                {
                    public void onCompleted(GraphResponse in_response)
                    {
                        if (null == in_response.getError())
                        {
                            try 
                            {
                                JSONArray data = in_response.getJSONObject().getJSONArray("data");
                                int len = data.length();
                                // An empty data array gives a zero-length array, unlike
                                // loadFriends, which reports null for no friends.
                                Score [] scores = new Score[len];
                                for (int i = 0; i < len; i++)
                                {
                                    JSONObject sub = data.getJSONObject(i);
                                    JSONObject usr = sub.getJSONObject("user");
                                    // Each entry must have user.id, user.name and score; one
                                    // malformed entry fails the whole result with a parse error.
                                    scores[i] = new Score(usr.getString("id"), usr.getString("name"), sub.getInt("score"));
                                }

                                nativeLoadFriendScoresCallback(null, scores, in_handle);
                            }
                            catch (JSONException json_error)
                            {
                                nativeLoadFriendScoresCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "JSON parsing failed: " + json_error.getMessage()), null, in_handle);
                            }
                        }
                        else
                        {
                            nativeLoadFriendScoresCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_response.getError().getErrorMessage()), null, in_handle);
                        }
                    }
                }
            );

            GraphRequest.executeBatchAsync(request);    
        }
    }

    // ----------------------------------------------------------------------------
    @SuppressLint("unused")
    public void loadFriends(final long in_handle)
    {
        // Requires a login and user_friends, then collects every page of the friend list before
        // answering once.
        if (!isLoggedIn())   // --- NOT LOGGED IN ---------------------------------------------------------------
        {
            nativeLoadFriendsCallback(FacebookResponse.createPlatformError(FacebookResponse.NotLoggedIn), null, in_handle);
        }
        else
        {
            final PermissionAction action = new PermissionAction()
            {
                public void onComplete(PlatformError in_error)
                {
                    if (null != in_error)
                    {
                        nativeLoadFriendsCallback(in_error, null, in_handle);
                    }
                    else
                    {
                        // The callback's JSONArray argument is not used;
                        // processLoadFriendsResponse reads the data array from the response itself
                        // so it can also follow paging.
                        GraphRequest request = GraphRequest.newMyFriendsRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONArrayCallback()
                            {
                                public void onCompleted(
                                    JSONArray objects,
                                    GraphResponse in_response)
                                {
                                    if (null == in_response.getError())
                                    {
                                        List<Person> friends = new ArrayList<Person>();
                                        processLoadFriendsResponse(in_response, friends, in_handle);
                                    }
                                    else
                                    {
                                        nativeLoadFriendsCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_response.getError().getErrorMessage()), null, in_handle);
                                    }
                                }
                            });

                        Bundle parameters = new Bundle();
                        // Only the basic name and id fields are asked for, matching what Person is
                        // built from here.
                        parameters.putString("fields", "first_name,last_name,name,id");
                        request.setParameters(parameters);
                        GraphRequest.executeBatchAsync(request);    
                    }
                }
            };

            ApplicationContext.getMainHandlerInstance().post(new Runnable()
                {
                    public void run()
                    {
                        // The friend list is fetched only once user_friends is held, asking for it
                        // through a read login when missing.
                        getPermissions(new String[] { UserFriendsPermission }, action);
                    }
                });
        }
    }

    // ----------------------------------------------------------------------------
    private void processLoadFriendsResponse(GraphResponse in_response, final List<Person> in_friends_list, final long in_handle)
    {
        // Appends one page to the shared list and then either asks for the next page, which calls
        // back into this method, or reports the whole list; two pages of 25 and 10 friends end as
        // one 35-entry array.
        JSONArray arr = null;

        try 
        {        
            arr = in_response.getJSONObject().getJSONArray("data");

            // Each page's entries are added in order to the same list object passed through every
            // recursion.
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject json_obj = arr.getJSONObject(i);
                in_friends_list.add(new Person(json_obj));
            }
        }
        catch(JSONException json_error)
        {
            // A parse error on any page ends the load with null friends, discarding the pages
            // already collected.
            nativeLoadFriendsCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "JSON parsing failed: " + json_error.getMessage()), null, in_handle);
            return;
        }

        // A null next-page request marks the last page.
        GraphRequest next_request = in_response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
        if (null != next_request)
        {
            next_request.setCallback(new GraphRequest.Callback()
            {
                public void onCompleted(GraphResponse in_inner_response)
                {
                    if (null != in_inner_response.getError())
                    {
                        nativeLoadFriendsCallback(FacebookResponse.createPlatformError(FacebookResponse.PlatformError, "GraphRequest Failed: " + in_inner_response.getError().getErrorMessage()), null, in_handle);
                    }
                    else
                    {
                        // Each page's callback checks for a Graph error first, so an error on a
                        // later page is reported once and stops the chain.
                        processLoadFriendsResponse(in_inner_response, in_friends_list, in_handle);
                    }
                }
            });
        
            next_request.executeAsync();
        }
        else
        {
            // No friends at all is reported as success with a null array rather than an empty one.
            Person [] friends_array = null;
            if (in_friends_list.size() > 0)
            {
                friends_array = new Person [in_friends_list.size()];
                in_friends_list.toArray(friends_array);
            }
            
            nativeLoadFriendsCallback(null, friends_array, in_handle);
        }
    }

    /////////////////////////////////////////////////
    //// Facebook Analytics Functions
    /////////////////////////////////////////////////

    // Purchase Logging

    @SuppressLint("unused")
    public void logPurchase(double purchaseAmount, String currencyCode, String[] keys, String[] values)
    {
        // keys and values are parallel: values[i] is stored under keys[i], so values must be at
        // least as long as keys and extra values are ignored. With no keys the overload without
        // parameters is used.
        if (keys.length > 0)
        {
            Bundle parameterBundle = new Bundle();
            for (int scan = 0; scan < keys.length; scan++) {
                parameterBundle.putString(keys[scan], values[scan]);
            }

            // new BigDecimal(double) keeps the exact binary value, so 0.99 becomes a long decimal
            // slightly below 0.99; Currency.getInstance throws IllegalArgumentException for codes
            // that are not ISO 4217.
            m_appEventsLogger.logPurchase(new BigDecimal(purchaseAmount), Currency.getInstance(currencyCode), parameterBundle);
        }
        else
        {
            m_appEventsLogger.logPurchase(new BigDecimal(purchaseAmount), Currency.getInstance(currencyCode));
        }
    }

    // Activation/Deactivation Logging  SHOULD BE CALLED BY Lifecycle

    // Custom App Events
    @SuppressLint("unused")
    public void logEvent(String eventName, String[] keys, String [] values)
    {
        // Same parallel key and value rule as logPurchase; an empty keys array logs the event with
        // no parameters.
        if (keys.length > 0)
        {
            Bundle parameterBundle = new Bundle();
            for (int scan = 0; scan < keys.length; scan++) {
                parameterBundle.putString(keys[scan], values[scan]);
            }

            m_appEventsLogger.logEvent(eventName, parameterBundle);
        }
        else
        {
            m_appEventsLogger.logEvent(eventName);
        }
    }

    @SuppressLint("unused")
    public void logEvent(String eventName, double valueToSum, String[] keys, String[] values)
    {
        // Like the plain logEvent but with a value to sum; parameters follow the same parallel
        // array rule and rely on enable having created the logger.
        if (keys.length > 0)
        {
            Bundle parameterBundle = new Bundle();
            for (int scan = 0; scan < keys.length; scan++) {
                parameterBundle.putString(keys[scan], values[scan]);
            }

            m_appEventsLogger.logEvent(eventName, valueToSum, parameterBundle);
        }
        else
        {
            m_appEventsLogger.logEvent(eventName, valueToSum);
        }
    }
}
