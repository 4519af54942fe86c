/*
 * Lists the files in the system config's configPath directory and opens a tapped one for editing.
 * onViewCreated fills the list from FileUtils.getFiles. The tapped entry's text goes to
 * EditFileActivity as the "fileName" extra, and that activity rebuilds the full path from the same
 * configPath.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

import kotlinx.android.synthetic.main.fragment_edit_cus_config.view.*

/**
 * Describe 编辑配置文件的固定显示某个目录
 */
class EditCusConfigFragment : Fragment() {


    // Returns null, so no view is shown, when there is no container. Otherwise it inflates with
    // the activity's layout inflater service instead of the passed one, and does not attach the
    // view to the container.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = container?.let {
        val inflater =
            (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        inflater.inflate(R.layout.fragment_edit_cus_config,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sysConfig = ConfigProxy.getInstance().sysConfig
        val cusConfigDirPath = sysConfig.configPath
        LogUtils.showLog("EditCusConfigFragment", "cusConfigDirPath : $cusConfigDirPath")

        val mFiles = FileUtils.getFiles(cusConfigDirPath)
        // When getFiles returns null the list gets no adapter, but the click listener below is
        // still registered.
        if (mFiles != null) {
            this.view.listConfig.adapter = ArrayAdapter(
                activity,
                android.R.layout.simple_list_item_1,
                mFiles
            )

        }
        this.view.listConfig.setOnItemClickListener { parent, _, position, _ ->
            val intent = Intent(activity, EditFileActivity::class.java).apply {
                // The extra holds only the entry's string form; EditFileActivity prefixes it with
                // configPath and "/".
                putExtra("fileName",parent.adapter.getItem(position).toString())
            }
            uiutils.startActivitySafely(activity, intent)

        }

    }
}
