/*
 * Floating panel data for one program, pairing it with a channel code. Favorite and authorization
 * state are filled in later through setters, and the raw authorization JSON is kept beside the
 * parsed AuthResult.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthResult;

public class ProgramFloatBean extends FloatBean {
    String channelCode;
    Program program;
    /**
     * False until setFavorited is called.
     */
    boolean isFavorited;
    AuthResult mAuthResult;
    String mAuthOrigenalResultJson;

    /**
     * Uses an empty channel code, not null, when none is known.
     */
    public ProgramFloatBean(Program program) {
        this("", program);
    }

    public ProgramFloatBean(String channelCode, Program program) {
        this.channelCode = channelCode;
        this.program = program;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Program getProgram() {
        return program;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setFavorited(boolean favorited) {
        isFavorited = favorited;
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

    public void setAuthResult(AuthResult authResult) {
        mAuthResult = authResult;
    }

    public String getAuthOrigenalResultJson() {
        return mAuthOrigenalResultJson;
    }

    public void setAuthOrigenalResultJson(String authOrigenalResultJson) {
        mAuthOrigenalResultJson = authOrigenalResultJson;
    }

    @Override
    public String toString() {
        // Calls program.toString(), so program must be non-null when this runs.
        return "ProgramFloatBean[ program = " + program.toString()
                + " isFavorited = " + isFavorited
                + " ]";
    }
}
