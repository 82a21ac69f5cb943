// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a successful
// login, whose token is then AccessToken.getCurrentAccessToken().
package com.facebook.login;

/**
 * Holds no token here, unlike the SDK's LoginResult with its getAccessToken().
 */
public final class LoginResult {

    LoginResult() {
    }
}
