/*
 * Checks ShabLinkParser's scan codes in both directions. Table codes of the form _shab_, branch,
 * table and an optional referrer parse to RESTAURANT results. A link from buildDevLink parses back
 * to a STORE result with its store id and zone. A friend link is drawn as a QR bitmap, decoded
 * again with ZXing and parsed to a FRIEND result. The last test stores the friend's id as userId
 * in AppPreferences, after which the same link parses to null.
 */
package com.jalriza.shab.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalriza.shab.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShabLinkParserTest {
    /**
     * The part up to the ## is optional, since the second table case parses the same code without
     * it.
     */
    private static final String BASE = "http://www.app-links.example/apps.html##";
    /**
     * Both ids are in the format the parser accepts, whereas a branch of 12345 is refused.
     */
    private static final String BRANCH = "5f1a00000000000000000001";
    private static final String FRIEND = "5f1b00000000000000000007";

    @Test
    public void tableLinkGivesRestaurantWithTableAndOptionalReferrer() {
        // The segment after the branch id becomes getId, the table code.
        ScanResult r = ShabLinkParser.parseScanCode(BASE + "_shab_" + BRANCH + "_r1t1");
        assertEquals(ScanResult.ScanType.RESTAURANT, r.getType());
        assertEquals(BRANCH, r.getRestId());
        assertEquals("r1t1", r.getId());

        // A fourth segment is read as the referrer and exposed through getBranchId, separate from
        // getRestId.
        r = ShabLinkParser.parseScanCode("_shab_" + BRANCH + "_r1t1_" + FRIEND);
        assertEquals(FRIEND, r.getBranchId());
        // A referrer that fails the id check makes the whole code invalid rather than being
        // ignored.
        assertNull(ShabLinkParser.parseScanCode(BASE + "_shab_" + BRANCH + "_r1t1_notAnId"));
        assertNull(ShabLinkParser.parseScanCode(BASE + "_shab_12345_r1t1"));
    }

    @Test
    public void storeLinkBuiltForAStoreParsesBack() {
        ScanResult r = ShabLinkParser.parseScanCode(ShabLinkParser.buildDevLink(BRANCH, "10"));
        assertEquals(ScanResult.ScanType.STORE, r.getType());
        assertEquals(BRANCH, r.getStoreId());
        assertEquals("10", r.getZone());
        // With no zone, buildDevLink returns an empty string instead of a link.
        assertEquals("", ShabLinkParser.buildDevLink(BRANCH, null));
    }

    @Test
    public void friendQrCodeScansBackToTheFriendButNotToMyself() throws Exception {
        String link = ShabLinkParser.buildFriendLink(FRIEND, "10");
        Bitmap qr = ShabLinkParser.generateQrBitmap(link);
        // The bitmap's pixels are copied into an int array for RGBLuminanceSource; HybridBinarizer
        // turns them into the black and white matrix that QRCodeReader decodes.
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();

        ScanResult r = ShabLinkParser.parseScanCode(scanned);
        assertEquals(ScanResult.ScanType.FRIEND, r.getType());
        assertEquals(FRIEND, r.getUserId());
        assertEquals("10", r.getZone());

        // Once the friend's id is the stored userId, the link points at the signed-in user, and
        // the parser returns null for it.
        AppPreferences.getInstance().putPreference("userId", FRIEND);
        assertNull(ShabLinkParser.parseScanCode(link));
    }
}
