/*
 * Facade that picks a version-specific DNS modifier once, at construction, and forwards
 * network-type queries, DNS reads and DNS changes to it. DNS changes pass along the callback given
 * here, so their results arrive asynchronously rather than as return values. When the factory has
 * no modifier for the running SDK, all three public methods throw UnSupportVersionException
 * instead.
 */
package com.lanvezo.ott.diagnosistool.dns;

import android.content.Context;

public class DnsDiagnosePresenter {
    private final static String TAG = DnsDiagnosePresenter.class.getSimpleName();

    private Context mContext;
    private Callback mCallback;

    private BaseDnsModifier mDnsModifier;

    public DnsDiagnosePresenter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        // This is null on SDK levels the factory does not cover, so each method checks it before
        // use.
        mDnsModifier = DnsModifierFactory.getDnsModifier(mContext);
    }

    public int getNetworkType() throws UnSupportVersionException {
        if (mDnsModifier == null) {
            throw new UnSupportVersionException();
        }
        return mDnsModifier.getNetworkType();
    }

    public String[] getDns() throws UnSupportVersionException {
        if (mDnsModifier == null) {
            throw new UnSupportVersionException();
        } else {
            return mDnsModifier.getNetInfoReturnDns();
        }
    }

    public void modifyDns(int networkType, int modifyTo, String dns1, String dns2) throws UnSupportVersionException {
        if (mDnsModifier == null) {
            throw new UnSupportVersionException();
        }
        // Returns nothing; the outcome is reported through mCallback by the modifier.
        mDnsModifier.modifyDns(networkType, modifyTo, dns1, dns2, mCallback);
    }

    public interface Callback {
        /**
         * @param modifyTo modifyDnsAuto: 0, otherwise modifyManually
         * @param dns1 string
         * @param dns2 string
         * */
        void onModifyDnsSuccess(int modifyTo, String dns1, String dns2);
        /**
         * failedReason is 10 from the base modifier for an unsupported network type or a missing
         * wifi configuration.
         */
        void onModifyDnsFailed(int modifyTo, int failedReason);
    }
}
