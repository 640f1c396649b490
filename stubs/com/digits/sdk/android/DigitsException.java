// Stand-in for the Digits sign-in service, which is not rebuilt here: a failed verification.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
