/*
 * Gathers Android helpers for a Cocos2d-x game: screen orientation, vibration, clipboard access, a
 * persistent device identifier, system share sheets, and picking, cropping and encoding a profile
 * picture. Most helpers reach the platform through the static activity stored by init, so init has
 * to run first. Results meant for the game go back by evaluating JavaScript through
 * Cocos2dxJavascriptJavaBridge on the GL thread. The photo flow spans several calls: openCamera or
 * openGallery start an activity, the host has to forward onActivityResult and
 * onRequestPermissionsResult to getInstance(), and static fields such as tempFile, contentUri,
 * mSmallUri and _customHead carry state between those steps.
 */
package joker;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Tools {
    /**
     * Request code for the camera permission prompt and for the app settings screen;
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_CODE = 100;
    /**
     * Set only by init; helpers that call getMain() throw NullPointerException while this is still
     * null.
     */
    private static Activity activity;
    private static int mChannelId = 3306;
    private static String mChannelName = "RummyJoker";
    /**
     * Fetched lazily by whichever UI-thread runnable needs it first, then reused.
     */
    private static ClipboardManager clipboard;
    /**
     * Last text read by refreshClipboardText; stays empty when the clipboard held no usable text.
     */
    private static String clipText = "";
    /**
     * Relative path, resolved by getDevicesDir under external storage or the app files directory.
     */
    private static final String CACHE_DIR = "aray/cache/devices";
    private static final String DEVICES_FILE_NAME = "RUMMYJOKER_GAME";
    /**
     * Uid and _customHead are stored by openCamera and openGallery; a _customHead of 0 sends the
     * picked image straight to bitmapToBase64, and any other value routes it through a crop screen
     * first.
     */
    static String Uid = "";
    static int _customHead;
    /**
     * Has to run before the other helpers: stores the activity and fetches the vibrator used by
     * vibrateOpen.
     */
    public static void init(Activity act)
    {
        activity =  act;
        myVibrator = (Vibrator)activity.getSystemService(Service.VIBRATOR_SERVICE);
    }
    public static Activity getMain()
    {
        return activity;
    }
    public static int getChannelId()
    {
        return mChannelId;
    }

    /**
     * true requests sensor-driven landscape; false locks portrait.
     */
    public static void TurnScreenH(boolean isVertical) {
        if(isVertical) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static Vibrator myVibrator = null;
    /**
     * len is passed to Vibrator.vibrate as milliseconds; myVibrator stays null until init runs.
     */
    public static void vibrateOpen(int len){
        myVibrator.vibrate(len);
    }

    public static String getChannelName()
    {
        return mChannelName;
    }

    public static String getPackageName()
    {
        return activity.getPackageName();
    }

    /**
     * Reading is asynchronous: clipText is cleared now and filled later on the UI thread, so
     * getClipboardStr called right after may still return an empty string.
     */
    public static void refreshClipboardText() {
        clipText = "";
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(clipboard == null) {
                        clipboard = (ClipboardManager) getMain().getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (clipboard != null) {
                        // With no primary clip the runnable returns and clipText keeps the empty
                        // value set above.
                        if(!clipboard.hasPrimaryClip()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ClipData clipData = clipboard.getPrimaryClip();
                            // Only plain-text clips are taken, and only from the first item; other
                            // MIME types leave clipText empty.
                            if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                if(clipData.getItemAt(0)!=null && clipData.getItemAt(0).getText()!=null){
                                    clipText = clipData.getItemAt(0).getText().toString();
                                }
                            }
                        }else{
                            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getMain().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipText = (String) cmb.getText(); //查看剪切板内容
                        }
                    }
                }
            };
            getMain().runOnUiThread(runnable);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the cached value without touching the clipboard; call refreshClipboardText first and
     * let the UI thread run.
     */
    public static String getClipboardStr() {
        return clipText;
    }

    /**
     * Posts the write to the UI thread, so the clipboard changes after this method returns; the
     * clip label is fixed.
     */
    public static void copyToChipboard(final String strInfo){
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if(clipboard == null) {
                            clipboard = (ClipboardManager) getMain().getSystemService(Context.CLIPBOARD_SERVICE);
                        }
                        ClipData clipData = ClipData.newPlainText("Copied Text",strInfo);
                        clipboard.setPrimaryClip(clipData);
                    } else {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) getMain().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(strInfo);
                    }
                }
            };
            getMain().runOnUiThread(runnable);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static String getDeviceUUID() {
        return getDeviceID(getMain());
    }

    /**
     * Joins brand, model and release version with underscores after trimming each, e.g. brand
     * "acme", model "X1 " and release "10" give "acme_X1_10".
     */
    public static String getDeviceInfo() {
        String mod = getSystemModel();
        String brand = getDeviceBrand();
        String sysupgver = getSystemVersion();
        return brand.trim() + "_" + mod.trim() + "_" + sysupgver.trim();
    }

    /**
     * This getter and the two below return an empty string if reading the Build field throws.
     */
    private static String getSystemVersion() {
        String ver = "";
        try{
            ver = android.os.Build.VERSION.RELEASE;
        }catch (Exception ex) {

        }
        return ver;
    }

    private static String getDeviceBrand() {
        String brand = "";
        try{
            brand = android.os.Build.BRAND;
        }catch (Exception ex) {

        }
        return brand;
    }

    private static String getSystemModel() {
        String mod = "";
        try{
            mod = android.os.Build.MODEL;
        }catch (Exception ex) {

        }
        return mod;
    }

    /**
     * The lookup order is fixed. First comes the cached file from getDevicesDir, then the
     * "rummyjoker_game_data" preferences that saveDeviceID also writes, then ANDROID_ID joined with
     * Build.SERIAL, and last a random UUID. Any value not found in the file is written back through
     * saveDeviceID.
     */
    public static String getDeviceID(Context context){
        // A missing or unreadable file gives null and an empty file gives ""; both fall through to
        // the next source.
        String deviceIdCache = Tools.readDeviceID(context);
        if (deviceIdCache != null  && !"".equals(deviceIdCache)) {
            return deviceIdCache;
        }

        StringBuffer sb = new StringBuffer();

        // An ID found only in preferences, e.g. after the external file was removed, is copied
        // back to the file and returned.
        String spDeviceId = context.getSharedPreferences("rummyjoker_game_data", Context.MODE_PRIVATE).getString("rummyjoker_device_data", "");
        if (spDeviceId != null  && !"".equals(spDeviceId)) {
            Tools.saveDeviceID(spDeviceId, context);
            return spDeviceId;
        }

        try
        {
            // ANDROID_ID with Build.SERIAL appended forms the hardware-based candidate; an
            // exception while reading them leaves sb empty.
            String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + android.os.Build.SERIAL;
            // Rejects an empty string or one equal to "unknown" in any letter case.
            if (!androidId.equals("") && androidId != null && !androidId.toLowerCase().equals("unknown"))
                sb.append(androidId);
        }catch(Exception e)
        {

        }
        if (sb.length() <= 0) {
            // Fallback: 32 hex characters, the 36-character UUID text with its four hyphens
            // removed.
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }

        if (sb.length() > 0) {
            // Persisting here lets the next call stop at the file lookup.
            Tools.saveDeviceID(sb.toString(), context);
        }

        return sb.toString();
    }


    /**
     * Reads the whole file one character at a time as UTF-8; any IOException, a missing file
     * included, yields null rather than throwing.
     */
    private static String readDeviceID(Context context) {
        File file = getDevicesDir(context);
        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fin, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            int ch;
            while (true) {
                if((ch = reader.read()) <= -1) {
                    break;
                }
                sb.append((char)ch);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes preferences first with commit, which is synchronous, then overwrites the file. A
     * failed file write is swallowed, so the preferences copy can still restore the ID later
     * through getDeviceID.
     */
    public static void saveDeviceID(String deviceId, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("rummyjoker_game_data",Context.MODE_PRIVATE).edit();
        editor.putString("rummyjoker_device_data", deviceId);
        editor.commit();
        File file = getDevicesDir(context);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write(deviceId);
            writer.close();
        } catch (IOException e1) {
        }
    }

    /**
     * Uses external storage when it is mounted, else the app's internal files directory, creates
     * missing directories and returns the file path; the file itself is not created here.
     */
    private static File getDevicesDir(Context context) {
        String state = Environment.getExternalStorageState();
        File rootDir;
        File file;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            rootDir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            file = new File(rootDir, DEVICES_FILE_NAME);
        } else {
            rootDir = new File(context.getFilesDir(), CACHE_DIR);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            file = new File(rootDir, DEVICES_FILE_NAME);
        }
        return file;
    }

    /**
     * Queues the callback on the GL thread, where the script engine runs; result is inserted
     * verbatim between single quotes in the JavaScript source, e.g. "uninstall" becomes
     * shareMobCallback('uninstall').
     */
    public static void reportShareResult(final String result)
    {
        ((Cocos2dxActivity)getMain()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ryyl.platform.shareMobCallback('" + result + "')");
            }
        });
    }

    /**
     * Only Twitter, Instagram and WhatsApp map to a package. Any other chatType leaves packageName
     * empty, so the install check is skipped and no target package is set.
     */
    private static void shareForWhatsApp(String chatType,String shareContent,String imgRequestUrl,String shareTitle,String imgName){
        String packageName = "";
        if (chatType.equals("Twitter")){
            packageName = "com.twitter.android";
        }
        else if (chatType.equals("Instagram")){
            packageName = "com.instagram.android";
        }
        else if (chatType.equals("WhatsApp")){
            packageName = "com.whatsapp";
        }
        // True when there is no target package, so other chat types go straight to the generic
        // chooser.
        boolean isInstall = packageName.length() == 0 || isInstall(packageName);
        if (!isInstall) {
            reportShareResult("uninstall");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if(packageName.length()>0){
            intent.setPackage(packageName);
        }
        if (imgName!=null && !"".equals(imgName)){
            File file = new File(imgName);
            if (file.exists()&& file.isFile()){
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // On API 23 and up a FileProvider content URI is shared, using the package
                    // name as authority, which has to match the provider declared in the manifest.
                    Uri contentUri = FileProvider.getUriForFile(Tools.getMain(), getMain().getApplicationContext().getPackageName(), file);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    Uri uriToImage = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                }
            }
        }
        else{
            intent.setType("text/plain");
        }

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        // Text is the URL, a space, then the content, e.g. url "u" and content "c" give "u c".
        intent.putExtra(android.content.Intent.EXTRA_TEXT, imgRequestUrl + " " + shareContent);
        Intent chooserIntent = Intent.createChooser(intent, shareTitle);
        getMain().startActivity(chooserIntent);
    }

    /**
     * Entry point for sharing: "Facebook" goes to the SDK dialog with action "share" and never
     * reaches the intent path; shareForWhatsApp handles every other chatType.
     */
    public static void shareForMob(String chatType,String shareContent,String imgRequestUrl,String shareTitle,String imgName){
        if (chatType.equals("Facebook")){
            SDK.getInstance().showFacebookDialog("share",shareContent,shareTitle,imgName);
            return;
        }
        shareForWhatsApp(chatType,shareContent,imgRequestUrl,shareTitle,imgName);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that
     * exception is the only signal used here.
     */
    private static boolean isInstall(String pkg) {
        try {
            PackageManager pm = Tools.getMain().getPackageManager();
            pm.getApplicationInfo(pkg,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Same text layout as shareForWhatsApp but with no package or image, so any app that handles
     * text/plain can be chosen.
     */
    public static void shareForLink(String shareContent,String imgRequestUrl,String shareTitle){

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, imgRequestUrl + " " + shareContent);
        Intent chooserIntent = Intent.createChooser(intent, shareTitle);
        getMain().startActivity(chooserIntent);
    }
    static private Tools instance = null;
    /**
     * PHOTO_GALLERY, PHOTO_CAMERA, PHOTO_CLIP, PERMISSION_CODE and UCROP have to stay distinct,
     * since onActivityResult tells the flows apart only by request code.
     */
    private static final int PHOTO_GALLERY = 0;
    private static final int PHOTO_CAMERA = 1;
    private static final int PHOTO_CLIP = 2;
    /**
     * Set by takePhoto and read in onActivityResult after the camera returns; a second takePhoto
     * before that result replaces them.
     */
    private static File tempFile;
    private static Uri contentUri;
    /**
     * Lazily creates one shared instance; the non-static callbacks below are reached through it.
     */
    public static Tools getInstance()
    {
        if(instance == null)
        {
            instance = new Tools();
        }
        return instance;
    }
    /**
     * Only index 0 is checked because openCamera asks for the camera permission alone; a denial
     * does nothing further.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE) {
            if (permissions.length > 0) {
                Log.d("PERMISSION_CODE", permissions[0]);
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
    }
    private static boolean checkPermission(String permission) {
        // Below API 22 the check is skipped and the permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int mPermission = ContextCompat.checkSelfPermission(Tools.getMain(), permission);
            return mPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }
    /**
     * head selects the crop path later, and a null uid keeps the previously stored Uid. Without
     * camera permission the photo starts only once onRequestPermissionsResult sees a grant.
     */
    public static void openCamera(String uid,int head) {
        _customHead = head;
        if(uid!=null) Uid = uid;
        if (checkPermission(Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(Tools.getMain(), new String[]{Manifest.permission.CAMERA}, PERMISSION_CODE);
        }
    }

    public static void takePhoto() {
        try {
            // The timestamp name keeps captures from overwriting each other; getExternalCacheDir
            // can return null when external storage is unavailable, and the catch below absorbs
            // the resulting exception.
            tempFile = new File(getMain().getExternalCacheDir().getPath(), System.currentTimeMillis() + ".png");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On API 23 and up the camera writes through a FileProvider content URI, kept in
            // contentUri for onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(Tools.getMain(), getMain().getPackageName(), tempFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            // The result arrives in onActivityResult under PHOTO_CAMERA.
            getMain().startActivityForResult(intent, PHOTO_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same bookkeeping as openCamera but with no permission check; the picked URI comes back in
     * data under PHOTO_GALLERY.
     */
    public static void openGallery(String uid,int head) {
        _customHead = head;
        if(uid!=null) Uid = uid;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        getMain().startActivityForResult(intent, PHOTO_GALLERY);
    }

    private static Uri mSmallUri;
    /**
     * Used for gallery picks when _customHead is non-zero: creates an empty .jpg in the app's
     * external Pictures directory as the crop output, then launches the system crop action; the
     * result returns under PHOTO_CLIP and is read from mSmallUri.
     */
    public void createImageFile(Uri uri) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getMain().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image;
        try {
            image = File.createTempFile( imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mSmallUri = Uri.fromFile(image);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        // Extras read by the crop activity: a 3:3, so square, ratio and a 420 by 400 output.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY",3);
        intent.putExtra("outputX", 420);
        intent.putExtra("outputY", 400 );
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSmallUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        getMain().startActivityForResult(intent,PHOTO_CLIP);
    }

    // Request code used by UCrop when it returns its result
    private static final int UCROP = UCrop.REQUEST_CROP;
    /**
     * Used for camera photos when _customHead is non-zero: UCrop writes a 1:1 crop into a new
     * cache file and reports back under UCROP, where UCrop.getOutput gives that file's URI.
     */
    public void startUCrop(Uri uri) {
        File tempFile = new File(getMain().getExternalCacheDir().getPath(), System.currentTimeMillis() + ".png");
        Uri destinationUri = Uri.fromFile(tempFile);
        Log.d("sssss==",uri.getEncodedPath());
        UCrop uCrop = UCrop.of(uri,destinationUri);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle("Tailoring");
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setShowCropGrid(false);
        options.setShowCropFrame(true);
        uCrop.withAspectRatio(1, 1);
        uCrop.withOptions(options);
        uCrop.start(Tools.getMain());
    }

    /**
     * Shrinks large images, compresses them to JPEG, Base64-encodes the bytes and sends the string
     * to the game; a null bitmap or an IOException sends nothing.
     */
    public static void bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                Matrix matrix = new Matrix();
                // Images under 1024 on both sides keep their size; otherwise both sides scale by
                // 0.4, e.g. 2000x1500 becomes 800x600.
                if (bitmap.getWidth() < 1024 && bitmap.getHeight() < 1024) {
                    matrix.setScale(1f, 1f);
                } else {
                    matrix.setScale(0.4f, 0.4f);
                }
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                int options = 60;
                // Integer division ends the loop once the size is at most 100 KiB plus up to 1023
                // bytes, e.g. 103,423 bytes gives 100 and stops it.
                while (baos.toByteArray().length / 1024 > 100) {
                    baos.reset();
                    options -= 5;//每次都减少5
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                }
                baos.flush();
                baos.close();

                byte[] byteArray = baos.toByteArray();
                // NO_WRAP keeps the output on one line so it can sit inside the single-quoted
                // JavaScript string.
                result = Base64.encodeToString(byteArray, Base64.NO_WRAP);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(result!=null) {
            final String finalResult = result;
            ((Cocos2dxActivity)getMain()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("ryyl.platform.androidTakePhotoCb('" + finalResult + "')");
                }
            });
        }
    }

    /**
     * Opens this app's system details page, where the user can grant permissions by hand.
     */
    private void goToSetting(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", Tools.getMain().getPackageName(), null);
        intent.setData(uri);
        // The result comes back through onActivityResult, not onRequestPermissionsResult.
        getMain().startActivityForResult(intent, PERMISSION_CODE);
    }
    /**
     * Decodes the picture at uri and closes its stream. A failed decode gives null.
     */
    private static Bitmap decodeUri(Uri uri) throws FileNotFoundException {
        InputStream in = getMain().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws FileNotFoundException {
        switch (requestCode) {
            // UCrop finished: decode its output file and send it to the game.
            case UCROP:
                if(resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    Bitmap bitmap = decodeUri(resultUri);
                    if(bitmap!=null) {
                        bitmapToBase64(bitmap);
                    }
                }

                break;
            case PHOTO_CAMERA:if (resultCode == Activity.RESULT_OK) {
                    // Picks the same URI takePhoto handed to the camera: the FileProvider URI on
                    // API 23 and up, else the file URI.
                    Uri filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            ? contentUri
                            : Uri.fromFile(tempFile);
                    if(filePath != null) {
                        if(_customHead==0){
                            Bitmap bitmap = decodeUri(filePath);
                            if(bitmap!=null) {
                                bitmapToBase64(bitmap);
                            }
                        } else {
                            startUCrop(filePath);
                        }
                    }
                }

                break;
            // With head 0 a gallery pick is decoded directly, and a missing file is caught and
            // logged; otherwise the pick goes to the system crop.
            case PHOTO_GALLERY: if (resultCode == Activity.RESULT_OK) {
                if(_customHead==0){
                    Bitmap bitmap = null;
                    Uri uri = data.getData();
                    try {
                        bitmap = decodeUri(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if(bitmap!=null) {
                        bitmapToBase64(bitmap);
                    }
                } else {
                    createImageFile(data.getData());
                }
            }
                break;
            case PHOTO_CLIP:
            {
                if(resultCode == Activity.RESULT_OK) {
                    if(mSmallUri != null) {
                        // The crop wrote to mSmallUri; bitmapToBase64 sends nothing when decoding
                        // gives null.
                        Bitmap bitmap = decodeUri(mSmallUri);
                        bitmapToBase64(bitmap);
                    }
                }
            }
            // PHOTO_CLIP falls through to here, which only breaks.
            default:
                break;
        }
    }
}
