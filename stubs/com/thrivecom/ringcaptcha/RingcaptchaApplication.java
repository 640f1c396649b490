// Stand-in for the RingCaptcha sign-in service, which is not rebuilt here. Onboarding verifies the
// phone's own line number (TelephonyManager.getLine1Number()): a number gives onSuccess with it,
// none gives onCancel. The keys are not checked.
package com.thrivecom.ringcaptcha;

import android.content.Context;
import android.telephony.TelephonyManager;

public class RingcaptchaApplication {

    public static void onboard(Context context, String appKey, String secretKey, RingcaptchaApplicationHandler handler) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony.getLine1Number();
        if (number == null || number.isEmpty()) {
            handler.onCancel();
        } else {
            handler.onSuccess(new RingcaptchaVerification(number));
        }
    }
}
