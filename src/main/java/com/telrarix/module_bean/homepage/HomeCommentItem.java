/*
 * Comment entry held in HomePage.compositionScore. Extending RealmObject makes Realm map each
 * field to a column. Because no field carries @PrimaryKey, Realm cannot look up or update a stored
 * item by its id. Accessors read or replace one field each without checks.
 */
package com.telrarix.module_bean.homepage;

import io.realm.RealmObject;

import java.io.Serializable;

public class HomeCommentItem extends RealmObject implements Serializable {

    private String compositionId;
    private String id;
    private String memberId;
    private String merchantId;
    /**
     * Kept as free text; nothing here limits its length or content.
     */
    private String scoreContent;

    public String getCompositionId() {
        return compositionId;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }
}
