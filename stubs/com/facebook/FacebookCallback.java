// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// receives the answer of a login or share screen.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
