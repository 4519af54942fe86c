/*
 * Gives a developer screen that saves device logs and network captures to a chosen storage
 * location. When the view is created, it restores the stored storage index and the two log
 * switches, then wires up a storage spinner, a checkable list of log types and action buttons.
 * Starting a save reads the checkboxes in the list. A checked log row starts a logging service
 * with a timestamped file path. A checked capture row sets a system property with the pcap path
 * and starts an init service chosen by network type. Every save path comes from getSavePath, which
 * also persists the chosen index and path through SysEnvManager.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Spinner
import android.widget.Toast

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.CommandUtils
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StorageUtils
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.ott.utils.SysProp
import com.lanvezo.ott.utils.uiutils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * When SysEnvManager reports lite mode, the capture row is not shown, and every capture start and
 * stop is skipped.
 */
class LogcatFragment : Fragment() {

    /**
     * Set from the hosting activity in onCreateView. initSwitchStatus and every later helper read
     * preferences, services and toasts through it.
     */
    private lateinit var mContext: Context
    /**
     * Intent shared by start and stop: startLogcat adds the save_path extra to it, and stopSaveLog
     * stops the service with this same instance.
     */
    private val mIntent = Intent("com.lanvezo.ott.inside.devtool.LogcatService")
    /**
     * Storage choice: 0 is USB, 1 is the external SD card and 2 is internal storage. This matches
     * the spinner item order and the branches of getSavePath.
     */
    private var mDefaultSpinnerPosition: Int = 0
    /**
     * Preference values read by initSwitchStatus and applied to the checkboxes by
     * initOriginalStatus. Checkbox clicks write the preferences directly and do not update these
     * fields.
     */
    private var logSwitch: Boolean = false
    private var debugLogSwitch: Boolean = false

    /**
     * The log row is always at position 0. The capture row is added only outside lite mode and
     * sits at position 1, the index startSaveLog reads back.
     */
    private fun getLogTypeItems(): List<Map<String, Any>> {
        val items = ArrayList<Map<String, Any>>()
        val itemsMap = HashMap<String, Any>()

        itemsMap["title"] = "日志"
        // SimpleAdapter binds this empty string to the checkbox column, so the box shows no label.
        // The checked state lives only in the row views, not in this data.
        itemsMap["chkBox"] = ""
        items.add(itemsMap)

        val manager = SysEnvManager.getInstance()

        if (!manager.isInLiteMode(mContext)) {
            val itemsMap1 = HashMap<String, Any>()

            itemsMap1["title"] = "网络抓包"
            itemsMap1["chkBox"] = ""
            items.add(itemsMap1)
        }

        return items
    }

    /**
     * Capture needs this binary. stopTcpDump also returns early when it is missing.
     */
    private fun getTcpDumpExist(): Boolean {
        val file = File("/system/xbin/tcpdump")
        return file.exists()
    }

    // -1 when no network is available
    private val networkState: Int
        get() {
            // Yields the ConnectivityManager type of the active network, which callers compare
            // against TYPE_ETHERNET and TYPE_WIFI. Any other type, such as mobile, matches neither
            // branch.
            var flag = -1
            val connManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connManager.activeNetworkInfo != null && connManager.activeNetworkInfo.isAvailable) {
                flag = connManager.activeNetworkInfo.type//net type TYPE_ETHERNET, TYPE_WIFI;
                LogUtils.debug(TAG, "当前网络已连接")
            }
            return flag
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Must be assigned before initSwitchStatus, which opens shared preferences through it.
        mContext = activity!!

