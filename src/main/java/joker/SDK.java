/*
 * Connects a Cocos2d-x JavaScript game to AppsFlyer attribution, Facebook login, sharing and app
 * events, and Android location updates, with results returned to the game by evaluating JS strings
 * on the GL thread. Almost all state sits in static fields behind a lazily created singleton.
 * af_init must run before getAFID and getAFDEVToken, fb_init before login, sharing, event logging
 * and onActivityResult, and init before start, stop and isProviderEnabled, because each sets up
 * objects the later calls use. For location, start registers a gps_location that forwards fixes to
 * a MyGpsListener, which stores them for getGps. If the GPS provider yields no fix, the listener
 * switches to the network provider and restarts through isProviderEnabled.
 */
package joker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rummyjoker.yigamer.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用第三方（例如FB）的公用接口
 */
public class SDK {

    private static SDK instance;
    //------------------------------------- 日志事件 --------------------------------------------
    private static AppEventsLogger logger;
    //------------------------------------- FaceBook变量 --------------------------------------------
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    /**
     * Queried by get_attr_id for the single column ATTRIBUTION_ID_COLUMN_NAME.
     */
    public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    /**
     * Set by loginFacebook and read later inside getUserInfo's callback to choose between the
     * login and bind JS functions. It starts true, so getUserInfo called without a prior
     * loginFacebook reports to the login function.
     */
    private static boolean isLogin = true;

    //------------------------------------- Share部分 --------------------------------------------
    private static ShareDialog shareDialog;
    /**
     * Created in fb_init and shared by the login and share callbacks. Because this and the share
     * text are instance fields, callers must keep using the getInstance object.
     */
    private CallbackManager callbackManager = null;
    /**
     * Overwritten on every showFacebookDialog call. On the photo path the URL is also appended to
     * shareContent before it is used as the hashtag.
     */
    private String shareUrl = "";
    private String shareContent = "";

    //------------------------------------- AF部分 --------------------------------------------
    private static String adCampaignId = "";
    /**
     * These three fields and afStatus are written only by the conversion listener in af_init and
     * read by getUserInfo/getUserAdInfo and getAfStatus. Each keeps its initial value until
     * conversion data supplies a matching key, and keeps the last non-empty value after that.
     */
    private static String afAdsetId = "";
    private static String adAdId = "";
    private static String afStatus = "";

