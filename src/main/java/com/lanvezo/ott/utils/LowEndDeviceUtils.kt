/*
 * Decides once, when the companion object is first initialized, whether the device is low-end. Any
 * one of these is enough: SDK below 16, total RAM below 512 MB, or at most one CPU core. After the
 * loader reports modules loaded, updateModuleServiceValue can override the flag once using
 * pipe-separated high-end and low-end model lists from AuthenProxy. A high-end match wins over a
 * low-end match, and a model on neither list keeps the rule-based result. isLowEndDevice only
 * returns the cached flag.
 */
package com.lanvezo.ott.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.loader.LoaderProxy
import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

/**
 * 判断是否是低端机，定制逻辑
 * sdk # < 16 -> 低端
 * 内存 < 0.5G -> 低端
 * cpu 核数 <= 1 -> 低端
 *
 * 模块加载后，可由模块服务配置的高端机/低端机型号列表更新低端机标识
 */
class LowEndDeviceUtils {
  /**
   * 是否匹配低端机规则
   */
  fun isMatchGeneralLowEndRules(): Boolean {
    //原则：只要满足其中一条就是低端机

    val sdkInt = android.os.Build.VERSION.SDK_INT
    LogUtils.debug(TAG, "[isMatchGeneralLowEndRules] SDK_INT=$sdkInt")
    if (sdkInt < 16) {
      //sdk 版本 小于 16
      return true
    }

    //内存小于0.5G定义为低端机
    return if (isLowRAM()) {
      true
    } else {
      // This is reached only when RAM is not low. A failed core count of 0 also counts as low-end.
      getCpuCoreNumber() <= 1
    }

  }


  /**
   * 获取低端机标识
   * 即小于512M内存
   */
  private fun isLowRAM(): Boolean {

    // Below JELLY_BEAN, lowRam stays false and memory is not read. Those devices are already
    // caught by the SDK < 16 check.
    var lowRam = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN

    if (lowRam) {
      val mActivityMgr = GlobalContext.getInstance().context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      val memoryInfo = ActivityManager.MemoryInfo()
      mActivityMgr.getMemoryInfo(memoryInfo)

      LogUtils.debug(TAG, "[isLowRAM] total memory=${memoryInfo.totalMem}")
      // The threshold is 512 * 1024 * 1024 = 536,870,912 bytes, computed in Long because
      // LOW_RAM_VALUE_IN_M is Long.
      lowRam = memoryInfo.totalMem < LOW_RAM_VALUE_IN_M * 1024 * 1024
    }

    return lowRam
  }

  /**
   * 获取CPU核数
   * @return: 0: 抓取cpu核数失败
   */
  private fun getCpuCoreNumber(): Int {
    val coreNum = when {
      // API 17 and above use the runtime processor count. Older builds count per-core directories
      // under sysfs.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
        Runtime.getRuntime()?.availableProcessors() ?: 1
      }

      else -> {
        getCpuCoreNumberOlder()
      }
    }

    LogUtils.debug(TAG, "[getCpuCoreNumber] number=$coreNum")

    return coreNum
  }

  private fun getCpuCoreNumberOlder(): Int {
    var coreNums = 0
    val cpuSysDir = File(CPU_SYS_DIR_PATH)
    val cpuFileFilter = FileFilter { pathname ->
      val fileName = pathname?.name ?: ""

      // Pattern.matches needs a full match, so cpu0 and cpu12 count but cpufreq and cpuidle do
      // not.
      Pattern.matches(CPU_SYS_DIR_NAME_PATTERN, fileName)
    }

    val files = cpuSysDir.listFiles(cpuFileFilter)
    if (files != null) {
      // A missing or unreadable directory gives null and leaves the count at 0.
      coreNums = files.size
    }
    return coreNums
  }


  companion object {
    private val TAG = "LowEndDeviceUtils"
    private val LOW_RAM_VALUE_IN_M = 512L
    private val CPU_SYS_DIR_PATH = "/sys/devices/system/cpu/"
    private val CPU_SYS_DIR_NAME_PATTERN = "cpu[0-9]+"

    private val LOW_END_SERVICE_CODE = "TM_LOW_END_DEVICE_LIST"

    private val HIGH_END_SERVICE_CODE = "TM_HIGH_END_DEVICE_LIST"

    /**
     * This runs during companion initialization, so GlobalContext must already hold a context by
     * then.
     */
    private var sLowEndDevice = LowEndDeviceUtils().isMatchGeneralLowEndRules()

    private var sServiceValueUpdated = false

    /**
     * 是否低端机
     */
    @JvmStatic
    fun isLowEndDevice(): Boolean {

      return sLowEndDevice

    }

    /**
     * 根据获取到的模块数据更新低端机标识
     */
    @JvmStatic
    fun updateModuleServiceValue() {
      // The override runs at most once per process and only after modules are loaded.
      if (LoaderProxy.getInstance().isLoaded && !sServiceValueUpdated) {
        //已加载模块，且没有更新过低端机服务数据值
        val proxy = AuthenProxy.getInstance()
        val highEndList = proxy?.getLocalModuleService(HIGH_END_SERVICE_CODE)?.toLowerCase()
        val lowEndList = proxy?.getLocalModuleService(LOW_END_SERVICE_CODE)?.toLowerCase()

        // The flag is set before the lists are used, so a later call never retries, even when both
        // lists came back null.
        sServiceValueUpdated = true
        //转成小写
        val curDeviceModuleID = DeviceUtils.getProductModel().toLowerCase()
        LogUtils.debug(TAG, "[updateModuleServiceValue] after toLowerCase, model=$curDeviceModuleID, highEnd=$highEndList, lowEnd=$lowEndList")
        val highEndList_ : List<String>? = highEndList?.split("|")

        // Matching is exact on whole elements after both sides are lowercased. With the list
        // "abc|xyz" and model "XYZ", the split [abc, xyz] matches, but a model "xy" would not.
        var findInValidList = highEndList_?.contains(curDeviceModuleID)?:false

        sLowEndDevice = if (findInValidList) {
          false
        } else {
          val lowEndList_: List<String>? = lowEndList?.split("|")
          findInValidList = lowEndList_?.contains(curDeviceModuleID)?:false
          if (findInValidList) {
            true
          } else {
            // If neither list matches, the rule-based value is kept.
            sLowEndDevice
          }
        }


      }

    }



  }
}
