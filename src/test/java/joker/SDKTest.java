/*
 * Checks the SDK calls the game's JavaScript makes, each test starting from a fresh launch:
 * attribution data and ids, Facebook login and user info, sharing, app events and the attribution
 * id. Answers to the game are read as the last bridge script. Other apps are simulated by
 * installing packages, answering started intents and registering a content provider.
 */
package joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rummyjoker.yigamer.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the game's JavaScript calls in SDK.java, from AppActivity as it starts. */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {

    @After
    public void forgetConversionData() {
        // Clearing the conversion data after each test keeps one test's data out of the next.
        AppsFlyerLib.setTestConversionData(null);
    }

    @Test
    public void attributionKeepsConversionDataAndIds() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("af_adset_id", "A");
        data.put("fb_adset_id", "");
        data.put("af_ad_id", "B");
        data.put("campaign_id", "C");
        data.put("af_status", "Non-organic");
        AppsFlyerLib.setTestConversionData(data);
        AppActivity activity = Launch.start();

        // The three fields are joined by ";;;" as adset A, ad B and campaign C; the empty
        // fb_adset_id does not replace A.
        assertEquals("A;;;B;;;C", SDK.getUserAdInfo());
        assertEquals("Non-organic", SDK.getAfStatus());
        // The id must be non-empty and the same on a second call.
        String afId = SDK.getAFID();
        assertFalse(afId.isEmpty());
        assertEquals(afId, SDK.getAFID());
        assertEquals(activity.getString(R.string.af_key), SDK.getAFDEVToken());

        // The map is changed in place to unprefixed keys and the app relaunched. The test expects
        // those keys to fill the same three slots.
        data.clear();
        data.put("adset_id", "D");
        data.put("ad_id", "E");
        data.put("campaign_id", "F");
        Launch.start();
        assertEquals("D;;;E;;;F", SDK.getUserAdInfo());
    }

    @Test
    public void loginAnswersUninstalledOrTheLoginResult() throws Exception {
        AppActivity activity = Launch.start();
        // Without the Facebook app installed, login answers with the uninstalled callback.
        SDK.loginFacebook("login");
        assertEquals("ryyl.platform.uninstallFBCB()", Launch.lastScript());

        Launch.install("com.facebook.katana");
        // A result with a profile gives 'true'; a cancel with no data gives 'false'.
        login(activity, "login", Activity.RESULT_OK, profile("1", "Ann", null));
        assertEquals("ryyl.platform.loginToFacebookCB('true')", Launch.lastScript());
        login(activity, "login", Activity.RESULT_CANCELED, null);
        assertEquals("ryyl.platform.loginToFacebookCB('false')", Launch.lastScript());
    }

    @Test
    public void userInfoGoesToLoginOrBindEscaped() throws Exception {
        AppActivity activity = Launch.start();
        Launch.install("com.facebook.katana");
        login(activity, "login", Activity.RESULT_OK, profile("42", "O'Neil", "http://pic/1.jpg"));
        SDK.getUserInfo("");
        // Running the main looper's pending tasks lets the answer be logged before the script is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected order is business token, name, picture, then user id, with the name's
        // apostrophe escaped for the JavaScript string. The literal's double backslash stands for
        // one backslash in the script.
        assertEquals("ryyl.platform.getFacebookUserInfoToLogin('biz42','O\\'Neil', 'http://pic/1.jpg', '42')", Launch.lastScript());

        login(activity, "bind", Activity.RESULT_OK, profile("7", "Bo", null));
        SDK.getUserInfo("");
        shadowOf(Looper.getMainLooper()).idle();
        // A "bind" login sends the same fields to the bind callback, and a null picture becomes
        // ''.
        assertEquals("ryyl.platform.getFacebookUserInfoToBind('biz7','Bo', '', '7')", Launch.lastScript());

        Bundle noBusinessToken = profile("9", "Cy", null);
        noBusinessToken.remove("token_for_business");
        login(activity, "login", Activity.RESULT_OK, noBusinessToken);
        SDK.getUserInfo("");
        shadowOf(Looper.getMainLooper()).idle();
        // Without a business token, the expected last script is the login answer rather than a
        // user-info call.
        assertEquals("ryyl.platform.loginToFacebookCB('true')", Launch.lastScript());
    }

    @Test
    public void shareShowsLinkOrPhotoInFacebook() throws Exception {
        AppActivity activity = Launch.start();
        SDK.getInstance().showFacebookDialog("share", "http://game/x", "#joker", "");
        Intent link = Launch.nextStarted(activity);
        // The link share is an intent to the Facebook app that carries the link as a Uri along
        // with the hashtag.
        assertEquals("com.facebook.katana", link.getPackage());
        assertEquals(Uri.parse("http://game/x"), link.getParcelableExtra("link"));
        assertEquals("#joker", link.getStringExtra("hashtag"));

        File picture = Launch.writePicture(new File(activity.getCacheDir(), "share.jpg"));
        Tools.shareForMob("Facebook", "http://game/y", "", "#win", picture.getPath());
        Intent photo = Launch.nextStarted(activity);
        // With a photo, the hashtag and the link are joined into one string with no separator.
        assertEquals("#winhttp://game/y", photo.getStringExtra("hashtag"));
        List<Bitmap> photos = photo.getParcelableArrayListExtra("photos");
        assertNotNull(photos.get(0));
    }

    @Test
    public void appEventsReachTheLogger() throws Exception {
        Launch.start();
        SDK.logAddToCartEvent("item9", "cards", "paid", 250);
        SDK.onStatisticsEventFB("level_up", "level", "7");
        List<String> events = Launch.log("AppEventsLogger");
        // Events appear in call order. The value 250 is logged as a double, with the content id
        // and the INR currency as parameters.
        assertTrue(events.get(0), events.get(0).contains("fb_mobile_add_to_cart 250.0"));
        assertTrue(events.get(0), events.get(0).contains("fb_content=item9") && events.get(0).contains("fb_currency=INR"));
        // An event given no value is logged with 1.0.
        assertTrue(events.get(1), events.get(1).contains("level_up 1.0 level=7"));
    }

    @Test
    public void attributionIdFromFacebookAppElseAdvertisingId() throws Exception {
        AppActivity activity = Launch.start();
        // With no provider registered, the attribution id is empty.
        assertEquals("", SDK.get_attr_id());

        Robolectric.setupContentProvider(AttributionProvider.class, "com.facebook.katana.provider.AttributionIdProvider");
        AttributionProvider.aid = "fb-aid";
        assertEquals("fb-aid", SDK.get_attr_id());
        // An empty id from the provider makes the SDK fall back to the device's advertising id.
        AttributionProvider.aid = "";
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), SDK.get_attr_id());
    }

    private static Bundle profile(String id, String name, String picture) {
        Bundle profile = new Bundle();
        // Tokens are derived from the id, so expected scripts can be written from it: id 42 gives
        // the business token "biz42".
        profile.putString("access_token", "token" + id);
        profile.putString("user_id", id);
        profile.putString("name", name);
        profile.putString("token_for_business", "biz" + id);
        profile.putString("picture", picture);
        return profile;
    }

    /** A login through the Facebook app's login screen, answered with the result given. */
    private static void login(AppActivity activity, String code, int resultCode, Bundle extras) {
        SDK.loginFacebook(code);
        Intent loginScreen = Launch.nextStarted(activity);
        assertEquals("com.facebook.katana", loginScreen.getPackage());
        // A null bundle sends no data intent back, as a cancelled screen would.
        shadowOf(activity).receiveResult(loginScreen, resultCode, extras == null ? null : new Intent().putExtras(extras));
    }

    /** Stands for the Facebook app's attribution id provider. */
    public static class AttributionProvider extends ContentProvider {
        /**
         * Static so the test can change the id between queries without the provider instance;
         * query() reads it on every call.
         */
        static String aid;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row in one column named by SDK.ATTRIBUTION_ID_COLUMN_NAME, whatever the
            // query arguments are.
            MatrixCursor cursor = new MatrixCursor(new String[]{SDK.ATTRIBUTION_ID_COLUMN_NAME});
            cursor.addRow(new Object[]{aid});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
