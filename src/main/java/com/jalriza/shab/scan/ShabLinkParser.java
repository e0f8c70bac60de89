/*
 * Builds, reads and renders the QR payloads the app uses for restaurant tables, stores and
 * friends. A link is an app-link base, the "##" separator, then fields separated by underscores.
 * parseScanCode strips the base with extractPayload and tries the restaurant, store and friend
 * formats in that order, returning the first match or null when none fits. The build methods
 * produce the store and friend forms that parseStoreCode and parseFriendCode accept, and
 * generateQrBitmap can render any such string. Ids must be 24 hexadecimal characters, as checked
 * by isNotObjectId.
 */
package com.jalriza.shab.scan;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jalriza.shab.scan.ScanResult.ScanType;
import com.jalriza.shab.util.AppPreferences;

import java.util.regex.Pattern;

public class ShabLinkParser {

    private static String linkSeparator = "##";
    private static String fieldSeparator = "_";
    private static String friendPrefix = "friend";
    private static String devPrefix = "dev";
    private static String shabPrefix = "shab";
    private static String appLinkBase = "http://www.app-links.example/apps.html";

    /**
     * Each parser returns either null or a result of its own type, so these type checks only tell
     * a match from a miss.
     */
    public static ScanResult parseScanCode( String scanCode ) {

        String payload = extractPayload( scanCode );

        ScanResult restaurantResult = parseRestaurantCode( payload );

        if ( restaurantResult != null && restaurantResult.getType() == ScanType.RESTAURANT ) {

            return restaurantResult;
        }

        ScanResult storeResult = parseStoreCode( payload );

        if ( storeResult != null && storeResult.getType() == ScanType.STORE ) {

            return storeResult;
        }

        // This runs only when neither earlier format matched, and its null result becomes the
        // overall null for codes that fit no format.
        return parseFriendCode( payload );
    }

    public static String buildDevLink( String foodFactoryId, String storeId ) {

        // Returns an empty string when either part is missing, rather than a link with empty
        // fields.
        if ( TextUtils.isEmpty( foodFactoryId ) || TextUtils.isEmpty( storeId ) ) {

            return "";
        }

        StringBuilder builder = new StringBuilder();

        // For example, ids "A" and "B" give the base followed by "##dev_A_B".
        builder.append( appLinkBase ).append( linkSeparator )
                .append( devPrefix ).append( fieldSeparator )
                .append( foodFactoryId ).append( fieldSeparator )
                .append( storeId );

        return builder.toString();
    }

    public static String buildFriendLink( String friendId, String nickName ) {

        if ( TextUtils.isEmpty( friendId ) || TextUtils.isEmpty( nickName ) ) {

            return "";
        }

        StringBuilder builder = new StringBuilder();

        // Same shape as the store link, but with the friend prefix and the nickname as the last
        // field.
        builder.append( appLinkBase ).append( linkSeparator )
                .append( friendPrefix ).append( fieldSeparator )
                .append( friendId ).append( fieldSeparator )
                .append( nickName );

        return builder.toString();
    }

    public static Bitmap generateQrBitmap( String link ) {

        net.glxn.qrgen.android.QRCode qrGen = net.glxn.qrgen.android.QRCode.from( link );

        // Sets the output to 400 by 400 pixels before rendering.
        qrGen.withSize( 400, 400 );

        return qrGen.bitmap();
    }

    private static String extractPayload( String scanResult ) {

        if ( TextUtils.isEmpty( scanResult ) ) {

            return "";
        }

        // Text without the separator is returned unchanged and parsed as a bare payload.
        if ( !scanResult.contains( linkSeparator ) ) {

            return scanResult;
        }

        String[] tokens = scanResult.split( linkSeparator );

        // split drops trailing empty strings, so "base##" gives one token and "a##b##c" gives
        // three, and both cases yield an empty payload.
        if ( tokens.length != 2 ) {

            return "";
        }

        return tokens[1];
    }

