/*
 * Plain holder with no logic. Each setter stores the given reference, so a caller that later
 * changes the imps list or the app object also changes this request.
 */
package com.bridenia.ad.sdk.open;

import java.util.List;

/**
 * SDK-side ad request: one or more impressions plus the app (with its programme content) and the user. BrideNiaAdProcessor turns it into a bid request.
 */
public class AdRequest {

    private String reqId;
    /**
     * Nothing checks the list: it may be null or empty, and its order is kept as given.
     */
    private List<Imp> imps;
    private App app;
    private User user;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public List<Imp> getImps() {
        return imps;
    }

    public void setImps(List<Imp> imps) {
        this.imps = imps;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
