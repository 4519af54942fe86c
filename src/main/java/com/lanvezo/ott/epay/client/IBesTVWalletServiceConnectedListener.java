/*
 * Callback through which BesTVWalletService hands its connected BesTVWalletImp to a client once
 * binding completes.
 */
package com.lanvezo.ott.epay.client;

/**
 * Told once BesTVWalletService is bound to the wallet service; the handed object then passes pay
 * and registerCallback calls through to it.
 */
public interface IBesTVWalletServiceConnectedListener {
	void onBesTVWalletServiceConnected(BesTVWalletService.BesTVWalletImp service);
}
