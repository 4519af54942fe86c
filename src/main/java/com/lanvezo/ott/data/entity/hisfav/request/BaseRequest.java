/*
 * Holds the access token, user id and business id. The favorite and history request classes
 * inherit all three.
 */
package com.lanvezo.ott.data.entity.hisfav.request;

public class BaseRequest {
  String accessToken;
  String bestvUserId;
  String businessId;

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setBestvUserId(String bestvUserId) {
    this.bestvUserId = bestvUserId;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }
}
