// Stand-in for the Digits sign-in service, which is not rebuilt here: the session of a verified number.
package com.digits.sdk.android;

public class DigitsSession {
}
