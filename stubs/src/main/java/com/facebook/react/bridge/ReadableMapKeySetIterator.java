// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

/** Walks the keys of a ReadableMap. */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
