/*
 * Wraps a stream Program as a guide video item and builds the list of such items for a
 * recommendation. requestProgramItems fetches page 1 of the programs for the channel code found in
 * the first recommended item's URI, and wraps at most six of them, all sharing that item. At play
 * time, getVideoPlayUrl asks the base class for the program's own URL and, if that comes back
 * empty, uses the URL of the program's first spotlight instead.
 */
package com.lanvezo.ott.launcher.video

import android.text.TextUtils
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import io.reactivex.Observable

class ProgramItem(item: RecommendItem, private val program: Program)
    : GuideVideoItem(item) {

    companion object {
        /**
         * Emits one list and completes. A failed page request emits the empty list rather than an
         * error. Any first item that is missing, is not link type 15, or has no usable channel
         * code gives an empty list.
         */
        fun requestProgramItems(recommend: Recommend): Observable<List<ProgramItem>> {
            val ret = arrayListOf<ProgramItem>()

            var observable: Observable<List<ProgramItem>> = Observable.just(ret)

            recommend.items.getOrNull(0)?.let { item ->
                if (item.linkType == 15) {
                    val list = RecommendViewJumpUtil.getChannelCode(item.uri)
                    // The channel code is the second element from getChannelCode; with fewer than
                    // two elements, no request is made.
                    list.getOrNull(1)?.let {
                        val code = it
                        val pageIndex = 1

                        // The page request starts only when this observable is subscribed to.
                        observable = Observable.create {
                            OttDataManager.getProgramPage(code, pageIndex)
                                    .subscribe({ t ->
                                        val data = t.resultObj as ProgramPage?
                                        var programcs = data?.programs
                                        // 最多只取前6个节目
                                        if (programcs != null && programcs.size > 6) {
                                            // For example, 9 programs are cut to the first 6,
                                            // while 4 are kept as they are.
                                            programcs = programcs.subList(0, 6)
                                        }

                                        programcs?.forEach {
                                            ret.add(ProgramItem(item, it))
                                        }

                                        it.onNext(ret)
                                        it.onComplete()
                                    }, { _ ->
                                        it.onNext(ret)
                                        it.onComplete()
                                    })
                        }
                    } ?: kotlin.run {
                        observable = Observable.just(ret)
                    }
                } else {
                    observable = Observable.just(ret)
                }
            } ?: kotlin.run {
                observable = Observable.just(ret)
            }

            return observable
        }
    }

    val categoryCode: String = program.categoryCode
    val itemCode: String = program.code

    private var isSpotlightUrl: Boolean = false

    init {
        title = program.name
    }

    fun setSpotlightUrl(isSpotlightUrl: Boolean) {
        this.isSpotlightUrl = isSpotlightUrl
    }


    override fun getVideoPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, type: Int, episodeCode: String): Observable<String> {
        // The arguments passed in are not used; the program's own category, code and type are
        // sent, with episode code "1".
        val observable = super.getVideoPlayUrl(program.categoryCode, program.code, "", "", program.type, "1")
        // 节目没有播放地址时改用第一个聚光灯的地址
        return observable.flatMap {
            if (TextUtils.isEmpty(it)) {
                setSpotlightUrl(true)
                requestSpotlightUrl()
            } else {
                Observable.just(it)
            }
        }

    }

    /**
     * Uses the first spotlight with type 0. A program with no spotlights yields an empty string,
     * so the caller still receives one value.
     */
    private fun requestSpotlightUrl(): Observable<String> {
        val spotlight = program.spotlights.getOrNull(0)
        return if (spotlight != null) {
            super.getVideoPlayUrl(spotlight.categoryPath, spotlight.code, "", "", 0, "1")
        } else {
            Observable.just("")
        }
    }
}
