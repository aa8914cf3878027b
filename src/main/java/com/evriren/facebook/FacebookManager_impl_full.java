/*
 * Bridges Facebook login, logout, link sharing and purchase logging to the game. Each do* method
 * refuses to start while another action is pending. Otherwise it records the caller's callback
 * address and the current action, and finishes through onResult. onResult resets that state and
 * posts the outcome to AMTRoot.onFacebookResult on the game thread, with the data serialized as
 * plist bytes. Login and share results reach their callbacks only when the host forwards
 * onActivityResult here. onStart reopens the gate even if an action is still pending.
 */
package com.evriren.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xmlwise.Plist;

public class FacebookManager_impl_full implements FacebookManager_impl_base
{
    /**
     * Opaque value supplied by the caller of a do* method and handed back unchanged with the
     * result. onResult resets it to 0.
     */
    long mCompleteCallbackAddress = 0;
    /**
     * Action in progress, with aNum meaning none. Its ordinal is the action code passed to
     * onResult.
     */
    Action mAction = Action.aNum;
    /**
     * Together with mAction this forms the gate in the do* methods: a new action is refused only
     * when this is false and mAction is not aNum.
     */
    boolean mCanChangeAction = false;
    /**
     * Shared by the login and share callbacks. It dispatches the results that onActivityResult
     * passes to it.
     */
    CallbackManager mCallbackManager;
    static final String TAG = "amtFB";

    // Types of actions
    enum Action
    {
        /**
         * Ordinals are the action codes reported to the game: Login 0, Logout 1, ShareContent 2.
         */
        Login,
        Logout,
        ShareContent,

        /**
         * Idle marker, ordinal 3. It is reported only when onActivityResult throws while no action
         * is pending.
         */
        aNum
    }

    /**
     * Read permissions requested by doLogin; doShare requests the publish permission on the next
     * line.
     */
    static final String[] msLoginPermissions = new String[] { "public_profile", "email" };
    static final String[] msSharePermissions = new String[] { "publish_actions" };

