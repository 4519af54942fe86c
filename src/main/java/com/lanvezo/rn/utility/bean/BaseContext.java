/*
 * Empty common supertype that AppContext and PlayContext extend; it adds no state or behaviour.
 */
package com.lanvezo.rn.utility.bean;

public class BaseContext {
}
