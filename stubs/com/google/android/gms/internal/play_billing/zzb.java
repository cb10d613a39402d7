// Stand-in for Google Play Billing (a billing service, not rebuilt here): zzl gives a short text
// for a billing response code.
package com.google.android.gms.internal.play_billing;

public class zzb {
    private static final String[] TEXTS = {"service timeout", "feature not supported", "service disconnected",
            "ok", "user canceled", "service unavailable", "billing unavailable", "item unavailable",
            "developer error", "error", "item already owned", "item not owned"};

    public static String zzl(int code) {
        return code >= -3 && code <= 8 ? TEXTS[code + 3] : "unknown response code " + code;
    }
}
