// Stand-in for the Digits sign-in service, which is not rebuilt here: only the members the app calls.
package com.digits.sdk.android;

public class Digits {

    private static final SessionManager sessionManager = new SessionManager();

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        private DigitsSession activeSession;

        void setActiveSession(DigitsSession session) {
            activeSession = session;
        }

        public void clearActiveSession() {
            activeSession = null;
        }
    }
}
