package com.lanvezo.ott.framework.proxy.authen;

//订购关系
//用户订购关系
public class UserOrder {
}
