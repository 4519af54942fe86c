/*
 * Sends item-exposure QoS logs and drains a content-provider table of stored exposure stats.
 * startExposure turns each recommendation cell or program into an ItemShowQosLog, using
 * getDetailFrom and getQosParams, and sends it to the QoS proxy. Separately, init registers a
 * ContentObserver on the exposure URI. Whenever the table holds maxLimit rows or more, every row
 * is sent as ExposureLogStats, and those rows are then deleted by id in one batch. The single
 * instance is built lazily and keeps the application context.
 */
package com.lanvezo.ott.smart.log

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.lanvezo.ott.beans.ExposureContent
import com.lanvezo.ott.beans.ExposureContentPos
import com.lanvezo.ott.beans.ExposureLogStats
import com.lanvezo.ott.beans.ExposureMain
import com.lanvezo.ott.data.entity.stream.ParamForQos
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.proxy.qos.QosManagerProxy
import com.lanvezo.ott.qos.logs.ItemShowQosLog
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.functions.Consumer
import java.util.concurrent.LinkedBlockingQueue
import kotlin.io.use
import kotlin.Pair

class ExposureLogManager private constructor(val context: Context?) {

    private val tag = "ExposureLogManager"
    /**
     * This is the row count that triggers an upload: 19 rows wait, and 20 rows are sent and
     * deleted.
     */
    private val maxLimit = 20
    private val memorySize = 10
    private val uri = Uri.parse("content://com.lanvezo.ott.provider.exposure/exposure")
    private val mDataObserver: ContentObserver
    private val mQueue = LinkedBlockingQueue<ContentValues>()

    init {
        val mChangeHandler = Handler(Looper.getMainLooper())
        mDataObserver = object : ContentObserver(mChangeHandler) {
            override fun onChange(selfChange: Boolean, uri: Uri) {
                // The query has no projection or selection, so it reads every row under the
                // changed URI.
                context?.contentResolver?.query(uri, null, null, null, null)?.use {
                    LogUtils.debug(tag, "db count=${it.count}")
                    if (it.count >= maxLimit) {
                        uploadAndDel(it)
                    }
                }
            }
        }
        // Because notifyForDescendants is true, changes to child URIs also fire onChange.
        context?.contentResolver?.registerContentObserver(uri, true, mDataObserver)
    }

    companion object {
        @Volatile
        private var INSTANCE: ExposureLogManager? = null

        /**
         * Double-checked locking: the volatile read is the fast path, and the second check inside
         * synchronized stops two threads from both building an instance.
         */
        fun getInstance(context: Context) =
                INSTANCE ?: synchronized(this) {
                    INSTANCE
                            ?: buildManager(context).also { INSTANCE = it }
                }

        private fun buildManager(context: Context): ExposureLogManager {
            // Keeping the application context means the long-lived singleton holds no Activity.
            return ExposureLogManager(context.applicationContext)
        }
    }

    enum class PageType constructor(var type: Int) {
        CATEGORY_LIST(1),// 分类
        DETAIL(2), // 详情
        LAUNCHER(3),
        SCREEN(4), // 云屏幕
        SEARCH(5),
        ALL_CATEGORY(6), // 全部栏目
        SPECIAL_TOPIC(7),
        EXIT_RETAIN(8),
    }

    /**
     * Data types that getDetailFrom does not recognise yield null, because the inner return exits
     * the function only from inside let. A null floor code or tab code becomes an empty string.
     */
    private fun convertToLog(main: ExposureMain, index: Int, data: Any?): ItemShowQosLog? {
        return getDetailFrom(index, data)?.let {
            val params = getQosParams(data)
            return ItemShowQosLog().apply {
                pageType = main.pageType
                floorsCode = main.floorCode ?: ""
                navCode = main.tabCode ?: ""
                contentTypeCode = it.format()
                sceneId = params.sceneID
                recId = params.recmdID
                strategyId = params.strategyId
                retrieveId = params.retrieveId
                expId = params.expId
            }
        }
    }

    /**
     * Only a Program carries recommendation parameters. Every other type gets a default
     * ParamForQos.
     */
    private fun getQosParams(data: Any?): ParamForQos {
        return when (data) {
            is Program -> {
                data.recommendStatus.paramForQos()
            }
            else -> {
                ParamForQos()
            }
        }
    }

    private fun sendToQosManager(log: ItemShowQosLog) {
        QosManagerProxy.getInstance().send(log)
    }

    private fun getDetailFrom(index: Int, data: Any?): ExposureContent? {
        return when (data) {
            is Recommend -> {
                // getOrNull guards both reads of items[0]; an empty items list gives linkType 0
                // and an empty content code.
                val linkType = data.items.getOrNull(0)?.linkType ?: 0
                val contentCode = data.items.getOrNull(0)?.let { getCodeByLinkType(it) } ?: ""
                ExposureContent(linkType, contentCode, ExposureContentPos(data.left, data.top, data.width, data.height))
            }
            is Program -> {
                // A Program is always linkType 1. Its list index becomes the left coordinate with
                // a 1x1 size, so index 3 gives position (3, 0, 1, 1).
                val linkType = 1
                val contentCode = data.code
                ExposureContent(linkType, contentCode, ExposureContentPos(index, 0, 1, 1))
            }
            else -> null
        }
    }

    private fun getCodeByLinkType(item: RecommendItem): String {
        // Every '|' is replaced, so "a|b|c" becomes "a*b*c".
        return item.uri.replace("|", "*")
    }

    private fun uploadAndDel(cursor: Cursor) {
        LogUtils.debug(tag, "upload")
        val contentList = HashMap<Int, ExposureLogStats>()
        // This runs only when the count reached maxLimit, so the cursor has rows for the do-while.
        // Rows that convert2Object rejects are neither sent nor deleted. A repeated id overwrites
        // the earlier map entry.
        cursor.moveToFirst()
        do {
            ExposureLogStats.convert2Object(cursor)?.also {
                contentList[cursor.getInt(cursor.getColumnIndex("id"))] = it
            }
        } while (cursor.moveToNext())
        for (item in contentList.entries) {
            QosManagerProxy.getInstance().send(item.value)
        }
        // Only the ids collected above are deleted, and only after they have been sent.
        delete(contentList)
    }

    private fun delete(list: HashMap<Int, ExposureLogStats>) {
        val opList = ArrayList<ContentProviderOperation>()
        for (item in list.entries) {
            opList.add(
                ContentProviderOperation.newDelete(uri)
                    .withSelection("id=?", arrayOf(item.key.toString() + ""))
                    .build()
            )
        }
        // Batch failures are printed and swallowed. The rows then stay and are sent again on the
        // next change that finds maxLimit rows.
        try {
            context?.contentResolver?.applyBatch("com.lanvezo.ott.provider.exposure", opList)
        } catch (e: RemoteException) {
            e.printStackTrace()
        } catch (e: OperationApplicationException) {
            e.printStackTrace()
        }
    }

    fun startExposure(main: ExposureMain, content: List<Any?>) {
        LogUtils.debug(tag, "startExposure$main,item.size=${content.size}")
        // Indexes are taken before filtering, so [Program, null, Program] logs positions 0 and 2.
        content.mapIndexed { index, it -> convertToLog(main, index, it) }.filterNotNull()
                .forEach { sendToQosManager(it) }
    }

    private val consumer = Consumer<Pair<ExposureMain, List<Any?>>> { throw IllegalStateException("insertDB error.") }
}
