/*
 * Empty abstract base type that the play-log statistics classes extend.
 */
package com.lanvezo.ott.smart.log;

public abstract class  BasePlayLogStats {
}
