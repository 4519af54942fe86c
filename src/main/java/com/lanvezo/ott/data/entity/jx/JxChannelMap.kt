/*
 * Holds JxChannel objects keyed by channel code, as built by JxChannelSvrModel.transform.
 */
package com.lanvezo.ott.data.entity.jx

class JxChannelMap : HashMap<String, JxChannel>()
