package com.parse;

/** Parse keeps static state; the app initialises it once per test, so each test ends by dropping it. */
public class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            Parse.destroy();
        }
    }
}
