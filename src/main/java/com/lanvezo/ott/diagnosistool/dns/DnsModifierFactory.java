/*
 * Maps the running SDK level to a DNS modifier: ICE_CREAM_SANDWICH through JELLY_BEAN_MR2 share
 * one implementation, KITKAT has its own, and any other level yields null. A fresh modifier is
 * created on each call.
 */
package com.lanvezo.ott.diagnosistool.dns;

import android.content.Context;
import android.os.Build;

import com.lanvezo.ott.diagnosistool.dns.modifiier.DnsModifier_Android_JELLY_BEAN;
import com.lanvezo.ott.diagnosistool.dns.modifiier.DnsModifier_Android_KITKAT;

public class DnsModifierFactory {
    public static BaseDnsModifier getDnsModifier(Context context) {
        BaseDnsModifier dnsModifier = null;

        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.JELLY_BEAN:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                dnsModifier = new DnsModifier_Android_JELLY_BEAN(context);
                break;
            case Build.VERSION_CODES.KITKAT:
                dnsModifier = new DnsModifier_Android_KITKAT(context);
                break;
            // A null result makes DnsDiagnosePresenter throw UnSupportVersionException on every
            // call.
            default:
                break;
        }

        return dnsModifier;
    }
}
