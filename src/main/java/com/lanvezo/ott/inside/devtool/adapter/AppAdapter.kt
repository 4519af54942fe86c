/*
 * Shows installed packages in a RecyclerView, one row per PackageInfo. Each bind fills the row
 * from the PackageInfo at that position. It asks the PackageManager for the icon and label and
 * AppUtils for whether the package is running, and rewrites every field for the row's current
 * item.
 */
package com.lanvezo.ott.inside.devtool.adapter

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvezo.ott.inside.devtool.R
import com.lanvezo.ott.inside.devtool.utils.AppUtils

class AppAdapter(private val items: List<PackageInfo>) : RecyclerView.Adapter<AppAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_info_layout, parent, false)
        return ViewHolder(view, parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindAppInfo(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Keeps the parent's Context so each bind can reach the PackageManager; views are looked up
     * with findViewById on every bind rather than cached.
     */
    class ViewHolder(private val view: View, private val context: Context) : RecyclerView.ViewHolder(view) {
        fun bindAppInfo(info: PackageInfo) {
            val pm = context.packageManager
            // getApplicationIcon by name throws NameNotFoundException if the package has gone
            // since the list was built; the exception is only printed, and the icon view keeps
            // whatever drawable it held before.
            try {
                view.findViewById<ImageView>(R.id.iconView).setImageDrawable(
                        pm.getApplicationIcon(info.packageName)
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            view.findViewById<TextView>(R.id.nameView).text = pm.getApplicationLabel(info.applicationInfo)
            view.findViewById<TextView>(R.id.packageNameView).text = info.packageName

            // The run marker is set to VISIBLE for a running app and hidden otherwise, so a
            // recycled holder does not keep showing it for an app that is not running.
            if (AppUtils.isAppRunning(info.packageName, context)) {
                view.findViewById<ImageView>(R.id.runView).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.runView).visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.versionView).text =
                    "VerCode: ${info.versionCode} VerName: ${info.versionName}"
            view.findViewById<TextView>(R.id.pathView).text = info.applicationInfo.publicSourceDir
        }
    }
}
