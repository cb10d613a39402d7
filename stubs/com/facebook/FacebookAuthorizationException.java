// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a login error of type "authorization".
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
