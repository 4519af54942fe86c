package com.lanvezo.ott.authagent.payment;

import android.content.Context;
import android.util.Log;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * Strategy of how to form a payment executer.
 **/

public enum  PaymentExecuterBuilder {
    INSTANCE;

    /**
     * Static and shared by the whole process. The first non-null class set is kept permanently.
     */
    private static Class mClsPayInterface = null;

    /**
     * Method for setting Class of OEM provided payment interface class.
     * It takes effect only once; later calls keep the first class set.
     *
     * @param clsPayInterface class implementing IPaymentInterface
     */
    public void setPayInterfaceClass(Class clsPayInterface) {
        if (null != clsPayInterface) {
            if (null == mClsPayInterface) {
                mClsPayInterface = clsPayInterface;
            }
        }
    }

    /**
     * Method for building a OEM provided payment interface
     * @param mCtx context passed to the payment interface
     * @return the payment interface, or null if none could be built
     */
    private IPaymentInterface buildPayInterfaceFromCls(Context mCtx) {
        IPaymentInterface ret = null;

        if (null != mClsPayInterface) {
            try {
                // The class needs an accessible no-argument constructor and must implement
                // IPaymentInterface. Any failure is caught and yields null, so the caller falls
                // back to the common implementation.
                ret = (IPaymentInterface) mClsPayInterface.newInstance();
                ret.setContext(mCtx);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Method for build proper instance of payment executer.
     * It uses the OEM provided payment interface class if set,
     * otherwise the common implementation.
     *
     * @param mCtx context passed to the payment interface
     */
    public IPaymentInterface BuildPaymentExecuter(Context mCtx) {

        // The target OEM is only logged here and plays no part in choosing the executer.
        Log.i("PaymentExecuterBuilder", "BuildPaymentExecuter,ConfigProxy.getInstance().getLocalConfig().getTargetOEM()="
                + ConfigProxy.getInstance().getLocalConfig().getTargetOEM());
        IPaymentInterface nExecuter = null;

        nExecuter = buildPayInterfaceFromCls(mCtx);

        //if not matched any payment impl, then using default impl
        if (null == nExecuter) {
            nExecuter = new CommonActivityPaymentImpl();
        }

        // Always true at this point, because the fallback above guarantees an instance.
        if (null != nExecuter) {
            Log.i("PaymentExecuterBuilder", "PaymentInterface use " + nExecuter.getClass().getSimpleName());
        }

        return nExecuter;
    }
}
