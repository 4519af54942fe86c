/*
 * Lists purchasable products in a dialog and places an order for the one the user clicks.
 * refreshProducts rebuilds the rows through setProducts and createRow, which also collect each
 * row's button, and then attaches focus and click listeners to those buttons. A click runs the
 * order request on a new thread and reports the outcome as a numeric code to a Handler. The
 * Handler shows a MessageDialog on its own thread and, on success, closes this dialog. Closing the
 * dialog asks the hosting activity to refresh.
 */
package com.lanvezo.utility.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.utility.bean.PlayContext;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.UIUtils;
import com.lanvezo.utility.vod.BesTVWebActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderDialog extends BaseDialog{
    private static final String TAG = "WebAppOrder";
    private LinearLayout tlTable;
    private List<Product> sps;
    private List<ImageView> iv_order_btns;
    private Product subsProduct;
    private BesTVWebActivity mBesTV;
    private PlayContext pContext = null;
    private MessageDialog messageDialog;
    /**
     * Bound to the thread that constructs the dialog. The order thread sends 200 for success, 300
     * when the return code is 3, and 500 for a failed call or any other return code. Codes 200 and
     * 301 close the message after three seconds, while 302 and 500 leave it open. Code 300 also
     * queues code 600 two seconds later, which reaches the default branch.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200://产品订购成功
                dismiss();
                messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.order_success), null);
                messageDialog.show();
                timerDismiss();
                break;
            case 300://余额不足
                messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.order_failurse), GlobalContext.getInstance().getString(R.string.order_failurse_msg));
                messageDialog.show();
                handler.sendEmptyMessageDelayed(600, 2000);
                break;
            case 301://订购信息已存在，无需订购
                messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.order_failurse_exist_order), null);
                messageDialog.show();
                timerDismiss();
                break;
            case 302://订购限制，无法订购
                messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.order_failurse_limit), GlobalContext.getInstance().getString(R.string.web_msg_try_again));
                messageDialog.show();
                break;
            case 500://订购出错
                messageDialog.setMessage(GlobalContext.getInstance().getString(R.string.order_failurse_else), GlobalContext.getInstance().getString(R.string.web_msg_try_again));
                messageDialog.show();
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * The message dialog is created up front so the handler can show it; no rows exist until
     * refreshProducts runs.
     */
    public OrderDialog(BesTVWebActivity act,PlayContext pc) {
        super(act, R.style.DialogTransparentTheme_bestv);
        setContentView(R.layout.order_layout);
        messageDialog = new MessageDialog(act);
        this.pContext = pc;
        this.mBesTV = act;
        tlTable = (LinearLayout)findViewById(R.id.tlTable);
        iv_order_btns = new ArrayList<ImageView>();
    }
    
    /**
     * Both lists are cleared first so old buttons do not get listeners again. The listeners are
     * attached only after setProducts, because createRow fills iv_order_btns while it builds the
     * rows.
     */
    public void refreshProducts(){
        tlTable.removeAllViews();
        iv_order_btns.clear();
        setProducts(pContext);
        for(int i = 0; i<iv_order_btns.size();i++){
            final ImageView iv = iv_order_btns.get(i);
            iv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Highlights the focused button's parent row, and makes the row transparent
                    // again when focus leaves.
                    if(hasFocus){
                        ((View)v.getParent()).setBackgroundResource(R.drawable.line_r3_right);
                    }else{
                        ((View)v.getParent()).setBackgroundColor(Color.TRANSPARENT);
                    } 
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v) {
                    // The product comes from the button's tag and is stored in a field that the
                    // worker thread reads.
                    subsProduct = (Product) v.getTag();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AuthParam authParam = new AuthParam();
                            authParam.setItemCode(pContext.getItemCode());
                            authParam.setClipCode(pContext.getClipCode());
                            authParam.setBizType(subsProduct.getBizType());
                            authParam.setOrderType(subsProduct.getOrderType()+"");
                            authParam.setServiceCodes(pContext.getServiceCode());
                            authParam.setProductCode(subsProduct.getCode());
                            authParam.setStartTime(subsProduct.getStartTime());
                            authParam.setEndTime(subsProduct.getEndTime());
                            
                            // Runs off the UI thread; its outcome reaches the dialog only as
                            // message codes sent to the handler.
                            BesTVResult resultParam = AuthenProxy.getInstance().orderRe(authParam, 10000l);
                            // A null result or a negative retCode counts as an error and sends
                            // code 500.
                            if (null == resultParam || resultParam.getRetCode() < 0) {
                                handler.sendEmptyMessage(500);
                            } else {
                                AuthResult aResult = (AuthResult) resultParam.getResultObj();
                                // A null result object sends no message, so neither dialog
                                // changes.
                                if (null != aResult) {
                                    switch (aResult.getReturnCode()) {
                                        case 2:// 订购成功
                                            Logger.d(TAG, "order success!");
                                            Message msg = handler.obtainMessage();
                                            msg.what = 200;
                                            msg.obj = resultParam;
                                            handler.sendMessage(msg);
                                            break;
                                        case 3:
                                            Logger.d(TAG, "banlance is not enough");
                                            handler.sendEmptyMessage(300);
                                            break;
                                        default:
                                            Logger.d(TAG, "order exception");
                                            handler.sendEmptyMessage(500);
                                            break;
                                    }
                                }

                            }
                        }
                    }).start();
                }
            });
        }
    }
    
    
    /**
     * Reads the product list from the play context; a null or empty list leaves the table empty.
     * Each row is built inside its own try, so a product whose row fails is skipped and the rest
     * are still added.
     */
    public void setProducts(PlayContext pContext){
        this.sps = pContext.getSps();
        if(sps == null){
            return;
        }
        if (sps != null && sps.size()>0)
        {
            for (int i=0;i<sps.size();i++)
            {
                try {
                    Product sp = sps.get(i);
                    tlTable.addView(createRow(sp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
    }
    
    /**
     * Fills in the name, the price followed by the yuan string, and the validity. It tags the
     * button with its product for the click listener and records the button for refreshProducts.
     */
    private LinearLayout createRow(Product product){
        View v = UIUtils.getView(mBesTV, R.layout.order_row);
        TextView tvName = (TextView) v.findViewById(R.id.tvName);
        TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        TextView tvValidate = (TextView) v.findViewById(R.id.tvValidate);
        ImageView ivBtn = (ImageView) v.findViewById(R.id.ivBtn);
        
        tvName.setText(product.getName());
        tvPrice.setText(product.getPrice()+GlobalContext.getInstance().getString(R.string.yuan));
        tvValidate.setText(getValidates(product.getOrderType(),product.getOrderCycle()));
        ivBtn.setTag(product);
        iv_order_btns.add(ivBtn);
        return (LinearLayout) v;
    }
    
    /**
     * Type 0 appends the year unit to the cycle and type 1 the month unit; for example, type 1
     * with cycle 3 gives "3" followed by the month string. Any other type yields an empty string.
     */
    private String getValidates(int orderType,int cycle){
        String validate = "";
        if (orderType == 0)
        {
            validate = cycle + GlobalContext.getInstance().getString(R.string.order_year);

        } else if (orderType == 1)
        {
            validate = cycle + GlobalContext.getInstance().getString(R.string.order_month);
        }
        
        return validate;
    }
    /**
     * Closes the message dialog three seconds later through this dialog's handler.
     */
    private void timerDismiss(){
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                messageDialog.dismiss();
            }
        }, 3000);
    }
    
    @Override
    public void dismiss() {
        // The isShowing check keeps a second dismiss from refreshing the activity again; the
        // refresh runs before the window closes.
        if(isShowing()){
            mBesTV.refresh();
            super.dismiss();
        }
    }
}
