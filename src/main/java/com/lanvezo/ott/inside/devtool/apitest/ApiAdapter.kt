/*
 * Lists API test items as rows of two buttons and reports clicks to the caller through the
 * itemClick lambda, passing the clicked view and the holder's adapter position. Each bind makes
 * the holder the listener for both buttons, labels the test button with the item name, and styles
 * the execute button from the item's TestStatus. The caller tells the buttons apart by the view it
 * receives.
 */
package com.lanvezo.ott.inside.devtool.apitest

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lanvezo.ott.inside.devtool.R
import com.lanvezo.ott.utils.LogUtils

class ApiAdapter(private val items: List<ApiTestItem>,
                 private val itemClick: (View, Int) -> Unit) : RecyclerView.Adapter<ApiAdapter.ViewHolder>() {
    companion object {
        const val TAG = "ApiAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_api_forecast, parent, false)
        return ViewHolder(view, parent.context, itemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        LogUtils.showLog(TAG, "onBindViewHolder,position:$position")
        holder.bindForecast(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Acts as the click listener for both of its buttons; itemClick comes down from the adapter,
     * so every holder reports to the same handler.
     */
    class ViewHolder(private val view: View, private val context: Context,
                     private val itemClick: (View, Int) -> Unit) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * adapterPosition is read at click time, so it follows the row after inserts or removals
         * rather than the bind-time position, and it can be RecyclerView.NO_POSITION (-1) for a
         * row just removed.
         */
        override fun onClick(it: View?) {
            it?.let {
                LogUtils.showLog(TAG, "ViewHolder,onClick,adapterPosition:$adapterPosition")
                itemClick(it, adapterPosition)
            }
        }

        fun bindForecast(testItem: ApiTestItem) {
            view.findViewById<Button>(R.id.testButton).setOnClickListener(this)
            view.findViewById<Button>(R.id.executeButton).setOnClickListener(this)

            view.findViewById<Button>(R.id.testButton).text = testItem.name

            // This runs after setOnClickListener, which makes the button clickable, so the false
            // set for UNTESTED takes effect; every branch sets color, text and clickability so a
            // recycled holder carries nothing over.
            when (testItem.testStatus) {
                TestStatus.UNTESTED -> {
                    view.findViewById<Button>(R.id.executeButton).setTextColor(Color.GRAY)
                    view.findViewById<Button>(R.id.executeButton).text = context.getString(R.string.untested)
                    view.findViewById<Button>(R.id.executeButton).isClickable = false
                }
                TestStatus.SUCCESS -> {
                    view.findViewById<Button>(R.id.executeButton).setTextColor(Color.GREEN)
                    view.findViewById<Button>(R.id.executeButton).text = context.getString(R.string.success)
                    view.findViewById<Button>(R.id.executeButton).isClickable = true
                }
                TestStatus.EXCEPTION -> {
                    view.findViewById<Button>(R.id.executeButton).setTextColor(Color.RED)
                    view.findViewById<Button>(R.id.executeButton).text = context.getString(R.string.error)
                    view.findViewById<Button>(R.id.executeButton).isClickable = true
                }
                TestStatus.FAIL -> {
                    view.findViewById<Button>(R.id.executeButton).setTextColor(Color.RED)
                    view.findViewById<Button>(R.id.executeButton).text = context.getString(R.string.error)
                    view.findViewById<Button>(R.id.executeButton).isClickable = true
                }
            }
        }
    }

}