    private static ScanResult parseRestaurantCode( String encodedText ) {

        if ( TextUtils.isEmpty( encodedText ) ) {

            return null;
        }

        // A leading underscore keeps an empty first token. For example, "_shab_<id>_7" splits into
        // "", "shab", "<id>" and "7", while a trailing underscore adds no token.
        String[] tokens = encodedText.split( fieldSeparator );

        if ( tokens.length != 4 && tokens.length != 5 ) {

            return null;
        }

        String link = tokens[0];
        String linkType = tokens[1];
        String branchId = tokens[2];
        String tableId = tokens[3];
        String referredById = "";

        // The fifth token is an optional referrer id; without it, the branch id is left empty.
        if ( tokens.length == 5 ) {

            referredById = tokens[4];
        }

        // Restaurant codes start with the separator, so the first token must be empty
        if ( !TextUtils.isEmpty( link ) ) {

            return null;
        }

        if ( TextUtils.isEmpty( linkType ) || !linkType.equals( shabPrefix ) ) {

            return null;
        }

        if ( isNotObjectId( branchId ) ) {

            return null;
        }

        if ( TextUtils.isEmpty( tableId ) ) {

            return null;
        }

        // An absent referrer is allowed, but a present one must be a valid id.
        if ( !TextUtils.isEmpty( referredById ) && isNotObjectId( referredById ) ) {

            return null;
        }

        ScanResult scanResult = new ScanResult();

        scanResult.setType( ScanType.RESTAURANT );
        // The id token becomes the restaurant id, the referrer becomes the branch id, and the
        // table goes into name, which getId reads back.
        scanResult.setRestaurantId( branchId );
        scanResult.setBranchId( referredById );
        scanResult.setName( tableId );

        return scanResult;
    }

    private static ScanResult parseStoreCode( String encodedText ) {

        if ( TextUtils.isEmpty( encodedText ) ) {

            return null;
        }

        String[] tokens = encodedText.split( fieldSeparator );

        // Store payloads are exactly "dev_<id>_<storeId>" with a non-empty prefix, so a leading
        // underscore fails here.
        if ( tokens.length != 3 ) {

            return null;
        }

        String link = tokens[0];
        String foodFactoryId = tokens[1];
        String storeId = tokens[2];

        if ( TextUtils.isEmpty( link ) || !link.equals( devPrefix ) ) {

            return null;
        }

        if ( TextUtils.isEmpty( foodFactoryId ) || isNotObjectId( foodFactoryId ) ) {

            return null;
        }

        if ( TextUtils.isEmpty( storeId ) ) {

            return null;
        }

        ScanResult scanResult = new ScanResult();

        scanResult.setType( ScanType.STORE );
        // The factory id becomes the store id, and the trailing store id is kept in name, which
        // getZone reads back.
        scanResult.setStoreId( foodFactoryId );
        scanResult.setName( storeId );

        return scanResult;
    }

    private static ScanResult parseFriendCode( String encodedText ) {

        if ( TextUtils.isEmpty( encodedText ) ) {

            return null;
        }

        String[] tokens = encodedText.split( fieldSeparator );

        // The payload must have exactly three fields, so a nickname that itself contains an
        // underscore is rejected.
        if ( tokens.length != 3 ) {

            return null;
        }

        String link = tokens[0];
        String friendId = tokens[1];
        String nickName = tokens[2];

        if ( TextUtils.isEmpty( link ) || !link.equals( friendPrefix ) ) {

            return null;
        }

        if ( TextUtils.isEmpty( friendId ) || isNotObjectId( friendId ) ) {

            return null;
        }

        // A code that carries the logged-in user's own id is rejected.
        if ( friendId.equals( AppPreferences.getInstance().getUserId() ) ) {

            return null;
        }

        if ( TextUtils.isEmpty( nickName ) ) {

            return null;
        }

        ScanResult scanResult = new ScanResult();

        scanResult.setType( ScanType.FRIEND );
        scanResult.setFriendId( friendId );
        scanResult.setName( nickName );

        return scanResult;
    }

    private static boolean isNotObjectId( String stringHex ) {

        // Matches exactly 24 characters from 0-9, a-f or A-F; a string of 23 or 25 characters, or
        // one with any other character, makes this return true. The pattern is compiled again on
        // every call.
        Pattern objectIdPattern = Pattern.compile( "^[0-9a-fA-F]{24}$" );

        return !( objectIdPattern.matcher( stringHex ).matches() );
    }
}
