/*
 * Write-only holder for a delete request. It has no getters, so the fields are read only by code
 * in this package or by serialising the object.
 */
package com.lanvezo.ott.b2badapter.hisfav;

/**
 * 删除书签/收藏的参数; 不带内容id时删除该用户的全部记录.
 */
public class DeleteParam {
    String accessToken;
    String userId;
    String cmsId;
    String contentId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
