/*
 * Carries three recommendation identifiers as public fields. The no-argument constructor sets each
 * one to an empty string instead of null.
 */
package com.lanvezo.ott.data.entity.param;

public class InteRecommendParamForDetail {

  public String recId;
  public String moduleId;
  public String fromItemId;

  public InteRecommendParamForDetail(String recId, String moduleId, String fromItemId) {
    this.recId = recId;
    this.moduleId = moduleId;
    this.fromItemId = fromItemId;
  }

  public InteRecommendParamForDetail() {
    recId = "";
    moduleId = "";
    fromItemId = "";
  }
}
