/*
 * Turns incoming push messages into local broadcasts and system notifications, and passes new push
 * tokens on for server registration. onMessageReceived hands the data map to handleDataMessage
 * only while a user is logged in. That method broadcasts "reset" and "order" messages inside the
 * app and posts a notification for any message that carries both a title and a body, except
 * "reset", which stops after its broadcast. onNewToken saves the token and clears the stored
 * updated flag before calling RegisterFcmTokenService.registerToken, which checks that flag.
 * Errors on each path are printed and swallowed, so a bad message never reaches the caller.
 */
package com.jalriza.shab.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalriza.shab.R;
import com.jalriza.shab.ShabApp;
import com.jalriza.shab.activity.ScannerMlKitActivity;
import com.jalriza.shab.util.AppPreferences;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived( RemoteMessage remoteMessage ) {
        super.onMessageReceived( remoteMessage );

        AppPreferences appPreferences = AppPreferences.getInstance();

        try {

            // Messages that arrive while nobody is logged in are dropped, not queued.
            if ( remoteMessage.getData() != null && appPreferences.isUserLoggedIn()) {

                handleDataMessage( remoteMessage.getData() );
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken( String token ) {

        super.onNewToken( token );

        try {

            AppPreferences appPreferences = AppPreferences.getInstance();

            // Clearing the flag first lets registerToken pass its not-yet-updated check and send
            // the new token; a success reply from the server sets the flag back to true.
            appPreferences.setAppUpdated( false );

            appPreferences.saveFcmToken( token );

            // The network request runs synchronously on this callback's thread. On any failure the
            // flag stays false, so a later registerToken call can retry.
            RegisterFcmTokenService.registerToken( this );

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }

    private void handleDataMessage( Map<String, String> data ) {

        try {

            String message = data.get( "body" );
            String title = data.get( "title" );
            String notificationType = data.get( "type" );

            // A "reset" message only alerts in-app receivers of "resetTable" and never shows a
            // notification.
            if ( notificationType != null && notificationType.equals( "reset" ) ) {

                Intent intent = new Intent( "resetTable" );
                intent.putExtra( "type", notificationType );
                intent.putExtra( "title", title );
                LocalBroadcastManager.getInstance( getApplicationContext()).sendBroadcast( intent );
                return;
            }

            // Unlike "reset", an "order" message falls through after its broadcast, so it also
            // produces a notification when a title and a body are present.
            if ( notificationType != null && notificationType.equals( "order" ) ) {

                Intent intent = new Intent( "orderUpdate" );
                intent.putExtra( "type", notificationType );
                LocalBroadcastManager.getInstance( getApplicationContext()).sendBroadcast( intent );
            }

            // Both fields are required, so a data-only message that carries just a type ends here
            // without a notification.
            if ( TextUtils.isEmpty( message ) || TextUtils.isEmpty( title )) {

                return;
            }

            NotificationManager notificationManager = ( NotificationManager )getSystemService( Context.NOTIFICATION_SERVICE );

            // The package name serves as the single channel id for every notification posted here.
            String NOTIFICATION_CHANNEL = ShabApp.getInstance().getPackageName();

            ensureNotificationChannel( notificationManager, NOTIFICATION_CHANNEL );

            // Casting the millisecond clock to int keeps only its low 32 bits. This gives each
            // notification a different id in practice, so a new one does not replace an older one.
            int notificationId = ( int )System.currentTimeMillis();

            // A missing preference counts as enabled.
            boolean isNotificationOn = AppPreferences.getInstance()
                .getValueOrDefault( "isNotificationEnabled", Boolean.TRUE );

            // Priority 1 equals NotificationCompat.PRIORITY_HIGH, which applies before Android 8,
            // where channels do not yet set importance. The lights blink yellow, 500 ms on and
            // 1000 ms off.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this, NOTIFICATION_CHANNEL )
                    .setSmallIcon( R.drawable.notification_icon )
                    .setContentTitle( title )
                    .setPriority( 1 )
                    .setContentText( message )
                    .setStyle( new NotificationCompat.BigTextStyle().bigText( message ) )
                    .setColor( androidx.core.content.ContextCompat.getColor( this, R.color.colorPrimary ) )
                    .setWhen( System.currentTimeMillis() )
                    .setLights( Color.YELLOW, 500, 1000 );

            if ( isNotificationOn ) {

                // Only the sound comes from the system defaults; the default vibration and lights
                // stay off.
                notificationBuilder.setDefaults( Notification.DEFAULT_SOUND );

            }

            Intent notificationIntent = new Intent( this, ScannerMlKitActivity.class );

            // With both flags, an existing ScannerMlKitActivity on top of its task is reused
            // instead of a new copy being stacked on it.
            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

            PendingIntent pendingIntent;

            // FLAG_IMMUTABLE exists only from Android 6, so older versions get the same intent
            // without it.
            if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {

                // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
                // PendingIntent, whose extras are overwritten by the latest one.
                pendingIntent = PendingIntent.getActivity(
                        this,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            } else {

                pendingIntent = PendingIntent.getActivity(
                        this,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT );
            }

            notificationBuilder.setContentIntent( pendingIntent );

            // Tapping the notification also dismisses it.
            notificationBuilder.setAutoCancel( true );

            if ( notificationManager != null ) {

                notificationManager.notify( notificationId, notificationBuilder.build() );
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }

    private void ensureNotificationChannel( NotificationManager notificationManager, String NOTIFICATION_CHANNEL ) {

        // Channels exist only from Android 8; earlier versions skip this step and rely on the
        // builder's own settings.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

            String channelName = getString( R.string.app_name );
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL, channelName, NotificationManager.IMPORTANCE_HIGH );

            if ( notificationManager != null ) {

                boolean isNotificationOn = AppPreferences.getInstance()
                        .getValueOrDefault( "isNotificationEnabled", Boolean.TRUE );

                // Android keeps the settings of a channel that already exists, so muting here only
                // takes effect when a channel with this id is first created.
                if ( !isNotificationOn ) {

                    notificationChannel.setSound( null, null );
                }

                notificationManager.createNotificationChannel( notificationChannel );
            }
        }
    }
}