    public FacebookManager_impl_full()
    {
        // Needs a live AMTActivity, because get() is dereferenced without a null check.
        AppEventsLogger.activateApp( AMTActivity.get().getApplication() );
        mCanChangeAction = true;
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onStart()
    {
        // Reopening the gate lets a new action start after a restart even if the previous one
        // never reported. mAction is left unchanged.
        mCanChangeAction = true;
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onStop()
    {}

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        final AMTActivity ama = AMTActivity.get();
        if( ama != null )
        {
            try
            {
                // Routes login results to the FacebookCallback registered by doLogin or doShare.
                mCallbackManager.onActivityResult( requestCode, resultCode, data );
            }
            catch( final Exception exc )
            {
                // The failure is reported on the game thread with whatever action is current at
                // that moment.
                ama.runInGameThread(
                    new Runnable()
                    {
                        public void run()
                        {
                            onException( mAction.ordinal(), exc );
                        }
                    } );
            }
        }
    }

    // catch and process all exception to allow to re-try
    private void onException( final int action, final Exception exc )
    {
        // Reports the exception message under "error" as a failure. Because onResult resets the
        // gate, the same action can be retried.
        final Map<String, Object> data = new HashMap<String, Object>();
        data.put( "error", exc.getMessage() );
        onResult( action, false, data );
    }

    // login flush stuff
    @Override
    public void doLogin( final long nCompleteCallbackAddress )
    {
        final AMTActivity ama = AMTActivity.get();
        if( ama == null )
            return;

        // For example, after doLogin sets the gate closed with mAction = Login, a second do* call
        // returns here until onResult runs or onStart reopens the gate.
        if( !mCanChangeAction && mAction != Action.aNum )
            return;

        mCanChangeAction = false;
        mCompleteCallbackAddress = nCompleteCallbackAddress;

        try
        {
            mAction = Action.Login;

            LoginManager.getInstance().registerCallback( mCallbackManager,
                new FacebookCallback<LoginResult>()
                {

                    @Override
                    public void onSuccess( final LoginResult loginResult )
                    {
                        // A successful login does not report yet. A Graph "me" request fetches
                        // profile fields, and onResult fires from its completion callback.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {

                                        try
                                        {
                                            Map<String, Object> data = new HashMap<String, Object>();
                                            // Token and user id come from the login result, so
                                            // they are present even when the Graph request returns
                                            // no object.
                                            data.put("token", loginResult.getAccessToken().getToken());
                                            data.put("id", loginResult.getAccessToken().getUserId());
                                            // Optional fields are added only when present; a failed
                                            // request (null object) adds none. Gender is reported
                                            // under the key "sex".
                                            if (object != null && !object.isNull("email"))
                                                data.put("email", object.getString("email"));
                                            if (object != null && !object.isNull("name"))
                                                data.put("name", object.getString("name"));
                                            if (object != null && !object.isNull("gender"))
                                                data.put("sex", object.getString("gender"));
                                            onResult(Action.Login.ordinal(), true, data);
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Requests exactly the fields that the completion callback reads.
                        parameters.putString("fields", "id,name,email,gender");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel()
                    {
                        final Map<String, Object> data = new HashMap<String, Object>();
                        data.put( "error", "Login cancelled by user" );
                        onResult( Action.Login.ordinal(), false, data );
                    }

                    @Override
                    public void onError( final FacebookException error )
                    {
                        final Map<String, Object> data = new HashMap<String, Object>();
                        data.put( "error", error.getMessage() );
                        onResult( Action.Login.ordinal(), false, data );
                    }
                } );

            // Starts the login UI. The result returns through onActivityResult and
            // mCallbackManager to the callback registered above.
            LoginManager.getInstance().logInWithReadPermissions( ama,
                Arrays.asList( msLoginPermissions ) );
        }
        catch( final Exception exc )
        {
            onException( mAction.ordinal(), exc );
        }
    }

    // logout flush stuff
    @Override
    public void doLogout( final long nCompleteCallbackAddress )
    {
        final AMTActivity ama = AMTActivity.get();
        if( ama == null )
            return;

        if( !mCanChangeAction && mAction != Action.aNum )
            return;

        mCanChangeAction = false;
        mCompleteCallbackAddress = nCompleteCallbackAddress;

        try
        {
            mAction = Action.Logout;

            // Logout completes synchronously. Success is reported at once with null data, so the
            // game receives no bytes and length 0.
            LoginManager.getInstance().logOut();

            onResult( mAction.ordinal(), true, null );
        }
        catch( final Exception exc )
        {
            onException( mAction.ordinal(), exc );
        }
    }

    // share link flush stuff
    @Override
    public void doShare( final String contentUrl, final String shareMessage,
        final long nCompleteCallbackAddress )
    {
        final AMTActivity ama = AMTActivity.get();
        if( ama == null )
            return;

        if( !mCanChangeAction && mAction != Action.aNum )
            return;

        mCanChangeAction = false;
        mCompleteCallbackAddress = nCompleteCallbackAddress;

        try
        {
            mAction = Action.ShareContent;

            // Sharing first logs in with the publish permission. Only a successful login proceeds
            // to doShareImpl.
            LoginManager.getInstance().registerCallback( mCallbackManager,
                    new FacebookCallback<LoginResult>()
                    {

                        @Override
                        public void onSuccess( final LoginResult loginResult )
                        {
                            doShareImpl( contentUrl, shareMessage );
                        }

                        @Override
                        public void onCancel()
                        {
                            final Map<String, Object> data = new HashMap<String, Object>();
                            data.put( "error", "Login for share cancelled by user" );
                            onResult(Action.Login.ordinal(), false, data);
                        }

                        @Override
                        public void onError( final FacebookException error )
                        {
                            final Map<String, Object> data = new HashMap<String, Object>();
                            data.put("error", error.getMessage());
                            onResult(Action.Login.ordinal(), false, data);
                        }
                    } );

            LoginManager.getInstance().logInWithPublishPermissions( ama,
                    Arrays.asList(msSharePermissions) );
        }
        catch( final Exception exc )
        {
            onException( mAction.ordinal(), exc );
        }
    }

    void doShareImpl(final String contentUrl, final String shareMessage)
    {
        final AMTActivity ama = AMTActivity.get();
        if( ama == null )
            return;
        // A null URL or message is replaced by an empty string before the content is built.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl( Uri.parse( contentUrl == null ? "" : contentUrl ) ).build();

        ShareApi shareApi = new ShareApi( shareLinkContent );
        shareApi.setMessage( shareMessage == null ? "" : shareMessage );
        shareApi.share(
            new FacebookCallback<Sharer.Result>()
            {
                @Override
                public void onSuccess( Sharer.Result result )
                {
                    final String postId = result.getPostId();
                    Map<String, Object> data = null;
                    boolean success = false;
                    // Success requires a non-empty post id. A success callback without one is
                    // reported as a failure with no data.
                    if( postId != null && postId.length() > 0 )
                    {
                        success = true;
                        data = new HashMap<String, Object>();
                        data.put( "post_id", postId );
                    }
                    if(AMTActivity.get() != null)
                        onResult( Action.ShareContent.ordinal(), success, data );
                }

                @Override
                public void onCancel()
                {
                    final Map<String, Object> data = new HashMap<String, Object>();
                    data.put( "error", "Sharing cancelled by user" );

                    if(AMTActivity.get() != null)
                        onResult( Action.ShareContent.ordinal(), false, data );
                }

                @Override
                public void onError( FacebookException error )
                {
                    final Map<String, Object> data = new HashMap<String, Object>();
                    data.put( "error", error.getLocalizedMessage() );

                    if(AMTActivity.get() != null)
                        onResult( Action.ShareContent.ordinal(), false, data );
                }
            } );
    }

    // purchase log as a Facebook app event
    @Override
    public void logPurchase( final double price, final String sku )
    {
        // This method does not use the action gate or the callback address. BigDecimal.valueOf
        // takes the double's decimal string form, so 0.99 is logged as 0.99. The currency is
        // always USD, and the sku is sent as fb_content_id.
        final AMTActivity ama = AMTActivity.get();
        if( ama == null )
            return;

        final Bundle parameters = new Bundle();
        parameters.putString( "fb_content_id", sku );
        AppEventsLogger.newLogger( ama ).logPurchase( BigDecimal.valueOf( price ),
            Currency.getInstance( "USD" ), parameters );
    }

    // callback to the game thread
    public void onResult( final int action, final boolean success, final Object data )
    {
        final AMTActivity ama = AMTActivity.get();
        if( ama == null )
            return;

        // The address is captured before being reset, so the posted runnable reports to the caller
        // of the finished action even if a new action starts immediately. The gate is reopened
        // before the result is delivered.
        final long completeCallbackAddress = mCompleteCallbackAddress;
        mCompleteCallbackAddress = 0;
        mAction = Action.aNum;
        mCanChangeAction = true;

        final byte[] bytes;

        // The map is serialized to a plist string and then to bytes in the platform default
        // charset. Null data gives null bytes, reported with length 0.
        final String plist = data != null ? Plist.toPlist( data ) : null;
        if( plist != null )
        {
            bytes = plist.getBytes();
        }
        else
            bytes = null;

        ama.runInGameThread(
            new Runnable()
            {
                public void run()
                {
                    AMTRoot.onFacebookResult( success, completeCallbackAddress, bytes,
                            bytes != null ? bytes.length : 0 );
                }
            } );
    }
}
