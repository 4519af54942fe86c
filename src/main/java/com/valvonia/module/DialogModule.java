/*
 * Exposes error dialogs and a diagnosis-tool launch to JavaScript through the React Native bridge.
 * show and showWithReload turn an error-type ordinal into error text and build a SweetAlertDialog
 * in showRNErrorDlg. The dialog is displayed only while the held Activity is still alive, as
 * judged by isActivityFinished. The last dialog built is kept in mDialog, which showWithReload
 * reads right after showRNErrorDlg returns so it can swap in its own cancel handler. Both dialog
 * buttons hand control back to JavaScript through the callbacks passed in.
 */
package com.valvonia.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.valvonia.R;

import java.lang.ref.WeakReference;

public class DialogModule extends ReactContextBaseJavaModule {

    //弹框处理相关
    private WeakReference<Activity> mContext;
    /**
     * Most recent dialog built by showRNErrorDlg; it is replaced on each call, so only the latest
     * one can be reached afterwards.
     */
    private Dialog mDialog;

    public DialogModule(ReactApplicationContext reactContext, WeakReference<Activity> context) {
        super(reactContext);
        this.mContext = context;
    }

    @Override
    public String getName() {
        return "DialogModule";
    }

    @ReactMethod
    public void startDiagnosisToolUI() {
        Log.i("xixi2", "DialogModule startDiagnosisToolUI");
        DiagnosisLogUtils.startDiagnosisToolUI(mContext.get());
        // Closes the current Activity right after the diagnosis tool has been started from it.
        mContext.get().finish();
    }

    @ReactMethod
    public void show(int errorType, final Callback confirmCallback){
        // errorType is an ordinal of ErrorCodeUtils.ErrorType, so a value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException before any dialog is built.
        ErrMappingInfo errMap =  ErrorCodeUtils.getErrorInfo(mContext.get(), ErrorCodeUtils.ErrorType.values()[errorType], 0);
        showRNErrorDlg(mContext.get(), errMap, confirmCallback);
    }
    @ReactMethod
    public void showWithReload(int errorType, final Callback reloadCallback, final Callback confirmCallback){
        ErrMappingInfo errMap =  ErrorCodeUtils.getErrorInfo(mContext.get(), ErrorCodeUtils.ErrorType.values()[errorType], 0);
        showRNErrorDlg(mContext.get(), errMap, confirmCallback);
        // Replaces the cancel listener that showRNErrorDlg installed, so the cancel button runs
        // reloadCallback instead of confirmCallback.
        if (mDialog instanceof SweetAlertDialog) {
            ((SweetAlertDialog) mDialog).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if(reloadCallback != null) {
                        reloadCallback.invoke();
                    }
                    sDialog.dismiss();
                }
            });
        }
    }

    private void showRNErrorDlg(final Context context, ErrMappingInfo errMap, final Callback confirmCallback) {
        try {
            DialogUtils.getInstance().reset();
            SweetAlertDialog.OnSweetClickListener confirmListenter = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The confirm button starts log recording and upload before it dismisses and
                    // reports back, while the cancel button below only reports back.
                    DiagnosisLogUtils.startRecordAndUploadLogService(context);
                    sDialog.dismiss();
                    if(confirmCallback != null) {
                        confirmCallback.invoke();
                    }
                }
            };

            mDialog = new SweetAlertDialog(context, 1);
            ((SweetAlertDialog) mDialog).setBackGround(R.drawable.bestv_ui_dialog_bg_new);
            ((SweetAlertDialog) mDialog).setTitleText(context.getString(R.string.err_msg_title)
                    + errMap.Message);
            ((SweetAlertDialog) mDialog).setContentText(context.getString(R.string.err_msg_content)
                    + errMap.MappingCode);
            ((SweetAlertDialog) mDialog).setConfirmClickListener(confirmListenter);
            ((SweetAlertDialog) mDialog).setCancelText(context.getString(R.string.dialog_return_try));
            ((SweetAlertDialog) mDialog).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if(confirmCallback != null) {
                        confirmCallback.invoke();
                    }
                    sDialog.dismiss();
                }
            });

            // Any exception while building the dialog, such as a null errMap, is caught below, so
            // JavaScript then receives no callback at all.
            safelyShowDialog(context);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void safelyShowDialog(Context context) {
        try {
            // Showing a dialog on a finishing Activity can raise WindowManager.BadTokenException;
            // this check skips that case, and the catches absorb any such exception that still
            // occurs.
            if (!isActivityFinished(context)) {
                mDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    private boolean isActivityFinished(Context context) {
        // Starts as finished, so a null or non-Activity context counts as finished and no dialog
        // is shown.
        boolean isFinished = true;
        if (context != null && context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 isDestroyed is available, and the Activity counts as finished only
                // when it is both finishing and destroyed; older versions rely on isFinishing
                // alone.
                if (((Activity) context).isFinishing() && ((Activity) context).isDestroyed()) {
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
}
