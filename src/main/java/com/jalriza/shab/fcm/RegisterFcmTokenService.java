/*
 * Sends the saved push token to the server, either from an IntentService worker or by a direct
 * call, until the server confirms it. registerToken runs only when a user is logged in, the
 * network is up, the stored updated flag is false and a token exists. A reply whose
 * settings.status equals 1 sets the flag, so later calls do nothing until onNewToken clears it
 * again.
 */
package com.jalriza.shab.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalriza.shab.api.model2.DeviceTokenRequest;
import com.jalriza.shab.util.NetworkUtils;
import com.jalriza.shab.util.AppPreferences;
import com.jalriza.shab.network.api.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.json.JSONObject;

public class RegisterFcmTokenService extends IntentService {

    public RegisterFcmTokenService() {

        super( RegisterFcmTokenService.class.getSimpleName() );
    }

    @Override
    protected void onHandleIntent( Intent intent ) {

        try {

            // onHandleIntent runs on the IntentService worker thread, which keeps this blocking
            // request off the main thread.
            RegisterFcmTokenService.registerToken( this );

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }

    public static void registerToken( Context context ) {

        try {

            AppPreferences appPreferences = AppPreferences.getInstance();

            if ( appPreferences.isUserLoggedIn() &&
                    NetworkUtils.isNetworkAvailable( context ) &&
                    !appPreferences.isUpdated() &&
                    !TextUtils.isEmpty( appPreferences.getFcmToken() )
            ) {

                DeviceTokenRequest body = new DeviceTokenRequest();

                body.setDeviceToken( AppPreferences.getInstance().getFcmToken() );

                body.setDeviceType( "android" );

                // execute() blocks the calling thread until the response arrives or the call
                // fails.
                Response<ResponseBody > apiResult = ApiClient.getApiService()
                        .updateDeviceTokenShab(
                                ApiClient.getCommonHeaders(),
                                body
                        ).execute();

                // Retrofit gives a null body for a non-2xx response, which leaves the flag unset.
                if ( apiResult != null && apiResult.body() != null ) {

                    String result = apiResult.body().string();

                    JSONObject container = new JSONObject( result );

                    JSONObject settings = container.optJSONObject( "settings" );

                    if ( settings != null && settings.has( "status" ) ) {

                        // The expected reply has the shape {"settings":{"status":1}}. A missing or
                        // different status leaves the flag false, so the next call sends the token
                        // again.
                        if( settings.optInt(
                                "status",
                                0 ) == 1 ) {

                            AppPreferences.getInstance().setAppUpdated( true );
                        }
                    }
                }
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }
}
