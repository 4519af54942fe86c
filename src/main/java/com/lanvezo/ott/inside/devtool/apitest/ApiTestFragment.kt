/*
 * Lists API test cases and runs each one on demand against the server, keeping what came back for
 * later display. onViewCreated builds the items from ApiTestCase and hands them, with
 * onTestItemClick, to ApiAdapter. A click on a row's test button sends a GET or POST through
 * OttDataManager. Its callbacks run on the main thread, set the item's TestStatus, store an
 * ApiTestResult under the row position and refresh that row. A click on the execute button reads
 * that stored result back and shows either the response or the error text in a dialog. Pending
 * requests live in one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.lanvezo.ott.inside.devtool.apitest

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_api_test.*

class ApiTestFragment: Fragment() {
    private lateinit var testItems: List<ApiTestItem>
    // Holds the latest result per row position; a retest overwrites the entry, and an untested
    // position has none, so asking to show it does nothing.
    private val apiTestResultMap = HashMap<Int, ApiTestResult>()  //position -> ApiTestResult
    private lateinit var mContext: Context
    private val disposables = CompositeDisposable()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(container == null) return null
        // Kept for the dialogs that showTestException and showTestResult build later.
        mContext = activity
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return layoutInflater.inflate(R.layout.fragment_api_test, container, false)
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        testItems = ApiTestCase.buildTestCase()
        apiTestList.layoutManager = LinearLayoutManager(activity)
        apiTestList.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        apiTestList.adapter = ApiAdapter(testItems, ::onTestItemClick)
    }

    override fun onDestroyView() {
        // Disposes any request still in flight so its callbacks cannot update views that are gone.
        disposables.clear()
        super.onDestroyView()
    }

    private fun onTestItemClick(view: View, position: Int){
        LogUtils.showLog("ApiTestFragment", "onTestItemClick, position=$position")
        // Ignores positions outside testItems before indexing into it.
        if(position < 0 || position >= testItems.size) return
        when(view.id){
            R.id.testButton -> testSelectedItem(position)
            R.id.executeButton -> showSelectedResult(position)
        }
    }

    private fun showSelectedResult(position: Int) {
        // let returns the Unit of showTestResult, so the elvis branch runs only when httpResult is
        // null, which is how an error entry is stored.
        apiTestResultMap[position]?.run {
            httpResult?.let {
                showTestResult(testName, requestParam.requestType, it)
            }?: exceptionContent?.run {
                showTestException(testName, this)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun testSelectedItem(position: Int) {
        val apiTestItem = testItems[position]
        val requestParam = apiTestItem.paramBuilder()
        // Success path: marks SUCCESS or FAIL from isSuccessed, stores the response with no
        // exception text, then redraws the row so its new status shows.
        val onHttpRequestResult = { result: BesTVResult ->
            testItems[position].testStatus = if (result.isSuccessed) TestStatus.SUCCESS else TestStatus.FAIL
            apiTestResultMap.put(position, ApiTestResult(apiTestItem.name, requestParam, result.obj as BesTVHttpResult, null))
            apiTestList.adapter.notifyItemChanged(position)
            LogUtils.showLog("ApiTestFragment", "testSelectedItem, position=$position, return....")
        }
        // Error path: marks EXCEPTION and stores formatted error text with a null response; the
        // message falls back to the exception's class name when it has none.
        val onHttpRequestError = { t: Throwable ->
            testItems[position].testStatus = TestStatus.EXCEPTION
            val errorContent = httpRequestExceptionContent(requestParam,
                t.localizedMessage ?: t.javaClass.name,
                t.stackTrace.joinToString {
                    "at ${it.className}${it.methodName}(${it.fileName}:${it.lineNumber})\n"
                })
            apiTestResultMap.put(position, ApiTestResult(apiTestItem.name, requestParam, null, errorContent))
            apiTestList.adapter.notifyItemChanged(position)
            t.printStackTrace()
            LogUtils.showLog("ApiTestFragment", "testSelectedItem, position=$position, exception....")
        }

        // The subscription is kept in disposables and disposed when the view is destroyed.
        when(requestParam.requestType){
            // Both branches observe on the main thread because the callbacks touch the adapter and
            // views.
            RequestType.POST -> disposables.add(OttDataManager.postWithParamMap(requestParam.url, requestParam.param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onHttpRequestResult, onHttpRequestError))
            RequestType.GET -> disposables.add(OttDataManager.getWithParamMap(requestParam.url, requestParam.param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onHttpRequestResult, onHttpRequestError))
        }
    }

    private fun showTestException(testName: String, exceptionContent: String){
        val dialog = AlertDialog.Builder(mContext)
        dialog.setTitle(testName)
        dialog.setMessage(exceptionContent)
        dialog.setCancelable(true)
        dialog.show()
    }
    private fun showTestResult(testName: String, requestType: RequestType, httpResult: BesTVHttpResult){
        val msg = httpResultContent(requestType, httpResult)
        val dialog = AlertDialog.Builder(mContext)
        dialog.setTitle(testName)
        dialog.setMessage(msg)
        dialog.setCancelable(true)
        dialog.show()
    }

    // UsedTime is reponseTime minus requestTime; for example, 1000 and 1250 give 250 ms.
    private fun httpResultContent(requestType: RequestType, httpResult: BesTVHttpResult) =
        """
API:${httpResult.requestUrl}
RequestType: $requestType
UsedTime:${httpResult.reponseTime - httpResult.requestTime} ms
StatusCode:${httpResult.statusCode}
RequestParam:
${httpResult.requestParam}

Response:
${httpResult.obj}
                """.trimIndent()

    // Each parameter is written as key=value followed by a space, and parameters are joined by the
    // default ", ", so {a=1, b=2} becomes "a=1 , b=2 "; the order follows the HashMap.
    private fun httpRequestExceptionContent(requestParam: RequestParam, errorType: String, errorStack: String): String {
        return """
API:${requestParam.url}
RequestType: ${requestParam.requestType}
RequestParam:
${requestParam.param.toList().joinToString { "${it.first}=${it.second} " }}

Error:

$errorType

$errorStack
                """.trimIndent()
    }

    companion object

}
