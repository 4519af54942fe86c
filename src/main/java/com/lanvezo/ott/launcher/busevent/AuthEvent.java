/*
 * Event carrying the authorization outcome for one program code, both as a parsed AuthResult and
 * as the original JSON string, the same pair of values ProgramFloatBean stores.
 */
package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.proxy.authen.AuthResult;

public class AuthEvent extends ProgramEvent {
    private AuthResult mAuthResult;
    private String mAuthOrigenalResultJson;

    public AuthEvent(String mProgramCode, AuthResult authResult, String authOrigenalResultJson) {
        super(mProgramCode);

        this.mAuthResult = authResult;

        this.mAuthOrigenalResultJson = authOrigenalResultJson;
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

    public String getAuthOrigenalResultJson() {
        return mAuthOrigenalResultJson;
    }
}
