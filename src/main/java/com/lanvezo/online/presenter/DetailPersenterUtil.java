/*
 * Holds the category code and item code currently shown, shared through one instance that
 * getInstance creates on its first call; both codes stay null until a setter runs.
 */
package com.lanvezo.online.presenter;

public class DetailPersenterUtil {

    private static DetailPersenterUtil mUtil = null;
    
    /**
     * Checks for null and then creates, without locking, so two threads calling this at the same
     * moment could each get a new instance.
     */
    public static DetailPersenterUtil getInstance(){
        if (mUtil == null){
            mUtil = new DetailPersenterUtil();
        }
        
        return mUtil;
    }
    
    private String curCategoryCode = null;
    
    private String curItemCode = null;

    public String getCurCategoryCode() {
        return curCategoryCode;
    }

    public void setCurCategoryCode(String curCategoryCode) {
        this.curCategoryCode = curCategoryCode;
    }

    public String getCurItemCode() {
        return curItemCode;
    }

    public void setCurItemCode(String curItemCode) {
        this.curItemCode = curItemCode;
    }
    

}
