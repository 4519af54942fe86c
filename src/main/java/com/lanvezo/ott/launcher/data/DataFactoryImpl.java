/*
 * Factory enum that maps each constant's int type to a DataManager singleton.
 */
package com.lanvezo.ott.launcher.data;

public enum DataFactoryImpl {
    CURRENT(1);

    private final int type;

    DataFactoryImpl(int type) {
        this.type = type;
    }

    public DataManager getDataManager() {
        DataManager dataManager;
        // CURRENT has type 1 and so gets NewDataManager; any other type value falls through to
        // OldDataManager.
        switch (type) {
            case 1:
                dataManager = NewDataManager.INSTANCE;
                break;
            default:
                dataManager = OldDataManager.INSTANCE;
                break;
        }

        return dataManager;
    }
}
