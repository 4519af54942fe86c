/*
 * Shows a ten-second countdown dialog, then opens the screen saver or reveals a default panel.
 * tryShow loads screen-saver data on an io thread. Success and failure both store the result in
 * screenItem and start the countdown on the main thread. Each tick rewrites the title. On the last
 * tick a non-empty item dismisses the dialog and opens the screen saver; otherwise the listener is
 * told and the default panel appears. dismiss disposes both subscriptions and reports to the
 * listener whether that panel was visible.
 */
package com.lanvezo.ott.throttle.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.screensaver.Config
import com.lanvezo.ott.screensaver.ScreenSaver
import com.lanvezo.ott.screensaver.loader.AdContentTask
import com.lanvezo.ott.screensaver.loader.DrawableLoader
import com.lanvezo.ott.screensaver.loader.PowerOnTask
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

private const val TAG = "CountDownDialog"
private const val COUNT_DOWN_TIME = 10L

class CountDownDialog(context: Context) : Dialog(context, R.style.countDownDialog) {

    private val countDownTitleString: String
    private val countDownScheduler: Consumer<Long>
    private val countDownObservable: Observable<Long>
    private var countDownDispose: Disposable? = null

    private var mDefaultSaverListener: DefaultSaver? = null

    init {
        setContentView(R.layout.layout_count_down)
        countDownTitleString = context.getString(R.string.count_down_title)
        countDownScheduler = Consumer {
            LogUtils.showLog(TAG, "count down time = $it")
            val view = findViewById<TextView>(R.id.count_down_text)
            // Ticks run 0 to 10, so the shown number falls from 10 to 0; tick 3, for example,
            // formats 7 into the title.
            val title = String.format(countDownTitleString, COUNT_DOWN_TIME - it)
            view.text = title
            // Fires only on the final tick, 10; isShowing keeps the screen saver or the default
            // panel from appearing once the dialog has closed.
            if (COUNT_DOWN_TIME == it && isShowing) {
                // An item with no images is treated as absent, so dismiss will also report to the
                // listener.
                if ((screenItem?.imgs?.size ?: 0) <= 0) screenItem = null
                if (screenItem != null) {
                    dismiss()
                    goToScreenSaver(screenItem)
                } else {
                    mDefaultSaverListener?.onDefaultSaverShow()
                    showDefault()
                }
            }
        }

        // Emits 0 through 10, eleven values one second apart, starting at once; each value is the
        // tick index, not the seconds left.
        countDownObservable = Observable.intervalRange(0, COUNT_DOWN_TIME + 1, 0,
                1, TimeUnit.SECONDS)
    }

    fun setDefaultSaverListener(defaultSaver: DefaultSaver?) {
        mDefaultSaverListener = defaultSaver
    }

    private fun goToScreenSaver(screenItem: ScreenSaverItem?): Boolean {
        LogUtils.debug(TAG, "[startScreenSave]")
        if (screenItem == null) {
            LogUtils.warn(TAG, "[startScreenSave] ssItem is null")
            return false
        }
        val size = screenItem.imgs?.size ?: 0

        if (size <= 0) {
            LogUtils.warn(TAG, "[startScreenSave] no available resource")
            return false
        }

        ScreenSaver.showScreenSaver(context, screenItem)
        return true
    }

    private fun showCountDownDialog() {
        show()
        // Disposes any earlier countdown so only one timer drives the title.
        countDownDispose?.dispose()
        countDownDispose = countDownObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countDownScheduler)
    }

    private fun showDefault() {
        val layout = findViewById<FrameLayout>(R.id.default_error_dialog)
        layout.visibility = View.VISIBLE
    }

    private fun loadDrawables(): List<ScreenSaverImage> {
        val context = GlobalContext.getInstance().context
        val drawableLoader = DrawableLoader(context)
        drawableLoader.addLoadTask(PowerOnTask())
        drawableLoader.addLoadTask(AdContentTask())
        return drawableLoader.startLoad()
    }

    private var getDrawableDispose: Disposable? = null
    private val drawableConsumer = Consumer<ScreenSaverItem> {
        LogUtils.showLog(TAG, "success drawable = $it")
        screenItem = it
        showCountDownDialog()
    }
    private val drawableErrorConsumer = Consumer<Throwable> {
        LogUtils.showLog(TAG, "error drawable")
        screenItem = null
        showCountDownDialog()
    }

    /**
     * Chooses the default-only load or the full load from the local switch. A null result becomes
     * an error, so the error consumer still starts the countdown.
     */
    private val drawableObservable: Observable<ScreenSaverItem> = io.reactivex.Observable.create(ObservableOnSubscribe<ScreenSaverItem> {
        val ssItem: ScreenSaverItem? = if (!Config.getInstance().checkLocalSwitch()) {
            ScreenSaver.loadOnlyDefaultSaverData()
        } else {
            ScreenSaver.loadScreenSaverData()
        }

        if (ssItem != null) {
            it.onNext(ssItem)
        } else {
            it.onError(Exception("获取网络屏保配置失败"))
        }
    })

    /**
     * Written by both load consumers and read on the final tick and in dismiss; null means there
     * is no usable saver content.
     */
    private var screenItem: ScreenSaverItem? = null

    fun tryShow() {
        // Cancels a pending load so repeated calls leave one load in flight.
        getDrawableDispose?.dispose()
        getDrawableDispose = drawableObservable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(drawableConsumer, drawableErrorConsumer)
    }

    override fun dismiss() {
        // The listener hears about the dismissal only when no usable item was loaded, along with
        // whether the default panel was showing.
        if (screenItem == null) {
            val layout = findViewById<FrameLayout>(R.id.default_error_dialog)
            mDefaultSaverListener?.onDefaultSaverDismiss(layout.visibility == View.VISIBLE)
        }
        val layout = findViewById<FrameLayout>(R.id.default_error_dialog)
        layout.visibility = View.GONE
        // Disposing stops a pending load from reopening the dialog and stops ticks from updating
        // it after it closes.
        getDrawableDispose?.dispose()
        countDownDispose?.dispose()
        super.dismiss()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Releasing any key closes the dialog, cancelling the countdown.
        dismiss()
        return super.onKeyUp(keyCode, event)
    }

    interface DefaultSaver {
        fun onDefaultSaverDismiss(has_show: Boolean)
        fun onDefaultSaverShow()
    }
}