        initSwitchStatus()

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = inflater.inflate(R.layout.fragment_log, container, false)
        return convertView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = SysEnvManager.getInstance()
        // The stored index drives both the initial spinner selection and the USB check below.
        mDefaultSpinnerPosition = manager.getLogSavePathIndex(mContext)
        // Resolving the path here also writes the index and path back through SysEnvManager.
        val savePath = getSavePath(mDefaultSpinnerPosition)
        // 外置USB没插入，默认存储位置会是内置位置
        if (mDefaultSpinnerPosition == 0 && StringUtils.isNull(savePath)) {
            Toast.makeText(mContext, getString(R.string.string_save_at_internal_path), Toast.LENGTH_SHORT).show()
        }
        // All three helpers find views through view!!, so they only work after onCreateView has
        // returned the inflated layout.
        initLocationSpinnerView()
        initKeyEvent()
        initOriginalStatus()
    }

    private fun initSwitchStatus() {
        // If nothing has been saved yet, logging defaults to on and debug logging to off.
        val sharedPreferences = mContext.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE)
        logSwitch = sharedPreferences.getBoolean("LOG_SWITCH", true)
        debugLogSwitch = sharedPreferences.getBoolean("DEBUG_LOG_SWITCH", false)
    }

    private fun initOriginalStatus() {
        val logSwitchCheckBox = view!!.findViewById<View>(R.id.chk_box_develop_log) as CheckBox
        logSwitchCheckBox.isChecked = logSwitch

        val debugSwitchCheckBox = view!!.findViewById<View>(R.id.chk_box_debug_log) as CheckBox
        debugSwitchCheckBox.isChecked = debugLogSwitch
    }

    private fun initKeyEvent() {

        val btnStartSaveLog = view!!.findViewById<View>(R.id.btn_start_save_log) as Button
        btnStartSaveLog.setOnClickListener { startSaveLog() }

        val btnStopSaveLog = view!!.findViewById<View>(R.id.btn_stop_save_log) as Button
        btnStopSaveLog.setOnClickListener { stopSaveLog() }

        val btnClearLog = view!!.findViewById<View>(R.id.btn_clear_logcat) as Button
        // Runs logcat -c to clear the log buffer. No result or confirmation is shown.
        btnClearLog.setOnClickListener { CommandUtils.doExec("logcat -c") }

        val logSwitchCheckBox = view!!.findViewById<View>(R.id.chk_box_develop_log) as CheckBox
        // Each click persists the states of both checkboxes together, so the stored pair matches
        // what the screen shows.
        logSwitchCheckBox.setOnClickListener {
            openLog(view!!.findViewById<CheckBox>(R.id.chk_box_develop_log).isChecked)
        }

        val debugSwitchCheckBox = view!!.findViewById<View>(R.id.chk_box_debug_log) as CheckBox
        debugSwitchCheckBox.setOnClickListener {
            openDebugLog(view!!.findViewById<CheckBox>(R.id.chk_box_debug_log).isChecked)
        }

        val btnClearKernelLog = view!!.findViewById<View>(R.id.btn_clear_kernel_log) as Button
        btnClearKernelLog.setOnClickListener { clearKernelLog() }

    }


    private fun initLocationSpinnerView() {

        // Array order defines the index passed to getSavePath: 0 USB, 1 SD card, 2 internal.
        val items = arrayOf(getString(R.string.string_usb_directory), getString(R.string.string_sdcard_directory), getString(R.string.string_internal_directory))

        val adapter = ArrayAdapter(mContext,
                android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = view!!.findViewById<View>(R.id.location_spinner) as Spinner
        spinner.adapter = adapter

        Log.d(TAG, "mDefaultSpinnerPosition : " + mDefaultSpinnerPosition)
        (view!!.findViewById<View>(R.id.location_spinner) as Spinner).setSelection(mDefaultSpinnerPosition)

        val location = view!!.findViewById<View>(R.id.location_spinner) as Spinner

        // A selection only updates the index and warns when the path is empty. getSavePath stores
        // the new choice as a side effect.
        location.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // For example, choosing position 1 stores 1 and resolves the external SD card
            // directory as the path.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                Log.d(TAG, "onItemSelected : " + position)
                mDefaultSpinnerPosition = position
                val savePath = getSavePath(position)
                if (StringUtils.isNull(savePath)) {
                    Toast.makeText(mContext, "存储位置不可用", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        val listItems = getLogTypeItems()

        val from = arrayOf("title", "chkBox")
        val to = intArrayOf(R.id.log_type_title, R.id.log_type_chkBox)
        val mAdapter = SimpleAdapter(mContext, listItems, R.layout.logcat_items, from, to)

        val logTypeList = view!!.findViewById<View>(R.id.log_type_list) as ListView
        logTypeList.adapter = mAdapter

        // Tapping anywhere on a row toggles its checkbox. startSaveLog later reads that state back
        // from the row views.
        logTypeList.setOnItemClickListener { _, itemView, _, _ ->
            val cb = itemView.findViewById<View>(R.id.log_type_chkBox) as CheckBox
            cb.isChecked = !cb.isChecked
        }
    }


    /**
     * The logging service starts only when a non-empty path resolves and the file can be created.
     * Otherwise a toast reports which step failed.
     */
    private fun startLogcat() {
        val savePath = getSavePath(mDefaultSpinnerPosition)
        LogUtils.debug(TAG, "path = $savePath")

        if (StringUtils.isNotNull(savePath)) {
            val logcatPath = buildSaveFile(savePath, TYPE_ADBLOG)
            LogUtils.debug(TAG, "save path : $logcatPath")

            if (!FileUtils.createFileIfNotExist(logcatPath)) {
                Toast.makeText(mContext, getString(R.string.string_create_dir_fail), Toast.LENGTH_LONG).show()
            } else {
                // The service receives a full file path, for example
                // <root>/BesTV/logcat/<sn>-<version>-<timestamp>.log.
                mIntent.putExtra("save_path", logcatPath)
                Toast.makeText(mContext, getString(R.string.string_start_save_log), Toast.LENGTH_LONG).show()
                uiutils.startInternalService(mContext, mIntent)
            }
        } else {
            Toast.makeText(mContext, getString(R.string.string_not_found_path), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Checks run in this order: binary, storage path, active network, file creation. The first
     * failure shows a toast and returns before any property is set or any timer is scheduled.
     */
    private fun startTcpDump() {
        if (!getTcpDumpExist()) {
            Toast.makeText(mContext, "无法进行网络抓包,tcpdump 文件不存在", Toast.LENGTH_SHORT).show()
            return
        }
        val savePath = getSavePath(mDefaultSpinnerPosition)
        if (StringUtils.isNull(savePath)) {
            Toast.makeText(mContext, "存储位置不可用", Toast.LENGTH_SHORT).show()
            return
        }

        val networkFlag = networkState
        if (networkFlag == -1) {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show()
            return
        }

        val tcpDumpSavePath = buildSaveFile(savePath, TYPE_PCAP)
        LogUtils.debug(TAG, "网络抓包的路径为：" + tcpDumpSavePath)

        if (!FileUtils.createFileIfNotExist(tcpDumpSavePath)) {
            Toast.makeText(mContext, getString(R.string.string_create_dir_fail), Toast.LENGTH_LONG).show()
            return
        }

        // Passes the output path through a system property, set before the init service below is
        // started.
        SysProp.set("sys.tcpdump.path", tcpDumpSavePath)

        // stop the capture automatically after 10 minutes
        val timer = Timer()
        // Each start creates its own Timer. When it fires, RemindTask calls stopTcpDump.
        timer.schedule(RemindTask(), 600000)

        // Setting ctl.start asks init to start the named service. On a network type other than
        // Ethernet or Wi-Fi nothing starts, although the path property and timer are already set.
        if (networkFlag == ConnectivityManager.TYPE_ETHERNET) {
            SysProp.set("ctl.start", "tcpdump_eth0")
            LogUtils.debug(TAG, "正在进行网络抓包 eth ")
        } else if (networkFlag == ConnectivityManager.TYPE_WIFI) {
            SysProp.set("ctl.start", "tcpdump_wifi")
            LogUtils.debug(TAG, "正在进行网络抓包 wifi ")
        }
    }

    /**
     * The network type read now, at stop time, chooses which service to stop. The toast appears
     * whenever the binary exists, even if neither branch matched.
     */
    private fun stopTcpDump() {
        if (!getTcpDumpExist()) {
            return
        }
        val networkFlag = networkState
        if (networkFlag == ConnectivityManager.TYPE_ETHERNET) {
            SysProp.set("ctl.stop", "tcpdump_eth0")
            LogUtils.debug(TAG, "正在停止网络抓包eth ")
        } else if (networkFlag == ConnectivityManager.TYPE_WIFI) {
            SysProp.set("ctl.stop", "tcpdump_wifi")
            LogUtils.debug(TAG, "正在停止网络抓包 wifi ")
        }
        Toast.makeText(mContext, getString(R.string.string_check_pcap_after_stop_tcp_dump), Toast.LENGTH_LONG).show()
    }

    /**
     * Checkbox state is read from the ListView's child views, by position, rather than from
     * adapter data.
     */
    private fun startSaveLog() {
        // adb log
        val adbLogTypeView = (view!!.findViewById<View>(R.id.log_type_list) as ListView).getChildAt(0)
        val adbLogChecker = adbLogTypeView.findViewById<View>(R.id.log_type_chkBox) as CheckBox
        LogUtils.debug(TAG, "0 check is " + adbLogChecker.isChecked)
        if (adbLogChecker.isChecked) {
            startLogcat()
        }

        // tcp dump
        val manager = SysEnvManager.getInstance()
        // Position 1 exists only outside lite mode, matching getLogTypeItems.
        if (!manager.isInLiteMode(mContext)) {
            val pcapLogType = (view!!.findViewById<View>(R.id.log_type_list) as ListView).getChildAt(1)
            val pacpLogChecker = pcapLogType!!.findViewById<View>(R.id.log_type_chkBox) as CheckBox
            LogUtils.debug(TAG, "1 check is " + pacpLogChecker.isChecked)
            if (pacpLogChecker.isChecked) {
                startTcpDump()
            }
        }
    }

    /**
     * Stops the logging service with the shared intent whichever types were started, then tells
     * the user where USB logs ended up.
     */
    private fun stopSaveLog() {
        mContext.stopService(mIntent)
        val savePath = getSavePath(mDefaultSpinnerPosition)
        if (mDefaultSpinnerPosition == 0 && StringUtils.isNotNull(savePath)) {
            // An index greater than zero means the path contains an Android/data directory, which
            // getSavePath picks on KitKat and later when the USB volume has one.
            val savePathInfo = if (savePath.indexOf("/Android/data/") > 0) getString(R.string.string_log_save_at_internal_android_data) else getString(R.string.string_log_save_at_internal_dir)
            Toast.makeText(mContext, savePathInfo, Toast.LENGTH_LONG).show()
        }
        val manager = SysEnvManager.getInstance()

        if (!manager.isInLiteMode(mContext)) {
            stopTcpDump()
        }

    }

    /**
     * Starts a separate kernel logging service through a local intent with its own action, using a
     * timestamped path under BesTV/kernel.
     */
    private fun clearKernelLog() {
        val savePath = getSavePath(mDefaultSpinnerPosition)
        if (StringUtils.isNotNull(savePath)) {
            val kernelPath = buildSaveFile(savePath, TYPE_KERNEL)
            if (!FileUtils.createFileIfNotExist(kernelPath)) {
                Toast.makeText(mContext, getString(R.string.string_create_dir_fail), Toast.LENGTH_LONG).show()
            } else {
                val mIntent = Intent("com.lanvezo.ott.devtool.KernelService")
                mIntent.putExtra("save_path", kernelPath)
                uiutils.startInternalService(mContext, mIntent)
                Toast.makeText(mContext, getString(R.string.string_start_save_log), Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(mContext, getString(R.string.string_not_found_path), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Resolves a storage root for index 0, 1 or 2. It always persists both the index and the
     * result, even an empty result. Any other index keeps the external SD card directory.
     */
    private fun getSavePath(index: Int): String {
        var savePath = StorageUtils.getExternalSDCardDirectory()
        when (index) {
            0 -> {
                val usbDirectory = StorageUtils.getUsbDirectory()
                // Uses the first USB volume. With none mounted the path is empty, which every
                // caller treats as unavailable.
                savePath = if (usbDirectory.size > 0) {
                    usbDirectory[0]
                } else {
                    ""
                }
                // prefer the app-specific directory on the USB volume
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StringUtils.isNotNull(savePath)) {
                    // Example: a USB root /mnt/usb/sda1 and an entry
                    // /mnt/usb/sda1/Android/data/<pkg>/files give the longer app-specific path.
                    val external = mContext.getExternalFilesDirs(null)
                    if (external != null) {
                        for (i in external.indices) {
                            if (external[i].absolutePath.contains(savePath!!)) {
                                savePath = external[i].absolutePath
                                break
                            }
                        }
                    }
                }

            }
            1 -> {
                savePath = StorageUtils.getExternalSDCardDirectory()
            }
            2 -> {
                savePath = StorageUtils.getSDCardDirectory()
            }
            else -> {

            }
        }
        val manager = SysEnvManager.getInstance()

        manager.setLogSavePathIndex(mContext, index)
        manager.setLogSavePath(mContext, savePath)
        return savePath
    }

    /**
     * Returns <path>/BesTV/<logcat|kernel|pcap>/<sn>-<firmware>-<timestamp> with .log or .pcap.
     * Any other type returns null.
     */
    private fun buildSaveFile(path: String, type: Int): String? {
        var resultPath: String? = null
        // The timestamp has one-second resolution, so two saves of the same type within one second
        // get the same name.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val sn = ConfigProxy.getInstance().sysConfig.sn
        val version: String?   = ConfigProxy.getInstance().sysConfig.firmwareVersion
        when (type) {
            TYPE_ADBLOG -> resultPath = path + "/BesTV/logcat/" +
                    sn + "-" + version +
                    "-" + sdf.format(Date()) + ".log"
            TYPE_KERNEL -> resultPath = path + "/BesTV/kernel/" +
                    sn + "-" + version +
                    "-" + sdf.format(Date()) + ".log"
            TYPE_PCAP -> resultPath = path + "/BesTV/pcap/" +
                    sn + "-" + version +
                    "-" + sdf.format(Date()) + ".pcap"
        }

        return resultPath
    }

    private fun openLog(open: Boolean) {
        LogUtils.debug(TAG, "openLog($open)")
        saveLogSwitch(view!!.findViewById<CheckBox>(R.id.chk_box_develop_log).isChecked,
                view!!.findViewById<CheckBox>(R.id.chk_box_debug_log).isChecked)
    }

    private fun openDebugLog(open: Boolean) {
        saveLogSwitch(view!!.findViewById<CheckBox>(R.id.chk_box_develop_log).isChecked,
                view!!.findViewById<CheckBox>(R.id.chk_box_debug_log).isChecked)
    }

    /**
     * Writes both flags under the same keys that initSwitchStatus reads, then broadcasts the pair
     * with those keys as extras.
     */
    private fun saveLogSwitch(logSwitch: Boolean, debugLogSwitch: Boolean) {
        val sharedPreferences = mContext.getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE).edit()

        sharedPreferences.putBoolean("LOG_SWITCH", logSwitch)
        sharedPreferences.putBoolean("DEBUG_LOG_SWITCH", debugLogSwitch)

        sharedPreferences.apply()
        sharedPreferences.commit()

        val intent = Intent(ACTION_LOG_SWITCH_TOGGLE)
        intent.putExtra("LOG_SWITCH", logSwitch)
        intent.putExtra("DEBUG_LOG_SWITCH", debugLogSwitch)
        uiutils.sendInternalBroadcast(activity, intent)
    }

    override fun onDestroy() {
        LogUtils.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Runs once for each scheduled capture start.
     */
    inner class RemindTask : TimerTask() {
        override fun run() {
            // Runs on the Timer's background thread, so the stop is posted to the main thread
            // and skipped once the fragment is no longer attached.
            Handler(Looper.getMainLooper()).post {
                if (isAdded) {
                    stopTcpDump()
                }
            }
        }
    }

    companion object {
        /**
         * Action of the broadcast sent by saveLogSwitch.
         */
        private const val ACTION_LOG_SWITCH_TOGGLE = "bestv.ott.action.log_switch_toggle"
        private const val TAG = "LogcatFragment"

        /**
         * Type codes accepted by buildSaveFile. Each code selects a subdirectory and a file
         * extension.
         */
        private const val TYPE_ADBLOG = 1
        private const val TYPE_KERNEL = 2
        private const val TYPE_PCAP = 3
    }

}
