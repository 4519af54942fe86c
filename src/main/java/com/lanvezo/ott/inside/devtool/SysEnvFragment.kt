/*
 * Builds a list of text lines about the device's storage, identity, network and user, and shows
 * them in a ListView. onCreateView inflates the list layout and keeps the activity as mContext,
 * which getData needs before it can run. onViewCreated asks SysEnvManager for IP info and renders
 * the list once. It then reads the public IP on a background thread and renders the list again on
 * the UI thread.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.CommandUtils
import com.lanvezo.ott.utils.NetworkUtils

import org.jetbrains.anko.doAsync

class SysEnvFragment:Fragment() {
    private lateinit var mContext: Context
    private var mAdapter: ArrayAdapter<String>? = null
    /**
     * Starts empty, so the first render shows the public IP label with no value; only the
     * background task in onViewCreated sets it.
     */
    var publicIP: String = ""
        private set

    fun getData(): MutableList<String> {
        val data = mutableListOf<String>()

        // In lite mode the six disk entries are left out. Otherwise each entry is a label, a
        // newline, then the df output for that configured path.
        if(!SysEnvManager.getInstance().isInLiteMode(mContext)){
            // The df commands run on the calling thread, and updateAdapter calls this on the UI
            // thread, so every refresh waits for all six.
            data.add(StringBuilder(mContext.getString(R.string.SysEnv_CachePath)).append("\n").append(runCmd("df " + ConfigProxy.getInstance().sysConfig.cachePath)).toString())
            data.add(StringBuilder(mContext.getString(R.string.SysEnv_ImgCachePath)).append("\n").append(runCmd("df " + ConfigProxy.getInstance().sysConfig.imgCachePath)).toString())
            data.add(StringBuilder(mContext.getString(R.string.SysEnv_UpgradePath)).append("\n").append(runCmd("df " + ConfigProxy.getInstance().sysConfig.upgradeCachePath)).toString())
            data.add(StringBuilder(mContext.getString(R.string.SysEnv_LoadingPath)).append("\n").append(runCmd("df " + ConfigProxy.getInstance().sysConfig.loadingPath)).toString())
            data.add(StringBuilder(mContext.getString(R.string.SysEnv_PoweronPath)).append("\n").append(runCmd("df " + ConfigProxy.getInstance().sysConfig.poweronPath)).toString())
            data.add(StringBuilder(mContext.getString(R.string.SysEnv_ConfigPath)).append("\n").append(runCmd("df " + ConfigProxy.getInstance().sysConfig.configPath)).toString())
        }
        data.add(mContext.getString(R.string.SysEnv_SN) + ConfigProxy.getInstance().sysConfig.sn)
        data.add(mContext.getString(R.string.SysEnv_TerminalType) + ConfigProxy.getInstance().sysConfig.terminalType)
        data.add(mContext.getString(R.string.SysEnv_Version) + ConfigProxy.getInstance().sysConfig.firmwareVersion)
        data.add(mContext.getString(R.string.SysEnv_Android) + Build.VERSION.RELEASE)
        data.add(mContext.getString(R.string.SysEnv_MacAddress) + ConfigProxy.getInstance().sysConfig.mac)
        data.add(mContext.getString(R.string.SysEnv_WiFiMacAddress) + NetworkUtils.getWifiMacAddressNoTry(mContext))
        data.add(mContext.getString(R.string.SysEnv_PublicIP) + publicIP)
        data.add(mContext.getString(R.string.SysEnv_IP) + SysEnvManager.getInstance().ipAddress)
        data.add(mContext.getString(R.string.SysEnv_Mask) + SysEnvManager.getInstance().mask)
        data.add(mContext.getString(R.string.SysEnv_Gateway) + SysEnvManager.getInstance().gw)
        data.add(mContext.getString(R.string.SysEnv_DNS) + SysEnvManager.getInstance().dns)
        data.add(mContext.getString(R.string.SysEnv_DNS2) + SysEnvManager.getInstance().getDNS2())
        // The !! throws if targetOEM is null, and getData then fails as a whole.
        data.add(mContext.getString(R.string.SysEnv_OEM) + ConfigProxy.getInstance().targetOEM!!)
        data.add(mContext.getString(R.string.SysEnv_UserId) + AuthenProxy.getInstance().userProfile.userID)
        data.add(mContext.getString(R.string.SysEnv_UserGroup) + AuthenProxy.getInstance().userProfile.userGroup)
        return data
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no container no view is made and mContext is never set, so getData must not be
        // called in that case.
        return if (container == null) {
            null
        } else {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            val view = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dt_layout_list, container, false)
            mContext = activity
            view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the first render, so the IP, mask, gateway and DNS lines show whatever
        // SysEnvManager holds after this call.
        SysEnvManager.getInstance().getIpInfo(mContext)
        updateAdapter()

        // Reads the public IP off the main thread. The safe call on activity skips the UI update
        // if the fragment is no longer attached.
        doAsync {
            publicIP = SysEnvManager.getInstance().publicIP
            activity?.runOnUiThread {
                updateAdapter()
            }
        }
    }

    /**
     * Builds a new adapter from a fresh getData call each time instead of changing the old one, so
     * every disk command runs again.
     */
    internal fun updateAdapter() {
        mAdapter = ArrayAdapter(this.mContext, android.R.layout.simple_list_item_1, this.getData())
        (view.findViewById<View>(R.id.list) as ListView).adapter = mAdapter
    }

    /**
     * Passes the whole command string to CommandUtils.doExec and returns its output unchanged.
     */
    private fun runCmd(cmd: String): String {
        return  CommandUtils.doExec(cmd)
    }
}
