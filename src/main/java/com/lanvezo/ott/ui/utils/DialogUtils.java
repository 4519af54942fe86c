/*
 * Keeps at most one dialog at a time in a lazily created singleton and shows either a progress
 * spinner or an error dialog over an Activity. Every show path calls reset first, which dismisses
 * the previous dialog and drops the reference, then builds a new SweetAlertDialog into mDialog and
 * shows it only while the Activity is judged alive. Error dialogs go from an ErrorType or code
 * through ErrorCodeUtils mapping, a QoS log and createDialog, which fills title, QR image and
 * texts. A message whose code reads 89 is swapped for a DNS-error dialog whose confirm opens
 * network settings. Default button listeners finish the host, so callers pass an Activity.
 */
package com.lanvezo.ott.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class DialogUtils {
    private static final String LOG_TAG = "DialogUtils";

    /**
     * The one dialog this class owns; it is overwritten on each show and nulled on reset, so
     * non-null means a dialog was built and not yet cleared.
     */
    private Dialog mDialog;

    private static DialogUtils sInstance = null;

    private DialogUtils() {

    }

    /**
     * Creates the instance on first call and returns the same object afterwards, so every caller
     * shares one mDialog.
     */
    public static DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }

        return sInstance;
    }

    public void reset() {
        dismissWithCheck();
    }

    /**
     * Compares by reference, so this is true only when the current dialog was built with exactly
     * this context object.
     */
    public boolean isCrtContext(Context context) {
        return mDialog != null && context != null && (context == mDialog.getContext());
    }

    public void showProgressDlg(final Context context) {
        showProgressDlg(context, null);
    }

    public void showProgressDlg(final Context context,
            SweetAlertDialog.OnSweetClickListener cancelListenter) {
        try {
            // Clearing first ensures the previous dialog is dismissed before mDialog is
            // overwritten, so no dialog is left on screen without a reference.
            reset();

            if (isActivityFinished(context)) {
                LogUtils.error(LOG_TAG, "showProgressDlg, context is NUll");
            } else {
                mDialog = new SweetAlertDialog(context, 5);
                mDialog.setCancelable(false);
                ((SweetAlertDialog)mDialog).getProgressHelper().setBarColor(Color.parseColor("#FFFFFF"));
                ((SweetAlertDialog) mDialog).setCancelable(true);
                ((SweetAlertDialog) mDialog).setBackGround(2130837737);

                // With no listener given, cancel dismisses the spinner and finishes the Activity,
                // so cancelling a load leaves the screen; the cast requires an Activity context.
                if (cancelListenter == null) {
                    cancelListenter = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            if (context != null && !((Activity) context).isFinishing()) {
                                ((Activity) context).finish();
                            }
                        }
                    };
                }
                ((SweetAlertDialog) this.mDialog).setCancelClickListener(cancelListenter);
                // Shown only after the cancel listener is attached, so the button works from the
                // first frame.
                safelyShowDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog whose host Activity is not finishing and, on API 17 and
     * above where isDestroyed exists, not destroyed, because dismissing on a dead window can
     * throw. The field ends up null either way.
     */
    private void dismissWithCheck(){
        if (this.mDialog != null) {
            if (this.mDialog.isShowing()){
                // The cast expects the dialog's context to be a ContextWrapper; its base context
                // is what gets tested for being an Activity.
                Context context = ((ContextWrapper)mDialog.getContext()).getBaseContext();
                if (context instanceof Activity){
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity)context).isFinishing() && !((Activity)context).isDestroyed()){
                            dismissWithTryCatch();
                        }
                    } else{
                        if (!((Activity)context).isFinishing()){
                            dismissWithTryCatch();
                        }
                    }
                } else{
                    // A non-Activity base context has no finishing state to test, so the dialog is
                    // dismissed directly.
                    dismissWithTryCatch();
                }
            }
            // mDialog is still set here only when no dismiss ran, since dismissWithTryCatch clears
            // it; that undismissed dialog then loses its confirm, cancel and back listeners.
            if (this.mDialog instanceof SweetAlertDialog) {
                ((SweetAlertDialog) this.mDialog).setConfirmClickListener(null);
                ((SweetAlertDialog) this.mDialog).setCancelClickListener(null);
                ((SweetAlertDialog) this.mDialog).setBackClickListener(null);
            }
            this.mDialog = null;
        }
    }

    /**
     * Any exception from dismiss, such as IllegalArgumentException for a detached window, is
     * swallowed, and finally still nulls mDialog so a failed dismiss leaves no stale reference.
     */
    private void dismissWithTryCatch(){
        try{
            this.mDialog.dismiss();
        }catch( IllegalArgumentException e){

        }catch (Exception e){

        }finally {
            this.mDialog = null;
        }
    }

    /**
     * Maps the numeric code to an ErrorType, then shows it with code 0 and an empty message.
     */
    public void showErrorDlg(final Context context, int errorCode) {
        ErrorType errorType = ErrorCodeUtils.mapErrorType(errorCode);
        showErrorDlg(context, errorType, 0, "");
    }

    public void showErrorDlg(final Context context, ErrorType errorType) {
        showErrorDlg(context, errorType, 0, "");
    }

    public void showErrorDlg(final Context context, ErrorType errorType,
            String errMsg) {
        showErrorDlg(context, errorType, 0, errMsg);
    }

    public void showErrorDlg(final Context context, ErrorType errorType,
            int errorCode, String errorMsg) {
        // EpgErrorCode folds errorCode and errorMsg into the single message string that later
        // drives the 89 check and the uploaded codes.
        showErrorDlg(context, errorType, null, EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg), null, null);
    }

    public void showErrorDlg(final Context context, ErrorType errorType,
            final SweetAlertDialog.OnSweetClickListener confirmListenter) {
        showErrorDlg(context, errorType, null, EpgErrorCode.INSTANCE.convertErrorMsg(0, ""), confirmListenter, null);
    }

    public void showErrorDlg(final Context context, ErrorType errorType,
            final SweetAlertDialog.OnSweetClickListener confirmListenter,
            final SweetAlertDialog.OnSweetClickListener cancelListenter,
            String cancelText
            ) {
        showErrorDlg(context, errorType, null, "", confirmListenter, cancelListenter, cancelText);
    }

    public void showErrorDlg(final Context context, ErrorType errorType,
            final SweetAlertDialog.OnSweetClickListener confirmListenter,
            final SweetAlertDialog.OnSweetClickListener cancelListenter) {
        showErrorDlg(context, errorType, null, "", confirmListenter, cancelListenter);
    }

    /**
     * Does nothing but log when the Activity is finished; otherwise resolves errorType and
     * paramStr into an ErrMappingInfo and sends the QoS log before showing, so the log is recorded
     * even if the dialog then fails.
     */
    public final void showErrorDlg(final Context context, ErrorType errorType,
            String paramStr, String errMsg,
            final SweetAlertDialog.OnSweetClickListener confirmListenter,
            final SweetAlertDialog.OnSweetClickListener cancelListenter, String cancelText) {
        try {
            if (isActivityFinished(context)) {
                LogUtils.error(LOG_TAG, "showErrorDlg, context is NUll");
            } else {
                ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(context,
                        errorType, 0, paramStr);
                QosLog.INSTANCE.sendErrorLog(errMap, errorType);

                showErrorDlg(context, errMap, errMsg, confirmListenter, cancelListenter, cancelText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showErrorDlg(final Context context, ErrorType errorType,
            String paramStr, String errMsg,
            final SweetAlertDialog.OnSweetClickListener confirmListenter,
            final SweetAlertDialog.OnSweetClickListener cancelListenter) {
        showErrorDlg(context, errorType, paramStr, errMsg, confirmListenter, cancelListenter, null);
    }

    /**
     * Picks listeners and content for either the DNS case or the general case, stores the dialog
     * in mDialog, shows it and reports the mapping code. Any exception is printed and ends the
     * call.
     */
    private void showErrorDlg(final Context context, ErrMappingInfo errMap,
            String errorMsg,
            final SweetAlertDialog.OnSweetClickListener confirmListenter,
            final SweetAlertDialog.OnSweetClickListener cancelListenter,
            String cancelText) {
        try {
            reset();
            // Copied to a local so a default listener can replace a null without touching the
            // parameter.
            SweetAlertDialog.OnSweetClickListener cancelListenter1 = cancelListenter;
            if (cancelListenter1 == null) {
                cancelListenter1 = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        if (context != null && !((Activity) context).isFinishing()) {
                            ((Activity)context).finish();
                        }
                    }
                };
            }

            LogUtils.debug(LOG_TAG, "[showErrorDlg] errorMsg " + errorMsg);
            // Error 89 is shown as a DNS error that leads to the network settings
            if (EpgErrorCode.INSTANCE.getErrorCode(errorMsg) == Math.abs(-89)) {
                // The caller's mapping is replaced, so title, QR image and the code reported later
                // all come from the DNS entry.
                errMap = ErrorCodeUtils.getErrorInfo(context,
                        ErrorType.ERROR_TYPE_DNS_ERROR, 0);
                // Opens settings through the intent action, then closes the dialog and finishes
                // the Activity; in this branch the caller's confirm listener is not used.
                SweetAlertDialog.OnSweetClickListener confirmListenter1 = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent intent = new Intent("bestv.ott.action.setting");
                                context.startActivity(intent);
                                sDialog.dismissWithAnimation();
                                ((Activity)context).finish();
                            }
                        };

                // The caller's cancel listener is replaced too, by one that dismisses and finishes
                // the Activity.
                cancelListenter1 = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        if (context != null && !((Activity) context).isFinishing()) {
                            ((Activity)context).finish();
                        }
                    }
                };

                mDialog = createDialog(context, true, errMap, errorMsg,
                        confirmListenter1, cancelListenter1, cancelText);
            } else {
                // Built before the listener so the default confirm handler can capture it as a
                // final value.
                final ExtendUploadParamBean paramBean = createExtendUploadParamBean(
                        errMap, errorMsg);

                SweetAlertDialog.OnSweetClickListener confirmListenter1 = confirmListenter;
                if (confirmListenter1 == null) {
                    // Default confirm starts the log record-and-upload service with the bean, then
                    // dismisses and finishes the Activity.
                    confirmListenter1 = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            DiagnosisLogUtils.startRecordAndUploadLogService(
                                    context, paramBean);
                            sDialog.dismissWithAnimation();
                            ((Activity)context).finish();
                        }
                    };
                }

                mDialog = createDialog(context, false, errMap, errorMsg,
                        confirmListenter1, cancelListenter1, cancelText);
            }

            safelyShowDialog(context);

            // Reports errMap.MappingCode, which after the DNS branch is the DNS mapping's code,
            // and only while the Activity is alive.
            if (!isActivityFinished(context)) {
                UIManager.getInstance().sendErrorCodeFor3rd(errMap.MappingCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or non-Activity contexts count as finished, so no dialog is shown on them. On API 17
     * and above an Activity counts as finished only when it is both finishing and destroyed; for
     * example, finishing but not yet destroyed returns false. Below 17 isFinishing alone decides.
     */
    private boolean isActivityFinished(final Context context) {
        boolean isFinished = true;
        if (context != null && context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) context).isFinishing()
                        && ((Activity) context).isDestroyed()) {
                    isFinished = true;
                } else {
                    isFinished = false;
                }
            } else {
                isFinished = ((Activity) context).isFinishing();
            }
        }

        return isFinished;
    }

    public void cancelProgressDialog() {
        reset();
    }

    /**
     * True for any showing dialog this class holds, error dialogs included.
     */
    public boolean isLoadingDialogShowing() {
        return this.mDialog != null && this.mDialog.isShowing();
    }

    /**
     * Key events are forwarded only while a dialog is showing; otherwise they are dropped.
     */
    public void dialogOnKeyDown(final int keyCode, final KeyEvent event) {
        if (isLoadingDialogShowing()) {
            mDialog.onKeyDown(keyCode, event);
        }
    }

    /**
     * The title is a string resource followed by errMap.Message, the QR image is looked up by
     * MappingCode, and a null QR title becomes a safe string.
     */
    private Dialog createDialog(final Context context, boolean isDnsError,
            ErrMappingInfo errMap, String errorMsg,
            SweetAlertDialog.OnSweetClickListener confirmListenter,
            SweetAlertDialog.OnSweetClickListener cancelListenter,
            String cancelText) {
        SweetAlertDialog nDialog = new SweetAlertDialog(context, 1);
        nDialog.setBackGround(2130837531);
        nDialog.setTitleText(context
                .getString(2131427888)
                + errMap.Message);

        nDialog.setQrImage(UIManager.getInstance()
                .getQrCodeImage(errMap.MappingCode));
        nDialog.setQrTitle(StringUtils.safeString(UIManager.getInstance().getQrTitle()));

        nDialog.setConfirmClickListener(confirmListenter);
        nDialog.setCancelClickListener(cancelListenter);

        // A null or empty cancelText falls back to a string resource.
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = context
                    .getString(2131428450);
        }
        nDialog.setCancelText(cancelText);

        // The DNS dialog has empty content and its own confirm label; otherwise content is a
        // resource label, the mapping code, a newline, then the message.
        if (isDnsError) {
            nDialog.setContentText("");
            nDialog.setConfirmText(context
                    .getString(2131427773));
        } else {
            if (StringUtils.isNull(errorMsg)) {
                errorMsg = "";
            } else {
                // replace removes every "()", not only the trailing one: "Timeout()" becomes
                // "Timeout" and "a()b()" becomes "ab".
                if (errorMsg.endsWith("()")) {
                    errorMsg = errorMsg.replace("()", "");
                }
            }

            nDialog.setContentText(context
                    .getString(2131427832)
                    + errMap.MappingCode + "\n" + errorMsg);
        }

        return nDialog;
    }

    /**
     * Shows only while the Activity is alive. BadTokenException from a window that is no longer
     * valid is printed, and any other Throwable is swallowed, so showing never throws to the
     * caller.
     */
    private void safelyShowDialog(final Context context) {
        try {
            if (!isActivityFinished(context)) {
                this.mDialog.show();
            }
        } catch (WindowManager.BadTokenException badTokenException) {
            badTokenException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {

        }
    }

    private ExtendUploadParamBean createExtendUploadParamBean(
            ErrMappingInfo errMap, String errorMsg) {
        ExtendUploadParamBean paramBean = new ExtendUploadParamBean();
        String errCode = errMap.MappingCode;
        paramBean.setErrcode(errCode);
        try {
            // Codes containing "050299" get the player error code string; all others get the
            // numeric service code as a string. If extraction throws, the bean keeps only errcode.
            if (errCode.contains("050299")) {
                paramBean.setPlayerErrcode(EpgErrorCode.INSTANCE.getErrorCodeStr(errorMsg));
            } else {
                paramBean.setServiceErrCode(
                        String.valueOf(EpgErrorCode.INSTANCE.getErrorCode(errorMsg)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(LOG_TAG, "createExtendUploadParamBean paramBean:" + paramBean.toString());
        return paramBean;
    }

}
