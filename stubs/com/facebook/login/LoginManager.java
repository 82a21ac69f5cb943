// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a login starts the
// Facebook app's login screen for a result, and that result reaches the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    public static final int REQUEST_CODE = 6401;
    public static final String ACTION_LOGIN = "com.facebook.katana.LOGIN";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    AccessToken.setCurrentAccessToken(new AccessToken(data.getExtras()));
                    callback.onSuccess(new LoginResult());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("login failed with result " + resultCode));
                }
            }
        });
    }

    /**
     * Starts only the Facebook app's login screen, with no web login fallback as the SDK has, so
     * without that app startActivityForResult throws ActivityNotFoundException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
