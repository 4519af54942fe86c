/*
 * Carries a result back across a Binder boundary: a return code and description, a play URL, two
 * typed lists and a trial duration. The lists are written with writeTypedList and read with
 * readTypedList using each element type's CREATOR. Each element type must therefore be Parcelable
 * and keep its own field order stable.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResultParam implements Parcelable {
    //返回码
    private int returnCode;
    //返回描述
    private String returnDec;
    //播放地址
    private String playURL;
    //OTT产品信息(SubsProduct)
    private List<SubsProduct> orderProduct = new ArrayList<SubsProduct>();
    //用户订购清单信息
    private List<UserOrder> userOrders = new ArrayList<UserOrder>();
    //试看时长
    private int trySeeTime = -1;

    public ResultParam() {
    }

    public ResultParam(Parcel pl) {
        this.returnCode = pl.readInt();
        this.returnDec = pl.readString();
        this.playURL = pl.readString();
        // The lists are created when the fields are initialised, so readTypedList fills lists that
        // already exist instead of leaving null.
        pl.readTypedList(orderProduct, SubsProduct.CREATOR);
        pl.readTypedList(userOrders, UserOrder.CREATOR);
        // Read last because it is written last. A sender that never set it sends the default of
        // -1.
        trySeeTime = pl.readInt();
    }


    public List<UserOrder> getUserOrders() {
        return userOrders;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnDec() {
        return returnDec;
    }

    public String getPlayURL() {
        return playURL;
    }

    public List<SubsProduct> getOrderProduct() {
        return orderProduct;
    }

    public int getTrySeeTime() {
        return trySeeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.returnCode);
        dest.writeString(this.returnDec);
        dest.writeString(playURL);
        dest.writeTypedList(orderProduct);
        dest.writeTypedList(userOrders);
        dest.writeInt(this.trySeeTime);
    }

    public static final Parcelable.Creator<ResultParam> CREATOR = new Creator<ResultParam>() {

        @Override
        public ResultParam createFromParcel(Parcel source) {
            return new ResultParam(source);
        }

        @Override
        public ResultParam[] newArray(int size) {
            return new ResultParam[size];
        }
    };

}
