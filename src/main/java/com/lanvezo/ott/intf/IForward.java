/*
 * Adds no methods to IBase; AdapterManager stores a ForwardProxy under this type.
 */
package com.lanvezo.ott.intf;

public interface IForward extends IBase {

}