    //------------------------------------- GPS部分 --------------------------------------------
    private static Application ctx;
    /**
     * Provider passed to getLastKnownLocation and requestLocationUpdates. init sets it to GPS, and
     * MyGpsListener switches it to network after a null fix. Only init sets it back to GPS.
     */
    private static String mLocateType;
    /**
     * 10000 ms and, on the next field, 100 m are passed to requestLocationUpdates as the minimum
     * time and distance between delivered updates.
     */
    private static long mMinTime;
    private static float mMinDistance;
    private static LocationManager locationManager;
    /**
     * Replaced on every start call. stop unregisters whichever listener is stored here, which is
     * why isProviderEnabled calls stop before start.
     */
    private static gps_location mGPSLocation = null;
    /**
     * Written only on the pre-Marshmallow branch of start.
     */
    private static boolean isGpsEnabled = false;
    /**
     * Last non-null fix, stored by MyGpsListener.UpdateLocation and read by getGps.
     */
    private static Location mLocation = null;
    /**
     * Holds the last "longitude,latitude" text built by getGps, so it is returned unchanged while
     * mLocation is still null.
     */
    private static String gpsJsonStr = "";
    /**
     * When true, the pre-Marshmallow branch of start opens location settings if GPS is off. init
     * sets it to true, and each start call overwrites it with its argument.
     */
    private static boolean isOpenGps;
    /**
     * Checked one by one in start and isProviderEnabled. If any one of these is missing, start
     * requests the whole array and isProviderEnabled reports false.
     */
    private static String[] permissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.INTERNET"
    };
    private static final String GPS_LOCATION_NAME = LocationManager.GPS_PROVIDER;
    private static final String NETWORK_LOCATION_NAME = LocationManager.NETWORK_PROVIDER;

    // 获得SDK实例
    public static SDK getInstance() {
        // Created on first call. Static fields are shared whatever the instance, but
        // callbackManager and the share text live on this object.
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    //----------------------------------------------------AF 接口----------------------------------------------------------
    public void af_init(Application c) {
        // Stored statically so getAFID and getAFDEVToken can reach resources later. Both depend on
        // this having run.
        ctx = c;
        // Collects campaign, ad set, ad ids and status from the conversion data.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only non-null, non-empty values are considered. Each key is matched against
                // alias groups, for example af_c_id, fb_campaign_id or campaign_id for the
                // campaign. If several aliases of one group are present, the one visited last in
                // the map's key order wins.
                for (String attrName : conversionData.keySet()) {
                    if (conversionData.get(attrName) != null && !"".equals(conversionData.get(attrName))) {
                        if (attrName.equals("af_c_id") || attrName.equals("fb_campaign_id") || attrName.equals("campaign_id")) {
                            // Values are cast to String, so a matching key whose value is another
                            // type throws a ClassCastException here.
                            adCampaignId = (String) conversionData.get(attrName);
                        }

                        if (attrName.equals("af_adset_id") || attrName.equals("fb_adset_id") || attrName.equals("adset_id")) {
                            afAdsetId = (String) conversionData.get(attrName);
                        }

                        if (attrName.equals("af_ad_id") || attrName.equals("fb_adgroup_id") || attrName.equals("adgroup_id") || attrName.equals("ad_id")) {
                            adAdId = (String) conversionData.get(attrName);
                        }

                        if (attrName.equals("af_status")) {
                            afStatus = (String) conversionData.get(attrName);
                        }
                    }
                }
            }

            // Failure callbacks do nothing, so the attribution fields keep whatever values they
            // already had.
            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // The dev key comes from a string resource. init registers the conversion listener, and
        // start must follow it to begin tracking.
        AppsFlyerLib.getInstance().init(
                ctx.getResources().getString(R.string.af_key),
                conversionListener, c);
        AppsFlyerLib.getInstance().start(c);
    }

    public static String getAFID() {
        // Uses ctx, so af_init must have run first.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
    }

    public static String getAFDEVToken() {
        String text = "";
        // Without af_init, ctx is null and the initial text is returned instead of the resource
        // key.
        if (ctx != null)
            text = ctx.getResources().getString(R.string.af_key);
        return text;
    }

    public static String getUserAdInfo() {
        // The order is ad set, ad, campaign. With afAdsetId "A", adAdId "B" and adCampaignId "C",
        // the result is "A;;;B;;;C".
        return afAdsetId + ";;;" + adAdId + ";;;" + adCampaignId;
    }

    public static String getAfStatus() {
        return afStatus;
    }

    //----------------------------------------------------FB 接口----------------------------------------------------------

    public void fb_init(Activity context) {
        // Builds the logger used by both event methods, the callback manager and the share dialog.
        // Those calls depend on this running first.
        logger = AppEventsLogger.newLogger(context);
        callbackManager = CallbackManager.Factory.create();
        // All three outcomes go to loginCB: success passes true, while cancel and error both pass
        // false. User details are fetched separately through getUserInfo.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginCB(true);
                    }

                    @Override
                    public void onCancel() {
                        loginCB(false);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        loginCB(false);
                    }
                });

        shareDialog = new ShareDialog(context);
        // Share outcomes are received but ignored, so the game gets no share callback.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
    }

    // get_attr_id用于获取FBID
    public static String get_attr_id() {
        // Reads the attribution id from the Facebook app's content provider and falls back to the
        // Google advertising id. The result is never null.
        String[] columns = {ATTRIBUTION_ID_COLUMN_NAME};
        Cursor cursor = Tools.getMain().getContentResolver().query(ATTRIBUTION_ID_CONTENT_URI, columns, null, null, null);
        // With no provider or no row, "" is returned at once and the advertising-id fallback is
        // never tried.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            return "";
        }
        String gadid = "";
        try {
            // A missing column or failed read is swallowed and leaves gadid empty, which triggers
            // the fallback below.
            gadid = cursor.getString(cursor.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        } catch (Exception e) {
        }
        cursor.close();
        // "".equals(gadid) is false for null, so the null check still covers the case where
        // getString returned null.
        if ("".equals(gadid) || gadid == null) {
            try {
                // getAdvertisingIdInfo blocks and throws when called on the main thread. Any
                // exception is printed and gadid keeps its earlier value.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Tools.getMain());
                gadid = adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gadid == null) {
            gadid = "";
        }
        return gadid;
    }

    // 处理Facebook回调的结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here for the Facebook login and share
        // callbacks to fire. fb_init must have created callbackManager first.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // 登录回调
    public void loginCB(final boolean isSuccess) {
        ((Cocos2dxActivity) Tools.getMain()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The boolean is spliced into quotes, so the JS function receives the string
                // 'true' or 'false', not a boolean.
                Cocos2dxJavascriptJavaBridge.evalString("ryyl.platform.loginToFacebookCB('" + isSuccess + "')");
            }
        });
    }

    // 未安装facebook时的回调
    private static void uninstallCB() {
        ((Cocos2dxActivity) Tools.getMain()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ryyl.platform.uninstallFBCB()");
            }
        });
    }

    // 判断是否安装了Facebook
    private static boolean isInstallFacebook() {
        try {
            // Looks up the Facebook app by package name. A NameNotFoundException means it is not
            // installed.
            Tools.getMain().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 接口：登录Facebook或者绑定Facebook
    public static void loginFacebook(String code) {
        // Without the app, the game gets its uninstall callback and no login starts. A code other
        // than "login" or "bind" leaves isLogin at its previous value.
        if (!isInstallFacebook()) {
            uninstallCB();
        } else {
            if (code.equals("login")) {
                isLogin = true;
            } else if (code.equals("bind")) {
                isLogin = false;
            }
            LoginManager
                    .getInstance()
                    .logInWithReadPermissions(Tools.getMain(), Arrays.asList("public_profile"));
        }
    }

    // 转义字符串，使其可安全放入单引号JS字符串中
    private static String escapeJsString(String value) {
        // Backslashes are escaped first. Otherwise the backslashes added for quotes and newlines
        // would be doubled again. For example, a'b becomes a\'b, and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    // 接口：从Facebook获取用户信息
    public static void getUserInfo(final String paramCB) {
        // Handles graph requests by contacting an endpoint on the server and
        // returning the result as a GraphResponse object.
        Bundle params = new Bundle();
        // receive business user id and name
        params.putString("fields", "id,token_for_business,name,gender,picture");

        // Runs when the Graph request finishes. A null object, as on a failed request, sends
        // nothing to the game.
        GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // object 包含用户信息
                if (object != null) {
                    try {
                        // These values are spliced into single-quoted JS literals, so each one is
                        // escaped. If id, name or token_for_business is missing, getString throws,
                        // the error is printed and nothing is sent to the game. The picture is
                        // optional and falls back to "".
                        final String fbId = escapeJsString(object.getString("id"));
                        final String fbName = escapeJsString(object.getString("name"));
                        final String fbHeadImg;
                        final String fb_business = escapeJsString(object.getString("token_for_business"));//BUID

                        // If picture.data is present but has no url, getString throws, the whole
                        // callback is abandoned and nothing reaches the game.
                        JSONObject pic_obj = object.optJSONObject("picture");
                        if (null != pic_obj) {
                            JSONObject pic_obj_data = pic_obj.optJSONObject("data");
                            if (null != pic_obj_data) {
                                fbHeadImg = escapeJsString(pic_obj_data.getString("url"));
                            } else {
                                fbHeadImg = "";
                            }

                        } else {
                            fbHeadImg = "";
                        }

                        ((Cocos2dxActivity) Tools.getMain()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // isLogin is read when the GL task runs, not when the request was
                                // made. Both JS functions take the business token, name, picture
                                // URL and id in that order.
                                if (isLogin) {
                                    Cocos2dxJavascriptJavaBridge.evalString("ryyl.platform.getFacebookUserInfoToLogin('" + fb_business + "','" + fbName + "', '" + fbHeadImg + "', '" + fbId + "')");
                                } else {
                                    Cocos2dxJavascriptJavaBridge.evalString("ryyl.platform.getFacebookUserInfoToBind('" + fb_business + "','" + fbName + "', '" + fbHeadImg + "', '" + fbId + "')");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Uses the access token left by the most recent Facebook login.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(), callback);
        request.setParameters(params);
        request.executeAsync();
    }

    // 接口：分享到Facebook
    public void showFacebookDialog(String code, String url, String content, String picURL) {
        shareUrl = url;
        shareContent = content;
        // With no picture path, a link share is built with the content as its hashtag. It is shown
        // only when code is "share" and the dialog can show link content.
        if (picURL == null || picURL.equals("")) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(shareContent)
                            .build())
                    .build();
            if (code.equals("share") && ShareDialog.canShow(ShareLinkContent.class)) {
                // share
                shareDialog.show(shareLinkContent);
            }
        } else {
            // On the photo path, picURL is read as a local file, and the code and canShow checks
            // are not applied. Any exception, such as a missing file, silently drops the share.
            shareContent += url;
            try {
                FileInputStream fis = new FileInputStream(picURL);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content2 = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag(shareContent)
                                .build())
                        .build();

                shareDialog.show(content2);

            } catch (Exception e) {
            }
        }
    }

    // FB内部事件：加入购物车
    public static void logAddToCartEvent(String itemId, String itemCateg, String orderStatus, int price) {
        // itemId is stored under fb_content and itemCateg under fb_content_id. The currency is
        // fixed to INR, and price becomes the event's value.
        Bundle params = new Bundle();
        params.putString("fb_content", itemId);
        params.putString("fb_content_id", itemCateg);
        params.putString("fb_content_type", "product");
        params.putString("fb_currency", "INR");
        logger.logEvent("fb_mobile_add_to_cart", price, params);
    }

    public static void onStatisticsEventFB(String event, String data, String info) {
        // Sends one parameter whose key is data and whose value is info, with the value sum fixed
        // at 1.
        Bundle params = new Bundle();
        params.putString(data, info);
        logger.logEvent(event, 1, params);
    }

    public static void gpsStart() {
        // Switches to the UI thread because start may request permissions or open settings.
        // requestLocationUpdates without a Looper argument also needs a thread with a Looper.
        Tools.getMain().runOnUiThread(new Runnable() {
            public void run() {
                SDK.getInstance().start();
            }
        });
    }
    //----------------------------------------------------GPS 接口----------------------------------------------------------

    public void init(Activity appActivity) {
        // Must run before start, stop or isProviderEnabled, since they all use locationManager. It
        // also resets the provider to GPS.
        locationManager = (LocationManager) appActivity.getSystemService(Context.LOCATION_SERVICE);
        //默认位置策略 GPS定位
        mLocateType = LocationManager.GPS_PROVIDER;
        isOpenGps = true;
        //最小时间间隔必须大于0
        mMinTime = 10000;
        //最小移动距离m
        mMinDistance = 100;
    }

    public void start(GPSLocationListener locationListener, boolean isOpenGps) {
        // Assigns the static field through this, so the value also applies to later start() calls,
        // which pass it back in.
        this.isOpenGps = isOpenGps;
        //查看GPS状态
        mGPSLocation = new gps_location(locationListener);
        // On Android 6 and above, a missing runtime permission leads to a request, and the retry
        // comes through onRequestPermissionsResult. Otherwise the listener is seeded with the last
        // known location and registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(Tools.getMain(),
                        permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permissions[i]);
                }
            }
            if (requestPermissions.size() > 0) {
                int REQUEST_CODE_CONTACT = 10001;
                // Requests the full permissions array, not only the missing entries, with request
                // code 10001.
                ActivityCompat.requestPermissions(Tools.getMain(), permissions, REQUEST_CODE_CONTACT);
            } else {
                //监听状态
                Location startlocation = null;
                //用户定位长度时间秒（单位毫秒），两次定位的间隔距离米
                startlocation = locationManager.getLastKnownLocation(mLocateType);
                // getLastKnownLocation may return null. On GPS, a null seed makes MyGpsListener
                // switch mLocateType to network and post a stop/start, so the next line registers
                // for the network provider. The posted restart then replaces that registration.
                mGPSLocation.onLocationChanged(startlocation);
                locationManager.requestLocationUpdates(mLocateType, mMinTime, mMinDistance, mGPSLocation);
            }
        } else {
            // Below Android 6 only the GPS provider is checked. If it is off and isOpenGps is set,
            // settings open and no updates are registered until start runs again.
            isGpsEnabled = locationManager.isProviderEnabled(GPS_LOCATION_NAME);

            // On API levels below 23, if GPS is off and isOpenGps is set, the settings screen
            // opens and no updates are registered. A later start() is needed.
            if (!isGpsEnabled && isOpenGps) {
                openGPS();
            } else if (ActivityCompat.checkSelfPermission(Tools.getMain(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Tools.getMain(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // With neither location permission granted, start returns without registering.
                return;
            } else {
                Location startlocation = locationManager.getLastKnownLocation(mLocateType);
                mGPSLocation.onLocationChanged(startlocation);
                locationManager.requestLocationUpdates(mLocateType, mMinTime, mMinDistance, mGPSLocation);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 10001 and the first result, fine location, decide whether start is
        // retried.
        if (grantResults != null && grantResults.length > 0 && requestCode == 10001 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }
    }

    public void start() {
        // Each call wraps a new MyGpsListener and reuses the current isOpenGps.
        start(new MyGpsListener(), isOpenGps);
    }


    public void stop() {
        //停止定位监听
        Activity activity = Tools.getMain();
        // Returns quietly without an activity or without either location permission. An
        // IllegalArgumentException from removeUpdates is swallowed.
        if (activity != null) {
            if (ActivityCompat.checkSelfPermission(Tools.getMain(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(Tools.getMain(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                if (locationManager != null) {
                    if (mGPSLocation != null) {
                        try {
                            locationManager.removeUpdates(mGPSLocation);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                }
            }
        }
    }

    public static boolean isProviderEnabled() {
        boolean ret = false;
        // True if GPS or network is enabled. On Android 6 and above, all three permissions must
        // also be granted.
        ret = locationManager.isProviderEnabled(GPS_LOCATION_NAME)
                || locationManager.isProviderEnabled(NETWORK_LOCATION_NAME);

        if (ret) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> requestPermissions = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(Tools.getMain(),
                            permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions.add(permissions[i]);
                    }
                }
                if (requestPermissions.size() > 0) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
        }
        // When true, stop and start are posted to the UI thread to re-register with the current
        // mLocateType. The return value is produced before that restart runs.
        if (ret) {
            Tools.getMain().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDK.getInstance().stop();
                    SDK.getInstance().start();
                }
            });
            return ret;
        }
        return ret;
    }

    public static String getGps() {
        if (mLocation != null) {
            // Longitude comes first. A fix at longitude 77.5 and latitude 12.9 gives "77.5,12.9".
            gpsJsonStr = String.valueOf(mLocation.getLongitude()) + ',' + String.valueOf(mLocation.getLatitude());
        }
        return gpsJsonStr;
    }

    public static void openGPS() {
        //设置意图，打开设置界面让用户打开
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Opens the system location settings with request code 0. On API 15 and below nothing
            // happens.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            Tools.getMain().startActivityForResult(intent, 0);
        }
    }

    /**
     * Receives the callbacks that gps_location forwards, with provider status mapped to
     * GPSProviderStatus codes.
     */
    public interface GPSLocationListener {
        //获取经纬度
        void UpdateLocation(Location location);

        //获取提供者状态
        void UpdateStatus(String provider, int status, Bundle extras);

        void UpdateGPSProviderStatus(int gpsStatus);
    }

    //定位监听
    public static class gps_location implements LocationListener {
        /**
         * Codes 0 and 1 come from the provider enabled and disabled callbacks. Codes 2 to 4 are
         * mapped from LocationProvider status values.
         */
        public class GPSProviderStatus {
            public static final int GPS_ENABLED = 0; //GPS打开
            public static final int GPS_DISABLED = 1; //GPS关闭
            public static final int GPS_OUT_OF_SERVICE = 2; //GPS不可用
            public static final int GPS_TEMPORARILY_UNAVAILABLE = 3; //GPS暂时不可用
            public static final int GPS_AVAILABLE = 4; //GPS可用
        }

        private GPSLocationListener listener;

        public gps_location(GPSLocationListener listener) {
            this.listener = listener;
        }

                /*
                 * 位置信息变化时触发:
                 * 当坐标改变时触发此函数，如果Provide传进相同的坐标，它就不会被触发
                 */

        @Override
        public void onLocationChanged(Location location) {
            // start also calls this directly with getLastKnownLocation, so listeners must accept
            // null.
            this.listener.UpdateLocation(location);
        }

                /*
                 * Provider状态变化时触发:
                 * 当硬件状态改变 或者 是第一次搜索到GPS 或 服务被关闭后再次被打开时 会触发此函数
                 */

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            this.listener.UpdateStatus(provider, status, extras);
            // Every status reaches UpdateStatus first. Only the three LocationProvider values are
            // also mapped to a code.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    this.listener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_OUT_OF_SERVICE);
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    this.listener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_TEMPORARILY_UNAVAILABLE);
                    break;

                case LocationProvider.AVAILABLE:
                    this.listener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_AVAILABLE);
                    break;
            }
        }

                /*
                 * Provider被enable时触发此函数,比如GPS被打开
                 */

        @Override
        public void onProviderEnabled(String provider) {
            this.listener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_ENABLED);
        }

                /*
                 * Provider被disable时触发此函数,比如GPS被关闭
                 */

        @Override
        public void onProviderDisabled(String provider) {
            this.listener.UpdateGPSProviderStatus(GPSProviderStatus.GPS_DISABLED);
        }
    }


    class MyGpsListener implements GPSLocationListener {
        //获取经纬度
        public void UpdateLocation(Location location) {
            // A non-null fix is stored. A null fix on GPS switches to network once, while a null
            // fix on network is ignored. mLocateType only ever holds the LocationManager
            // constants, so the reference comparison matches whenever GPS is set.
            if (location != null) {
                mLocation = location;
            } else {
                if (mLocateType == LocationManager.GPS_PROVIDER) {
                    mLocateType = LocationManager.NETWORK_PROVIDER;
                    SDK.getInstance().isProviderEnabled();
                }
            }
        }

        //获取提供者状态
        public void UpdateStatus(String provider, int status, Bundle extras) {

        }

        /**
         * Provider status codes are received here but not acted on.
         */
        public void UpdateGPSProviderStatus(int gpsStatus) {
        }
    }
}
