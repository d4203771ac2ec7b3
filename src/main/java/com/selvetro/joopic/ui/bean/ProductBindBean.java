/*
 * Holds one bound product's record: serial, label, name, hardware id, public key, bind time,
 * sharing user id, owner flag and firmware version, all through plain getters and setters.
 * Ordering uses only the bind time, so sorting a list of these beans puts the earliest bind first.
 * toString renders every field into one line of text.
 */
package com.selvetro.joopic.ui.bean;

public class ProductBindBean implements Comparable<ProductBindBean>{
    private String productSn;
    private String productLabel;
    private String productName;
    private String hardwareId;
    private String publicKey;
    /**
     * Sole sort key used by compareTo; no other field takes part in ordering.
     */
    private long bindTime;
    private long fromUserId;
    private int owner;
    private String versionName;
    private int versionCode;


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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Fields are appended in a different order from their declaration: versionCode comes
        // before versionName, and owner and publicKey come last. A null string field prints as
        // "null".
        StringBuilder stringBuilder=new StringBuilder("ProductBean:");
        stringBuilder.append(" productSn:").append(productSn)
                .append(" productLabel:").append(productLabel)
                .append(" productName:").append(productName)
                .append(" hardwareId:").append(hardwareId)
                .append(" bindTime:").append(bindTime)
                .append(" fromUserId:").append(fromUserId)
                .append(" versionCode:").append(versionCode)
                .append(" versionName:").append(versionName)
                .append(" owner:").append(owner)
                .append(" publicKey:").append(publicKey)
                ;
        return stringBuilder.toString();
    }


    @Override
    public int compareTo(ProductBindBean o) {

        // The long difference is reduced to its sign so the result fits the int contract. For
        // example, 5000 against 3000 gives 2000 and returns 1, and equal times return 0. Beans
        // with the same bindTime compare as equal even when their other fields differ, so a sorted
        // set would keep only one of them. A null argument throws NullPointerException.
        long value=(this.bindTime-o.bindTime);

        if(value>0) {
            return 1;
        }
        else if(value==0) {
            return 0;
        }
        else {
            return  -1;
        }

    }
}
