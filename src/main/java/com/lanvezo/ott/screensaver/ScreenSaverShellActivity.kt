/*
 * An Activity with no UI of its own that shows the screensaver and then closes. On an IO thread it
 * loads the screensaver data, and it shows that data only when the data has at least one image.
 * Otherwise it emits an error. Back on the main thread, the Activity finishes in both outcomes.
 */
package com.lanvezo.ott.screensaver

import android.app.Activity
import android.os.Bundle
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ScreenSaverShellActivity : Activity() {
    private val tag = "ScreenSaverShellActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doPeel()
    }
    private fun doPeel() {
        Observable.create<ScreenSaverItem> { e ->
            var ssItem = ScreenSaver.loadScreenSaverData()
            if(ssItem != null) {
                // A null imgs list counts as size 0, so it takes the error path just like an empty
                // one.
                var size = ssItem.imgs?.size ?: 0
                if(size <= 0) {
                    LogUtils.warn(tag ,"[startScreenSave] no available resource")
                    e.onError(Exception("获取网络屏保配置失败-没有足够的资源"))
                } else {
                    // The screensaver is started from the IO thread inside the create block,
                    // before the item is emitted.
                    ScreenSaver.showScreenSaver(this@ScreenSaverShellActivity, ssItem)
                    e.onNext(ssItem)
                }
            } else {
                e.onError(Exception("获取网络屏保配置失败"))
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finish()
                },{ e ->
                    LogUtils.error(tag ,"[startScreenSave] error ${e.message}")
                    finish()
                })
    }
}
