/*
 * Builds the SweetAlert dialogs of the video stream screen on a fragment's activity and hands
 * their layout to the DialogUtils singleton, supplying only the click behaviour. Each error dialog
 * looks up an ErrMappingInfo for its error type before the dialog is shown. Its confirm button
 * starts the diagnosis log record-and-upload service with that mapping code, then closes the
 * dialog. The loading and general error dialogs send both buttons into a LoadingDialogListener,
 * while the player data error dialog reports confirm and cancel separately to a
 * PlayerDataDialogListener. A null listener is allowed, and then the buttons only dismiss.
 */
package com.lanvezo.ott.launcher.videostream;

import android.app.Fragment;

import com.lanvezo.ott.launcher.videostream.iml.LoadingDialogListener;
import com.lanvezo.ott.launcher.videostream.iml.PlayerDataDialogListener;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog.OnSweetClickListener;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;

public class DialogMediator {
    /**
     * 显示错误提示
     * @param loadingDialogListener
     * @param errorType
     * @param hintMsg
     */
    public void showErrorMsgDialog(final Fragment fragment, final LoadingDialogListener loadingDialogListener, ErrorCodeUtils.ErrorType errorType, String hintMsg) {
        LogUtils.debug("DialogMediator", "showErrorMsgDialog,msg:" + errorType, new Object[0]);

        // Cancel sets the listener's cancel flag before calling cancel(), then closes the dialog;
        // with a null listener it only closes.
        OnSweetClickListener cancelListener = new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (loadingDialogListener != null) {
                    loadingDialogListener.setIsCancel(true);
                    loadingDialogListener.cancel();
                }
                sDialog.dismissWithAnimation();
            }
        };

        // The mapping is looked up once, when the dialog is built, with 0 and an empty string as
        // the extra arguments; it is captured final so the confirm click reuses it.
        final ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(fragment.getActivity(), errorType, 0, "");
        OnSweetClickListener confirmListener = new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // getActivity() runs at click time, not when the dialog is built.
                DiagnosisLogUtils.startRecordAndUploadLogService(fragment.getActivity(), errMap.MappingCode);
                // Confirm also ends the load as cancelled, so both buttons leave the listener in
                // the same state and only confirm uploads logs.
                if (loadingDialogListener != null) {
                    loadingDialogListener.setIsCancel(true);
                    loadingDialogListener.cancel();
                }
                sDialog.dismissWithAnimation();
            }
        };
        // No parameter message is passed here, unlike showPlayerDataErrorDialog, which forwards
        // paramMsg in the same position.
        DialogUtils.getInstance().showErrorDlg(fragment.getActivity(), errorType, null, hintMsg, confirmListener, cancelListener);
    }

    /**
     * 显示加载中的对话框
     * @param loadingDiaogListener
     */
    public void showLoadingDialog(final Fragment fragment, final LoadingDialogListener loadingDiaogListener){
        // Only a cancel handler is given, because the progress dialog has no confirm action;
        // cancelling it flags and cancels the pending load.
        OnSweetClickListener cancelListener = new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (loadingDiaogListener != null) {
                    loadingDiaogListener.setIsCancel(true);
                    loadingDiaogListener.cancel();
                }

                sDialog.dismissWithAnimation();
            }
        };

        DialogUtils.getInstance().showProgressDlg(fragment.getActivity(), cancelListener);
    }

    /**
     * 播放器数据加载错误的Dialog
     * @param diaogListener
     * @param errorType
     * @param paramMsg
     * @param hintMsg
     */
    public void showPlayerDataErrorDialog(final Fragment fragment,
                                          final PlayerDataDialogListener diaogListener,
                                          ErrorCodeUtils.ErrorType errorType,
                                          String paramMsg,
                                          String hintMsg){

        // Here the dialog is dismissed before the listener is told, the reverse of the order in
        // showErrorMsgDialog.
        OnSweetClickListener cancelListener = new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                if(diaogListener != null){
                    diaogListener.cancelDialog();
                }
            }
        };
        final ErrMappingInfo errMap = ErrorCodeUtils.getSpecialErrorInfo(fragment.getActivity(), errorType, 0, "");
        OnSweetClickListener confirmListener = new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Logs are uploaded first, then the dialog closes, and only then is
                // confirmDialog() called.
                DiagnosisLogUtils.startRecordAndUploadLogService(fragment.getActivity(), errMap.MappingCode);
                sDialog.dismissWithAnimation();
                if(diaogListener != null){
                    diaogListener.confirmDialog();
                }
            }
        };
        DialogUtils.getInstance().showErrorDlg(fragment.getActivity(), errorType, paramMsg, hintMsg, confirmListener, cancelListener);
    }
}
