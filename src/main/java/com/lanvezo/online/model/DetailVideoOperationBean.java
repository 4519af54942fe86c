/*
 * Holds the button list that DetailVideoModel.getOperBean fills and stores.
 */
package com.lanvezo.online.model;

import java.util.List;

public interface DetailVideoOperationBean {

	public List<DetailVideoButtonBean> getButtonBeans();

	public void setButtonBeans(List<DetailVideoButtonBean> theButtonBeans);
}
