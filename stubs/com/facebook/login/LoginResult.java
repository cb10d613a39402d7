// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// the token a successful login answered.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) { this.accessToken = accessToken; }

    public AccessToken getAccessToken() { return accessToken; }
}
