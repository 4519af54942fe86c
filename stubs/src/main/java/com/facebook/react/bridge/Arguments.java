// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** Factory of the maps handed to the script side. */
public class Arguments {
    /**
     * Only createMap exists here; React Native's Arguments also has createArray, fromBundle and
     * other conversions.
     */
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
