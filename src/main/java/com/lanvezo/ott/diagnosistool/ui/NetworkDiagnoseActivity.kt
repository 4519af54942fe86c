/*
 * Runs a network diagnosis and shows its results on one screen. onCreate builds the presenter and
 * loads the status texts, registers a handler per diagnosis type that writes text into that type's
 * view, blanks every row, then starts the presenter. The presenter reports back through
 * refreshDiagnoseState, where results that carry a state become status text first. Leaving the
 * screen finishes the activity, and onDestroy stops and releases the presenter.
 */
package com.lanvezo.ott.diagnosistool.ui

import android.os.Bundle
import com.lanvezo.ott.diagnosistool.R
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetState
import com.lanvezo.ott.diagnosistool.network.DiagnoseNetType
import com.lanvezo.ott.diagnosistool.network.DiagnoseResult
import com.lanvezo.ott.diagnosistool.presenter.NetworkDiagnosePresenter
import com.lanvezo.ott.diagnosistool.ui.view.INetworkDiagnoseView
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.LogUtils
import kotlinx.android.synthetic.main.activity_network_diagnose.*

class NetworkDiagnoseActivity : BesTVBaseActivity(), INetworkDiagnoseView {
    private lateinit var mPresenter: NetworkDiagnosePresenter
    private lateinit var mStatus: Array<String>
    // Maps each diagnosis type to the callback that writes its text into a view; results for types
    // without an entry are dropped.
    private val resultUpdater = HashMap<DiagnoseNetType, (String)-> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_diagnose)

        init()
        initViews()
        startDiagnose()
    }

    override fun refreshDiagnoseState(type: DiagnoseNetType, result: DiagnoseResult) {
        // A result carrying a state is shown as status text from convertDiagnoseState, while one
        // without a state is shown as its own value.
        val resultValue = if (result.state == null) result else convertDiagnoseState(result)
        LogUtils.showLog("NetworkDiagnoseActivity", "refreshDiagnoseState, $type, value=${resultValue.value}")
        // A null value is shown as an empty string.
        resultUpdater[type]?.invoke(resultValue.value?:"")
    }

    // Replaces a state-only result with the matching status text from mStatus.
    private fun convertDiagnoseState(result: DiagnoseResult): DiagnoseResult {
        result.state?.let {
            // Indexes 0 to 3 assume the status array holds at least four entries in INIT, DOING,
            // DONE_SUCCESS, DONE_FAIL order; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            return when(it) {
                DiagnoseNetState.INIT -> DiagnoseResult(result.type, mStatus[0])
                DiagnoseNetState.DOING -> DiagnoseResult(result.type, mStatus[1])
                DiagnoseNetState.DONE_SUCCESS -> DiagnoseResult(result.type, mStatus[2])
                DiagnoseNetState.DONE_FAIL -> DiagnoseResult(result.type, mStatus[3])
                else -> result
            }
        }

        // Reached only when the state is null.
        return result
    }

    // Must run before startDiagnose, which needs mPresenter, and before any result with a state
    // arrives, since conversion reads mStatus.
    private fun init() {
        mPresenter = NetworkDiagnosePresenter(this)
        mStatus = resources.getStringArray(R.array.network_diagnose_status)
    }

    private fun initViews() {
        // The four address rows insert the value into a resource template; the check rows below
        // show the text unchanged.
        resultUpdater[DiagnoseNetType.GANIN_MAC] = {
            mac_addr.text = String.format(resources.getString(R.string.network_diagnose_mac_addr), it)
        }
        resultUpdater[DiagnoseNetType.GANIN_DNS_CONTENT] = {
            dns_addr.text = String.format(resources.getString(R.string.network_diagnose_dns_addr), it)
        }
        resultUpdater[DiagnoseNetType.GANIN_IP] = {
            ip_addr.text = String.format(resources.getString(R.string.network_diagnose_ip_addr), it)
        }
        resultUpdater[DiagnoseNetType.GANIN_GATEWAY] = {
            gateway_addr.text = String.format(resources.getString(R.string.network_diagnose_gateway_addr), it)
        }
        resultUpdater[DiagnoseNetType.CONNECT_SPEED_CHECK] = {
            diagnose_speed.text = it
        }
        resultUpdater[DiagnoseNetType.SERVER_CONNECT_CHECK] = {
            diagnose_server_connect.text = it
        }
        resultUpdater[DiagnoseNetType.NET_CONNECT_CHECK] = {
            diagnose_connect.text = it
        }
        resultUpdater[DiagnoseNetType.GANIN_DNS_STATUS] = {
            diagnose_dns.text = it
        }

        // Sends an empty-value result for every type through refreshDiagnoseState, so each
        // registered row is filled before diagnosis starts.
        DiagnoseNetType.values().forEach {
            refreshDiagnoseState(it, DiagnoseResult(it, ""))
        }
    }

    private fun startDiagnose() {
        LogUtils.showLog("NetworkDiagnoseActivity", "startDiagnose...")
        mPresenter.startDiagnose(applicationContext)
    }

    private fun stopDiagnose() {
        LogUtils.showLog("NetworkDiagnoseActivity", "...stopDiagnose")
        mPresenter.stopDiagnose()
    }

    override fun onStop() {
        LogUtils.info("NetworkDiagnoseActivity", "onStop")
        super.onStop()
        // Finishing here means the activity is destroyed whenever it stops, so onDestroy always
        // follows and stops the diagnosis.
        finish()
    }

    override fun onDestroy() {
        LogUtils.info("NetworkDiagnoseActivity", "ondestroy")
        super.onDestroy()
        // Diagnosis is stopped first, then the presenter is released.
        stopDiagnose()
        mPresenter.release()
    }
}
