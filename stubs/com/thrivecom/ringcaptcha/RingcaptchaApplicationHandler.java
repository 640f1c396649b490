// Stand-in for the RingCaptcha sign-in service, which is not rebuilt here: the result of onboarding.
package com.thrivecom.ringcaptcha;

public interface RingcaptchaApplicationHandler {
    void onSuccess(RingcaptchaVerification verification);

    void onCancel();
}
