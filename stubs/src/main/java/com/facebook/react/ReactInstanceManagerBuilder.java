// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

/** Collects the packages of an instance before it is built. */
public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    /** The packages added so far, in the order added. */
    public List<ReactPackage> getPackages() {
        // React Native's builder has no getter like this; the caller gets a copy.
        return new ArrayList<>(mPackages);
    }
}
