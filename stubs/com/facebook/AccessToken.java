// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: the token a
// login gives, with the user id and profile fields the Facebook app returned beside it.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    static final String EXTRA_USER_ID = "user_id";
    private static AccessToken current = null;

    final Bundle profile;

    /** Made from a login result's extras: the token ("access_token"), the user id and the profile fields. */
    public AccessToken(Bundle extras) {
        profile = extras;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Holds the token only in memory here, while Facebook's SDK also caches the current token
        // across launches.
        current = accessToken;
    }
}
