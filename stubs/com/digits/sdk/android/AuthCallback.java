// Stand-in for the Digits sign-in service, which is not rebuilt here: the result of a verification.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
