// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: the error a callback gets.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
