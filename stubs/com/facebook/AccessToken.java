// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// a login's token, user id, name, picture URL and expiry; and the current token.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;
    private final String token, userId, name, pictureUrl;
    private final long expiresAt;

    // expiresAt is in epoch millis, 0 for never; name and pictureUrl may be null.
    public AccessToken(String token, String userId, String name, String pictureUrl, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    /**
     * Kept only in memory; the Facebook SDK also caches it across launches.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) { current = accessToken; }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    String getName() { return name; }

    String getPictureUrl() { return pictureUrl; }

    public boolean isExpired() {
        return expiresAt != 0 && expiresAt < System.currentTimeMillis();
    }
}
