/*
 * View contract through which network diagnosis reports results per network type.
 */
package com.lanvezo.ott.diagnosistool.ui.view;

import com.lanvezo.ott.diagnosistool.network.DiagnoseNetType;
import com.lanvezo.ott.diagnosistool.network.DiagnoseResult;

public interface INetworkDiagnoseView {
    public void refreshDiagnoseState(DiagnoseNetType type, DiagnoseResult result);
}
