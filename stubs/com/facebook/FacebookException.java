// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// an error answered by a login or share screen.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
