package com.lanvezo.ott.epay.client;

import com.lanvezo.ott.epay.service.ICallBack;

/**
 * Abstract base for callbacks that clients pass to registerCallback.
 */
public abstract class IBesTVWalletServiceCallBackListener extends ICallBack.Stub {

}
