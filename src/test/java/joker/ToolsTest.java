/*
 * Checks the Tools and SDK calls the game makes for location, app and device info, screen turning,
 * vibration, clipboard, device id, sharing and photos, each from a fresh launch. A permission
 * prompt is answered by granting through the shadow application and calling
 * onRequestPermissionsResult on the activity, as the system would. Camera, gallery and crop
 * screens are answered by writing a picture where they were told and returning a result. Photo
 * flows end in a Base64 JPEG handed to the game, which assertPhotoSent() checks.
 */
package joker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** What the game's JavaScript calls in Tools.java and SDK's location, from AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The permissions granted and answered for the location request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET};

    @Test
    public void locationAsksPermissionThenReportsLongitudeLatitude() throws Exception {
        AppActivity activity = Launch.start();
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // Location reads as off before the grant. gpsStart() asks with code 10001, and the answer
        // below passes the same code back.
        assertFalse(SDK.isProviderEnabled());
        SDK.gpsStart();
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(77.25);
        fix.setLatitude(28.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The activity passes the answer on to SDK and Tools.
        activity.onRequestPermissionsResult(10001, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The result is longitude first, then latitude: "77.25,28.5".
        assertEquals("77.25,28.5", SDK.getGps());
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        assertTrue(SDK.isProviderEnabled());
        // Calling isProviderEnabled() again does not add a second listener; stop() then removes
        // the one there is.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        SDK.getInstance().stop();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        SDK.openGPS();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Launch.nextStarted(activity).getAction());
    }

    @Test
    public void appInfo() throws Exception {
        AppActivity activity = Launch.start();
        // The channel id and name are fixed values, and the package name is the activity's own.
        assertEquals(3306, Tools.getChannelId());
        assertEquals("RummyJoker", Tools.getChannelName());
        assertEquals(activity.getPackageName(), Tools.getPackageName());
    }

    @Test
    public void turnScreen() throws Exception {
        AppActivity activity = Launch.start();
        Tools.TurnScreenH(true);
        // true asks for sensor landscape; false asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Tools.TurnScreenH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void vibrate() throws Exception {
        AppActivity activity = Launch.start();
        Tools.vibrateOpen(300);
        // The shadow vibrator records the 300 ms that were asked for.
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void clipboardGivesBackWhatWasCopied() throws Exception {
        Launch.start();
        // getClipboardStr() gives what the last refresh read, so a refresh comes before each read.
        // An empty clipboard gives "".
        Tools.refreshClipboardText();
        assertEquals("", Tools.getClipboardStr());
        Tools.copyToChipboard("room 42");
        Tools.refreshClipboardText();
        assertEquals("room 42", Tools.getClipboardStr());
    }

    @Test
    public void deviceIdIsKeptInFileAndPreferences() throws Exception {
        AppActivity activity = Launch.start();
        String id = Tools.getDeviceUUID();
        assertEquals(id, Tools.getDeviceUUID());
        // With the cache file gone and another ANDROID_ID, the id comes from the preferences.
        File external = Environment.getExternalStorageDirectory();
        // Both cache copies are deleted, the one on external storage and the one in the app's
        // files folder.
        new File(external, "aray/cache/devices/RUMMYJOKER_GAME").delete();
        new File(activity.getFilesDir(), "aray/cache/devices/RUMMYJOKER_GAME").delete();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        assertEquals(id, Tools.getDeviceUUID());

        // Device info joins brand, model and OS release with underscores.
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE, Tools.getDeviceInfo());
    }

    @Test
    public void shareToAppsOrAnswerUninstalled() throws Exception {
        AppActivity activity = Launch.start();
        Tools.shareForMob("WhatsApp", "content", "url", "title", "");
        // Without the target app installed, the game is told 'uninstall'.
        assertEquals("ryyl.platform.shareMobCallback('uninstall')", Launch.lastScript());

        Launch.install("com.whatsapp");
        Tools.shareForMob("WhatsApp", "content", "url", "title", "");
        // The started intent wraps the send intent in EXTRA_INTENT. Its text is the url, a space,
        // then the content.
        Intent send = Launch.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("text/plain", send.getType());
        assertEquals("url content", send.getStringExtra(Intent.EXTRA_TEXT));

        File picture = Launch.writePicture(new File(activity.getExternalCacheDir(), "share.jpg"));
        Tools.shareForMob("WhatsApp", "content", "url", "title", picture.getPath());
        send = Launch.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());

        // shareForLink goes through a chooser with the same "url content" text.
        Tools.shareForLink("content", "url", "title");
        Intent chooser = Launch.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("url content", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cameraPhotoReachesTheGameDirectOrThroughUCrop() throws Exception {
        AppActivity activity = Launch.start();
        Tools.openCamera("u1", 0);
        // The first call asks for the camera permission with code 100. The granted answer then
        // leads to the camera intent that takePicture() answers.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        takePicture(activity);
        assertPhotoSent();

        // Mode 1 sends the taken picture to UCrop, started for result with code 69. The test
        // writes a picture at UCrop's output Uri and answers with that Uri.
        Tools.openCamera("u1", 1);
        takePicture(activity);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Launch.writePicture(new File(output.getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertPhotoSent();
    }

    @Test
    public void galleryPhotoReachesTheGameDirectOrThroughSystemCrop() throws Exception {
        AppActivity activity = Launch.start();
        Uri picked = Uri.fromFile(Launch.writePicture(new File(activity.getCacheDir(), "picked.jpg")));
        Tools.openGallery("u1", 0);
        Intent pick = Launch.nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertPhotoSent();

        Tools.openGallery("u1", 1);
        pick = Launch.nextStarted(activity);
        // In mode 1 the pick leads to the system crop intent. The test writes a picture at its
        // EXTRA_OUTPUT path and answers RESULT_OK with no data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = Launch.nextStarted(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Launch.writePicture(new File(cropped.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertPhotoSent();
    }

    /** The camera writes a picture where it was told to, and answers RESULT_OK. */
    private static void takePicture(AppActivity activity) throws Exception {
        Intent camera = Launch.nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri is opened through the content resolver rather than as a path, and
        // writePicture() closes the stream.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Launch.writePicture(activity.getContentResolver().openOutputStream(output));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The last script hands the game a Base64 JPEG, and it is then cleared to tell the next apart. */
    private static void assertPhotoSent() {
        String script = Launch.lastScript();
        assertTrue(script, script.startsWith("ryyl.platform.androidTakePhotoCb('") && script.endsWith("')"));
        // 34 is the length of the prefix up to and including the opening quote, and length − 2
        // drops the closing quote and parenthesis.
        byte[] jpeg = Base64.decode(script.substring(34, script.length() - 2), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the decoded bytes begin as a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Clearing the log makes the next lastScript() see only scripts logged after this point.
        org.robolectric.shadows.ShadowLog.clear();
    }
}
