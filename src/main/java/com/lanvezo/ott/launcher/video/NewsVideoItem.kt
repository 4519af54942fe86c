/*
 * Builds on-demand news items from the loop-program list of the first recommend item's category.
 * The callback-based OttDataManager request is wrapped in an Observable. Each returned program
 * becomes an item with the program's title and code, and all items share the same recommend item.
 * An item's play URL request always uses its stored category and item codes.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.callback.EpgDataCallBack
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class NewsVideoItem(item: RecommendItem, _title: String, val itemCode: String) : GuideVideoItem(item) {

    /**
     * Taken from the recommend item, so every item from one request shares the same category.
     */
    val categoryCode = item.categoryCode

    init {
        title = _title
    }

    override fun getVideoPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, type: Int, episodeCode: String): Observable<String> {
        // The caller's category and item codes are replaced; the clip, service, type and episode
        // arguments pass through unchanged.
        return super.getVideoPlayUrl(this.categoryCode, this.itemCode, clipCode, serviceCode, type, episodeCode)
    }

    companion object {
        fun requestNewsVideoItem(recommend: Recommend): Observable<List<NewsVideoItem>> {
            val ret = arrayListOf<NewsVideoItem>()
            // Without a first recommend item, an empty list is emitted at once and no request is
            // made.
            val recommendItem = recommend.items.getOrNull(0) ?: return Observable.just(ret)
            // The request is only issued when the Observable is subscribed to, not when it is
            // created.
            return Observable.create<List<NewsVideoItem>> ( ObservableOnSubscribe { emitter ->
                OttDataManager.getLoopProgramsForLauncher(recommendItem.categoryCode, object : EpgDataCallBack {
                    override fun onReceiveEpgData(result: BesTVResult) {
                        // When resultObj or its items is null, the list is emitted empty and the
                        // stream completes.
                        result.resultObj?.let {
                            val itemResult = it as ItemResult
                            itemResult.items?.let {
                                items ->
                                for (item in items) {
                                    ret.add(NewsVideoItem(recommendItem, item.title, item.code))
                                }
                            }
                        }
                        // A single list is emitted, followed by completion.
                        emitter.onNext(ret)
                        emitter.onComplete()
                    }
                })
            })
        }
    }
}
