// Stand-in for the Digits sign-in service, which is not rebuilt here. A tap verifies the phone's own
// line number (TelephonyManager.getLine1Number()): a number gives success with it, none gives failure.
package com.digits.sdk.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DigitsAuthButton extends Button implements View.OnClickListener {
    private AuthCallback callback;

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setAuthTheme(int themeResId) {
    }

    @Override
    public void onClick(View v) {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony.getLine1Number();
        if (number == null || number.isEmpty()) {
            callback.failure(new DigitsException("The phone's number could not be verified"));
        } else {
            DigitsSession session = new DigitsSession();
            Digits.getSessionManager().setActiveSession(session);
            callback.success(session, number);
        }
    }
}
