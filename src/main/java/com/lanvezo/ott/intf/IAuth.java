/*
 * Extends IBase with one accessor returning a UserProfile, which AppStoreTool reads for request
 * credentials.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.authen.UserProfile;

public interface IAuth extends IBase {
    UserProfile getUserProfile();
}
