// Stand-in for the RingCaptcha sign-in service, which is not rebuilt here: a verified number.
package com.thrivecom.ringcaptcha;

public class RingcaptchaVerification {
    private final String phoneNumber;

    RingcaptchaVerification(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
