// Stand-in for Google Play Billing (a billing service, not rebuilt here): the obfuscated account
// and profile ids a purchase was made with.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String accountId;
    private final String profileId;

    AccountIdentifiers(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String getObfuscatedAccountId() {
        return accountId;
    }

    public String getObfuscatedProfileId() {
        return profileId;
    }
}
