// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a graph request's
// answer, carrying the error when there is one.
package com.facebook;

public final class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    /**
     * Gives a String here, while the SDK's getError returns a FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
