/*
 * Wraps one playback request as either a play item or a spotlight, and the constructor picks which
 * from whether a spotlight is given. Each getter reads its value from the play item bean or the
 * spotlight according to that type, falling back to an empty string or a fixed default when the
 * source is null. The order and payment getters read the item's auth result: charge type 0 is
 * handled as free and 1 as charged, and return codes 0, 1 and 2 pick the branch. The values are
 * turned into codes, titles and flags, and getProductCodeForQos joins product codes into one
 * string.
 */
package com.lanvezo.ott.ui.model;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class PlayTask {

    public final static int PLAY_CONTENT_TYPE_SPOT = 11003;
    public final static int PLAY_CONTENT_TYPE_PLAY_ITEM = 11005;

    private final String TAG = PlayTask.class.getSimpleName();
    /**
     * Assigned only in the constructor, and always to one of the two constants above.
     */
    private int mTaskType = PLAY_CONTENT_TYPE_PLAY_ITEM;
    public SmartPlayItemBean mPlayItemBean;
    public SpotLight mSpotLight;

    public PlayTask(SmartPlayItemBean playItem, SpotLight spotLight) {
        // A non-null spotlight makes this a spot task even when a play item is also passed; the
        // play item is still kept and used for the channel package code and the channel name.
        mTaskType = (null == spotLight) ? PLAY_CONTENT_TYPE_PLAY_ITEM : PLAY_CONTENT_TYPE_SPOT;
        this.mPlayItemBean = playItem;
        this.mSpotLight = spotLight;
    }

    public String getChannelPackageCode() {
        String channelPackageCode = "";

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            channelPackageCode = (null == this.mPlayItemBean) ? "" : this.mPlayItemBean.channelPackageCode;
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            // Both task types take the package code from the play item bean, not from the
            // spotlight.
            channelPackageCode = (null == this.mPlayItemBean) ? "" : this.mPlayItemBean.channelPackageCode;
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }

        return channelPackageCode;
    }

    public String getChannelCode() {
        String channelCode = "";

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            channelCode = (null == this.mPlayItemBean) ? "" : this.mPlayItemBean.channelCode;
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            // For a spot task the channel code is the spotlight's category path.
            channelCode = (null == this.mSpotLight) ? "" : this.mSpotLight.getCategoryPath();
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }

        return channelCode;
    }

    public int getPlayStartAction() {
        // With no play item bean the fixed value 3 is returned, even for spot tasks.
        return (null == this.mPlayItemBean) ? 3 : this.mPlayItemBean.startPlayAction;
    }

    public String getProgramCode() {
        String programCode = "";

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            programCode = (null == this.mPlayItemBean) ? "" : this.mPlayItemBean.program.getCode();
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            programCode = (null == this.mSpotLight ) ? "" : this.mSpotLight.getCode();
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }

        return programCode;
    }

    public String getVideoClipCode() {
        String videoClipCode = "";

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            videoClipCode = (null == this.mPlayItemBean) ? "" : this.mPlayItemBean.playVideoClipCode;
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            videoClipCode = "";
        } else {
            LogUtils.error(TAG, "[getChannelCode] wrong taskType");
        }

        return videoClipCode;
    }

    public int getProgramType() {
        int programType = 0;

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            // Spot tasks leave the program type at 0.
            programType = (null == this.mPlayItemBean) ? 0 : this.mPlayItemBean.program.getType();
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {

        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
        }

        return programType;
    }

    public int getPlayType() {
        // Defaults to 1, which spot tasks keep; only the unexpected-type branch sets 0.
        int playType = 1;

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            playType = (null == this.mPlayItemBean) ? 1 : this.mPlayItemBean.playType;
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {

        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
            playType = 0;
        }

        return playType;
    }

    public int getVideoType() {
        int videoType = 1;

        // Play items report video type 1 and spot tasks report 3.
        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            videoType = 1;
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            videoType = 3;
        } else {
            LogUtils.error(TAG, "[getProgramType] wrong taskType");
        }

        return videoType;
    }


    public String getStartDuration() {
        return "";
    }

    public String getEndDuration() {
        return "";
    }

    /**
     * Builds a list in which each code ends with a semicolon. With charge type 1 and return code
     * 0, the codes come from the ordered products; with return code 1 or 2 they come from the
     * user's orders; any other case gives "". For example, products A and B give "A;B;".
     */
    private String getProductCodeForQos(AuthResult authResult) {
        String productCodeList = "";
        String productCodeSeperator = ";";

        if (null == authResult) {
            productCodeList = "";
        } else {
            LogUtils.debug(TAG, "[getProductCodeForQos] " + authResult.getChargeType() + "|" + authResult.getReturnCode());

            if (1 == authResult.getChargeType()) {
                if (0 == authResult.getReturnCode()) {
                    List<Product> products = authResult.getOrderProduct();
                    for (Product p : products) {
                        productCodeList += p.getCode() + productCodeSeperator;
                    }
                } else if ((1 == authResult.getReturnCode()) || (2 == authResult.getReturnCode())) {
                    List<UserOrder> userOrders = authResult.getOrderList();
                    for (UserOrder order : userOrders) {
                        productCodeList += order.getProductCode() + productCodeSeperator;
                    }
                }
            } else {
                // productCode is empty, if charge type is free
            }
        }

        return productCodeList;
    }

    public String getProductCode() {
        String productCodeList = "";

        // Only play item tasks with an auth result can produce codes: charge type 0 gives "",
        // charge type 1 builds the list, and any other charge type logs and leaves "".
        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            if ((null == this.mPlayItemBean) || (null == this.mPlayItemBean.authResult)) {
                productCodeList = "";
            } else if (0 == this.mPlayItemBean.authResult.getChargeType()) {
                productCodeList = "";
            } else if (1 == this.mPlayItemBean.authResult.getChargeType()) {
                productCodeList = getProductCodeForQos(this.mPlayItemBean.authResult);
            } else {
                LogUtils.error(TAG, "[isOrderTypeFree] wrong charge type");
            }
        } else {
            productCodeList = "";
        }

        return productCodeList;
    }

    public String getProgramTitle() {
        String programTitle = "";

        // Prefers the bean's own non-empty programTitle and falls back to the program's name.
        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            if (null == this.mPlayItemBean) {
                programTitle = "";
            } else if (!TextUtils.isEmpty(this.mPlayItemBean.programTitle)) {
                programTitle = this.mPlayItemBean.programTitle;
            } else {
                programTitle = (null == this.mPlayItemBean.program) ? "" : this.mPlayItemBean.program.getName();
            }
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            programTitle = (null == this.mSpotLight) ? "" : this.mSpotLight.getTitle();
        } else {
            LogUtils.error(TAG, "[getProgramTitle] wrong taskType");
        }

        return programTitle;
    }

    public boolean isPlayFilmOrTrysee() {
        // True for every play item task, whatever its auth state; the auth-based checks are
        // isTrySee and isPay.
        return (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType);
    }

    public boolean isLive() {
        boolean isLiveChannel = false;

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            isLiveChannel = (null == this.mPlayItemBean) ? false : this.mPlayItemBean.isLiveChannel();
        } else if (PLAY_CONTENT_TYPE_SPOT == mTaskType) {
            isLiveChannel = false;
        } else {
            LogUtils.error(TAG, "[isLiveChannel] wrong taskType");
        }

        return isLiveChannel;
    }

    public String getChannelName() {
        String channelName = "";

        if ((PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) || (PLAY_CONTENT_TYPE_SPOT == mTaskType)) {
            // Both task types take the channel name from the play item bean.
            channelName = (null == this.mPlayItemBean) ? "" : this.mPlayItemBean.channelName;
        } else {
            LogUtils.error(TAG, "[getProgramTitle] wrong taskType");
        }

        return channelName;
    }

    public boolean isTrySee() {
        boolean isTrySee = false;

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            // Trysee only when an auth result exists, its return code is 0, and it is not limited
            // free; a missing bean or auth result gives false.
            isTrySee = ((null != this.mPlayItemBean) && (null != this.mPlayItemBean.authResult)
                    && (0 == this.mPlayItemBean.authResult.getReturnCode())
                    && !this.mPlayItemBean.authResult.isLimitedFree());
        } else {
            isTrySee = false;
        }

        LogUtils.debug(TAG, "[isTrySee] " + isTrySee);
        return isTrySee;
    }

    public boolean isOrderTypeFree() {
        // Starts as true; only a play item task whose auth charge type is 1 turns it false, and an
        // unknown charge type logs and stays true.
        boolean isFreeOrder = true;

        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            if ((null == this.mPlayItemBean) || (null == this.mPlayItemBean.authResult)) {
                isFreeOrder = true;
            } else if (0 == this.mPlayItemBean.authResult.getChargeType()) {
                isFreeOrder = true;
            } else if (1 == this.mPlayItemBean.authResult.getChargeType()) {
                isFreeOrder = false;
            } else {
                LogUtils.error(TAG, "[isOrderTypeFree] wrong charge type");
            }
        } else {
            isFreeOrder = true;
        }

        LogUtils.debug(TAG, "[isTrySee] " + isFreeOrder);
        return isFreeOrder;
    }

    public int isPay() {
        int isPay = 0;

        // Gives 1 only for a play item task with charge type 1 and a return code other than 1 or
        // 2; for example, charge type 1 with return code 0 gives 1, and a null auth result gives
        // 0.
        if (PLAY_CONTENT_TYPE_PLAY_ITEM == mTaskType) {
            if ((null == this.mPlayItemBean) || (null == this.mPlayItemBean.authResult)) {
                isPay = 0;
            } else if (1 == this.mPlayItemBean.authResult.getChargeType()) {
                isPay = ((2 == this.mPlayItemBean.authResult.getReturnCode())
                        || (1 == this.mPlayItemBean.authResult.getReturnCode())) ? 0 : 1;
            }
        }

        LogUtils.debug(TAG, "[isPay] " + isPay);
        return isPay;
    }
}
