/*
 * Plain mutable record of a bound product: serial, label, name, hardware id, public key, bind
 * time, a from-user id and an int owner value, each read and written through its getter and setter
 * with no checks. Fields keep Java defaults, null or 0, until set.
 */
package com.selvetro.joopic.bean;

public class ProductBindBean {
    private String productSn;
    private String productLabel;
    private String productName;
    private String hardwareId;
    private String publicKey;
    private long bindTime;
    private long fromUserId;
    private int owner;

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProductBean:").append(" productSn:").append(productSn)
                .append(" productLabel:").append(productLabel)
                .append(" productName:").append(productName)
                .append(" hardwareId:").append(hardwareId)
                .append(" publicKey:").append(publicKey)
                .append(" bindTime:").append(bindTime)
                .append(" fromUserId:").append(fromUserId)
                .append(" owner:").append(owner);
        return sb.toString();
    }
}
