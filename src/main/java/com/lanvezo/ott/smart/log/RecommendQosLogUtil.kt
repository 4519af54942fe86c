/*
 * Builds PositionClickQosLog records for clicks on desktop recommendation cells and program items,
 * and sends them through the QoS proxy from AdapterManager. The two cell paths first fill the
 * position and floor fields through buildCommonLogInfo, then set fields specific to the item.
 * sendRecommendClickLog instead lays items out as one row indexed by list position. Both program
 * paths finish by overwriting the scene and recommendation ids from the program's recommendStatus.
 * Any entry point returns without sending when a required argument is null.
 */
package com.lanvezo.ott.smart.log

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.qos.logs.PositionClickQosLog
import com.lanvezo.ott.utils.StringUtils

object RecommendQosLogUtil {
    private fun buildCommonLogInfo(
        log: PositionClickQosLog,
        cellDataBean: Recommend?,
        floor: Floor?,
        tabBean: Tab?
    ) {
        if(cellDataBean == null || floor == null) return
        log.apply {
            positionCode = cellDataBean.code
            // itemIndex is 1-based, so a cell missing from recmds gives "0" (indexOf -1 plus 1).
            // If recmds is null, itemIndex is left unset.
            floor.recmds?.let { itemIndex = (it.indexOf(cellDataBean) + 1).toString() }
            epgVersion = "AlphaTV"
            globalNavigatorCode = floor.blockCode
            tabType = "normal"
            navigationBarTitle = tabBean?.title ?: ""
            // Row and column 2 and 4 give "2,4", and the cell geometry becomes
            // "left,top,width,height".
            pageRowColCount = "" + floor.row + "," + floor.col
            pageCode = ""
            pagePosition = "" + cellDataBean.left + "," + cellDataBean.top + "," + cellDataBean.width + "," + cellDataBean.height
            showType = cellDataBean.showType.toString()
            floorCode = floor.code
            sceneCode = QOSConstants.SceneType.DESKTOP.type.toString()
            appVersion = ""
            // recommendClick keeps this value, while sendAiRecommendClickLog replaces it with its
            // recmdId argument.
            recId = cellDataBean.needAiRecmd.toString()
        }
    }

    fun sendRecommendClickLog(
        program: Program?,
        sceneType: QOSConstants.SceneType,
        totalSize: Int,
        index: Int,
        intelRecId:String
    ) {
        if (program == null) return
        // index is 0-based: index 2 of totalSize 8 gives itemIndex "3", pagePosition "2,0,1,1" and
        // pageRowColCount "1,8".
        val log = PositionClickQosLog().apply {
            appVersion = ""
            epgVersion = "AlphaTV"
            tabType = "normal"
            showType = 11.toString()
            itemType = 1
            positionCode = StringUtils.safeString(program.code)
            itemIndex = (index + 1).toString()
            pagePosition = "$index,0,1,1"
            // This value is replaced below by the program's scene id from recommendStatus.
            sceneCode = sceneType.type.toString()
            itemName = StringUtils.safeString(program.name)
            itemUri = StringUtils.safeString(program.onlineUri())
            pageRowColCount = "1," + totalSize
            linkValueCode = StringUtils.safeString(program.code)
            linkCategoryCode = StringUtils.safeString(program.categoryCode)
            markImages = ""
            recId = intelRecId
        }
        // This runs after apply, so these recommendation fields take precedence over anything set
        // above.
        log.run {
            val status = program.recommendStatus.paramForQos()
            sceneCode = status.sceneID
            recTransNo = status.recmdID
            strategyId = status.strategyId
            retrieveId = status.retrieveId
            expId = status.expId
        }
        AdapterManager.getInstance().qosManagerProxy.send(log)

    }

    fun sendAiRecommendClickLog(floor: Floor?, tabBean: Tab?, cellDataBean: Recommend?, program: Program?,recmdId: String?) {
        if (program == null || cellDataBean == null || floor == null) return
        val log = PositionClickQosLog().apply {
            // The shared builder fills the position fields. A null recmdId turns its recId into an
            // empty string.
            buildCommonLogInfo(this, cellDataBean, floor, tabBean)

            itemType = 1
            itemName = program.name
            linkValueCode = program.code
            linkCategoryCode = program.categoryCode

            markImages = ""
            // '|' separators become ';', so "a|b" is sent as "a;b".
            itemUri = program.onlineUri().replace("|", ";")

            this.recId = recmdId ?: ""
        }
        log.run {
            val status = program.recommendStatus.paramForQos()
            sceneCode = status.sceneID
            recTransNo = status.recmdID
            strategyId = status.strategyId
            retrieveId = status.retrieveId
            expId = status.expId
        }
        AdapterManager.getInstance().qosManagerProxy.send(log)
    }

    fun recommendClick(
        floor: Floor?,
        tabBean: Tab?,
        cellDataBean: Recommend?,
        item: RecommendItem?
    ) {
        // Only tabBean may be null here; the builder then uses an empty navigation title.
        if (floor == null || cellDataBean == null || item == null) return
        val log = PositionClickQosLog().apply {
            buildCommonLogInfo(this, cellDataBean, floor, tabBean)
            itemUri = item.uri.replace("|", ";")
            guideItemType = item.guideItemType.toString()
            linkValueCode = item.itemCode
            linkCategoryCode = item.categoryCode
            // Program links without an item code carry the codes inside the uri
            if(1 == item.linkType && (linkValueCode.isNullOrEmpty())) {
                val split = item.uri.split("|")
                // This needs at least five parts of the raw uri. Zero-based parts 3 and 4 become
                // the codes, so "a|b|c|V|C" gives V and C, and a shorter uri leaves the codes as
                // they were.
                if(split.size >= 5) {
                    linkValueCode = split[3]
                    linkCategoryCode = split[4]
                }
            }
            itemType = item.linkType
            itemName = item.title
            // An empty markImages list is sent as an empty string.
            markImages = item.markImages.joinToString(",")
        }
        AdapterManager.getInstance().qosManagerProxy.send(log)
    }
}
