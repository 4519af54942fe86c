/*
 * Shows information about installed apps in a list. The fragment inflates its layout only when it
 * is given a container. In onViewCreated it gets app info from AppUtils using the activity's
 * package manager and binds it to the listApkInfo RecyclerView through AppAdapter, with a vertical
 * layout and divider lines. All of the list setup goes through getView(), so it relies on the view
 * from onCreateView.
 */
package com.lanvezo.ott.inside.devtool

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvezo.ott.inside.devtool.adapter.AppAdapter
import com.lanvezo.ott.inside.devtool.utils.AppUtils

class ApkInfoFragment:Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is inflated only when a parent container is supplied; otherwise null is
        // returned and the fragment has no view.
        container?.let {
            val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.fragment_apk_info, container,false)
            return view
        }

        return null
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var mApkInfoList = AppUtils.getAppsInfo(activity.packageManager)

        getView()!!.findViewById<RecyclerView>(R.id.listApkInfo).layoutManager = LinearLayoutManager(activity)
        getView()!!.findViewById<RecyclerView>(R.id.listApkInfo).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        getView()!!.findViewById<RecyclerView>(R.id.listApkInfo).adapter = AppAdapter(mApkInfoList)
    }
}
