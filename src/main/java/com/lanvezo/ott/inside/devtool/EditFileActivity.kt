/*
 * Loads one config file into a text box and writes the edited text back to the same file. onCreate
 * builds mFilePath from the "fileName" extra and reads the file, and the save button's handler
 * reuses that path.
 */
package com.lanvezo.ott.inside.devtool

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils

class EditFileActivity : BesTVBaseActivity() {

    /**
     * Stays empty when the extra is missing or blank; otherwise it is configPath, "/" and the
     * name, so "/cfg" and "a.txt" give "/cfg/a.txt".
     */
    private var mFilePath: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_file)

        intent.getStringExtra("fileName")?.apply {
            if (isNotBlank()) {
                val sysConfig = ConfigProxy.getInstance().sysConfig
                mFilePath = sysConfig.configPath + "/" + this
            }
        }
        LogUtils.debug("EditFileActivity", mFilePath)
        val text = FileUtils.readFileByLines(mFilePath)
        findViewById<EditText>(R.id.txtFile).setText(text)

        findViewById<Button>(R.id.save).setOnClickListener {
            saveConfigFile()
        }

    }

    private fun saveConfigFile() {
        // Writes the box's full text to the path read in onCreate; the success toast follows once
        // writeFile returns.
        FileUtils.writeFile(mFilePath, findViewById<EditText>(R.id.txtFile).text.toString())
        Toast.makeText(this, getString(R.string.inside_save_success), Toast.LENGTH_SHORT).show()
    }

}
