/*
 * Shows a checklist of local data to wipe and runs the wipes the user checks. initListContent
 * fills two parallel lists in the same order: contentDataList feeds the SimpleAdapter rows, and
 * operateList pairs each title with its clearing function. Tapping a row toggles its checkbox. The
 * clear button runs clearData in a background task, which maps each checked visible row back to
 * operateList by position, runs that function and posts a toast with its title on the UI thread.
 * Two items are always listed; six more are added only outside lite mode.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Toast
import com.lanvezo.ott.inside.devtool.manager.SysEnvManager
import com.lanvezo.ott.inside.devtool.utils.DataCleanManager
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StorageUtils
import org.jetbrains.anko.doAsync

class ClearDataFragment : Fragment(), AdapterView.OnItemClickListener {

    private lateinit var mAdapter: SimpleAdapter
    private lateinit var mContext: Context
    /**
     * Indexed by list position: entry i must match row i of contentDataList, which addOperateItem
     * keeps true by appending to both lists together.
     */
    private val operateList = ArrayList<Pair<String, () -> Unit>>()
    private val contentDataList = ArrayList<Map<String, Any>>()

    companion object

    /**
     * Row order follows the order of the addOperateItem calls, so user ID and app data are always
     * rows 0 and 1.
     */
    private fun initListContent() {

        var title: String = getString(R.string.devtool_local_userid)
        addOperateItem(title, ::clearUserID)

        title = getString(R.string.devtool_local_appdata)
        addOperateItem(title, ::clearAppData)

        val sysEnv = SysEnvManager.getInstance()
        // In lite mode the six items below are skipped, leaving a two-row list.
        if (!sysEnv.isInLiteMode(mContext)) {

            title = getString(R.string.devtool_local_img_data)
            addOperateItem(title, ::clearImageData)

            title = getString(R.string.devtool_local_offline_data)
            addOperateItem(title, ::clearOfflineData)

            title = getString(R.string.devtool_local_upgrade_data)
            addOperateItem(title, ::clearUpgradeData)

            title = getString(R.string.devtool_local_res_data)
            addOperateItem(title, ::clearPowerOnResData)

            title = getString(R.string.devtool_local_sdcard)
            addOperateItem(title, ::clearSDCardData)

            title = getString(R.string.devtool_beansUpgrader)
            addOperateItem(title, ::clearBeanUpgradeData)
        }
    }

    //lambda修饰符Unit表示无返回值
    private fun addOperateItem(title: String, operate: () -> Unit) {
        // The keys here must match keyArray in onViewCreated so that SimpleAdapter can bind the
        // title text and the checkbox of each row.
        val map = HashMap<String, Any>()
        map.put("title", title)
        map.put("chkClear", "")
        contentDataList.add(map)
        operateList.add(Pair(title, operate))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        container?.let {
            val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.fragment_clear_data, container, false)
            // mContext must be set before initListContent, which passes it to the lite-mode check.
            mContext = activity

            initListContent()

            return view
        }
        return null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val keyArray = arrayOf<String>("title", "chkClear")
        // keyArray and the id array line up by index: title binds to R.id.title and chkClear binds
        // to R.id.chkClear.
        mAdapter = SimpleAdapter(mContext, contentDataList, R.layout.adapter_list_item_clear_data, keyArray, intArrayOf(R.id.title, R.id.chkClear))

        getView()!!.findViewById<ListView>(R.id.clearContentList).adapter = mAdapter
        getView()!!.findViewById<ListView>(R.id.clearContentList).setOnItemClickListener(this)


        getView()!!.findViewById<Button>(R.id.clearBtn).setOnClickListener {

            // doAsync runs the deletions off the main thread; clearData posts its toasts back
            // through runOnUiThread.
            doAsync{

                clearData()
            }

        }

    }

    private fun clearUserID() {
        LogUtils.showLog("LocalDataActivity", "clearUserID")

        // Only user.properties inside the configured config directory is deleted; the rest of that
        // directory is kept.
        val configPath = ConfigProxy.getInstance().sysConfig.configPath
        val filePath = configPath + "/user.properties"
        FileUtils.deleteFile(filePath)
    }

    private fun clearAppData() {
        LogUtils.showLog("LocalDataActivity", "clearAppData")
        DataCleanManager.cleanApplicationData(mContext)
    }

    private fun clearImageData() {

        val imagePath = ConfigProxy.getInstance().sysConfig.imgCachePath
        FileUtils.deleteDir(imagePath, false)
    }

    private fun clearOfflineData() {

        val cachePath = ConfigProxy.getInstance().sysConfig.cachePath
        FileUtils.deleteDir(cachePath, false)
    }

    private fun clearUpgradeData() {
        val upgradePath = ConfigProxy.getInstance().sysConfig.upgradeCachePath
        FileUtils.deleteDir(upgradePath, false)
    }

    /**
     * Both the loading directory and the power-on directory are cleared, one after the other.
     */
    private fun clearPowerOnResData() {

        val loadingPath = ConfigProxy.getInstance().sysConfig.loadingPath
        FileUtils.deleteDir(loadingPath, false)
        val poweronPath = ConfigProxy.getInstance().sysConfig.poweronPath
        FileUtils.deleteDir(poweronPath, false)
    }

    private fun clearSDCardData() {

        LogUtils.debug("LocalDataActivity", "delete '/sdcard...'")
        val sdcardPath = StorageUtils.getSDCardDirectory()
        FileUtils.deleteDir(sdcardPath, false)
    }

    private fun clearBeanUpgradeData() {
        // Any Throwable from this fixed-path delete is printed and swallowed, so the loop in
        // clearData goes on to later checked items.
        try {
            FileUtils.deleteFile("/cus_config/beansUpgradeVer.properties")
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * The checked state is held only by the row's CheckBox view, and clearData reads it back from
     * there.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

        val checkBox = view.findViewById<View>(R.id.chkClear) as CheckBox
        checkBox.isChecked = !checkBox.isChecked

    }

    internal fun clearData() {
        LogUtils.debug("LocalDataActivity", "clear clearData...clearContentList size: " + getView()!!.findViewById<ListView>(R.id.clearContentList).childCount)

        // This counts only the child views currently attached to the list, so rows scrolled out of
        // view are not visited.
        val count = getView()!!.findViewById<ViewGroup>(R.id.clearContentList).childCount
        val firstPos = getView()!!.findViewById<ListView>(R.id.clearContentList).firstVisiblePosition

        // For example, with a childCount of 3 this visits child views 0, 1 and 2, each offset by
        // the first visible position to index operateList.
        for (pos in 0..count - 1) {
            val view = getView()!!.findViewById<ViewGroup>(R.id.clearContentList).getChildAt(pos)
            val checkBox = view.findViewById<View>(R.id.chkClear) as CheckBox
            LogUtils.debug("LocalDataActivity", "clear item[" + pos + "],checked:" + checkBox.isChecked)
            if (checkBox.isChecked) {
                // For example, if firstVisiblePosition is 2 and the checked child is at pos 1,
                // operateList[3] is invoked.
                val getPair = operateList[firstPos + pos]
                val desc = getPair.first
                val operate = getPair.second
                operate.invoke()

                // A toast must be shown on the UI thread; if activity is null at this point, the
                // toast is skipped.
                activity?.runOnUiThread({
                    Toast.makeText(activity, desc,Toast.LENGTH_LONG).show()

                })
            }
        }
    }
}
