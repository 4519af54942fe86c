/*
 * Empty base type extended by AppContext and PlayContext; it adds no members.
 */
package com.lanvezo.utility.bean;

public class BaseContext {
}
