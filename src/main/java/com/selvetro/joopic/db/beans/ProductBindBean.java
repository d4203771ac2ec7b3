/*
 * Holds one bound product as a plain record and copies it to and from a database row, using
 * `ContentValues` for writes and a `Cursor` for reads. Both copy methods use the same column
 * names, so a field survives a round trip only if both methods list it. Beans sort newest bind
 * first. Two beans are equal when they share serial and label, whatever their other fields.
 * `getExpandSotrageSize` turns the label into a count read from preferences, with a fixed fallback
 * per product family.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.manager.UserAuthManager;

public class ProductBindBean implements Comparable<ProductBindBean>{
    private String productSn;
    private String productName;
    private String productLabel;

    private String hardwareId;
    private String publicKey;

    private long bindTime;
    private String userId; // 绑定产品时使用的Id
    private String owner; // 当前产品的拥有人

    private int verCode;
    private String verName;

    /*
     * 绑定的产品是否在服务器上绑定过
     * */
    private boolean bindedWithCloud = false;
    /**
     * 标记是否被选中,不存入数据库
     */
    private boolean selected = false;
    /**
     * Like `selected` and `bindedWithCloud`, this flag is neither written by `parseBeanToValues`
     * nor read by `parseCursorToBean`, so a bean loaded from the database always has it false.
     */
    private boolean isfirst;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBindedWithCloud() {
        return bindedWithCloud;
    }

    public void setBindedWithCloud(boolean bindedWithCloud) {
        this.bindedWithCloud = bindedWithCloud;
    }

    public boolean isfirst() {
        return isfirst;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    /**
     * Only `productSn` and `productLabel` are compared, with two nulls counting as equal; beans
     * that differ only in bind time, owner or version are equal, so list `contains` or `remove`
     * treats them as the same product.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductBindBean bean = (ProductBindBean) o;

        if (productSn != null ? !productSn.equals(bean.productSn) : bean.productSn != null)
            return false;
        return productLabel != null ? productLabel.equals(bean.productLabel) : bean.productLabel == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as `equals`, so equal beans hash alike; a null field adds 0,
        // and 31 mixes the serial into the label hash.
        int result = productSn != null ? productSn.hashCode() : 0;
        result = 31 * result + (productLabel != null ? productLabel.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProductBean: productSn:" + productSn + " productLabel:" + productLabel + " productName:" + productName + " hardwareId:" + hardwareId + " bindTime:" +
                bindTime + " fromUserId:" + userId + " versionCode:" + verCode + " versionName:" + verName + " owner:" + owner + " publicKey:" + publicKey;
    }

    /**
     * Sorts in descending order of `bindTime`: if this was bound at 100 and another at 200, `ret`
     * is 100, so 1 is returned and this bean sorts after the newer one.
     */
    @Override
    public int compareTo(@NonNull ProductBindBean another) {
        long ret = another.bindTime - this.bindTime;
        // The long difference is reduced to -1, 0 or 1 rather than cast to int, so a large gap
        // cannot be truncated into the wrong sign.
        return ret > 0?1:(ret==0?0:-1);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * Checks are ordered: an empty or null label gives 0, "CamBuddy" wins over "CBPro", and other
     * labels keep the default 2. For a CBPro label abroad, one preference with default 2 is used.
     * Otherwise "CBPro6" is tested inside the CBPro branch, because any CBPro6 label also contains
     * "CBPro". For example, domestic "CBPro6" with no stored value gives 10, and plain "CBPro"
     * gives 20.
     */
    public int getExpandSotrageSize() {
        int size = 2;//默认给2个
        // This must run before the `contains` calls, which would throw on a null label.
        if(TextUtils.isEmpty(getProductLabel()))return 0;
        if(getProductLabel().contains("CamBuddy")){
            size = PreferencesUtil.getInt(AppContext.context,PreferencesUtil.PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_CN_CAMBUDDY,2);
        }else if(getProductLabel().contains("CBPro")){
            if(UserAuthManager.isAbroad()){
                size = PreferencesUtil.getInt(AppContext.context,PreferencesUtil.PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_INT_CBPRO,2);
            }else{
                if(getProductLabel().contains("CBPro6")){
                    size = PreferencesUtil.getInt(AppContext.context,PreferencesUtil.PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_CN_CBPRO6,10);
                }else {
                    size = PreferencesUtil.getInt(AppContext.context,PreferencesUtil.PREFERENCE_KEY_ACTIVATE_GIFT_CONDITION_CN_CBPRO,20);
                }

            }
        }
        return size;
    }

    /**
     * Keys must match the cases in `parseCursorToBean`. The id-like flags `selected`,
     * `bindedWithCloud` and `isfirst` are not stored.
     */
    public static ContentValues parseBeanToValues(ProductBindBean bindBean) {
        ContentValues values = new ContentValues();
        values.put("product_sn", bindBean.getProductSn());
        values.put("product_name",bindBean.getProductName());
        values.put("product_label",bindBean.getProductLabel());
        values.put("hardware_id",bindBean.getHardwareId());
        values.put("public_key",bindBean.getPublicKey());
        // Stored as decimal text, which `parseCursorToBean` reads back with `Long.valueOf`; for
        // example, 1500000000000 becomes "1500000000000".
        values.put("bind_time",String.valueOf(bindBean.getBindTime()));
        values.put("user_id",bindBean.getUserId());
        values.put("owner",bindBean.getOwner());
        values.put("vercode",bindBean.getVerCode());
        values.put("vername",bindBean.getVerName());

        return values;

    }

    /**
     * Reads only the cursor's current row; the caller must have moved it to a valid position. Only
     * columns present in the cursor are copied, so a narrower projection leaves the other fields
     * null or 0, and unknown columns are ignored.
     */
    public static ProductBindBean parseCursorToBean(Cursor cursor) {
        ProductBindBean bindBean = new ProductBindBean();

        String[] columns = cursor.getColumnNames();

        if(columns!=null&&columns.length>0) {
            for (String column:columns) {
                switch (column) {
                    case "product_sn":
                        // The lookup cannot throw here, because the name came from
                        // `getColumnNames` of the same cursor.
                        bindBean.setProductSn(cursor.getString(cursor.getColumnIndexOrThrow("product_sn")));
                        break;
                    case "product_name":
                        bindBean.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("product_name")));
                        break;
                    case "product_label":
                        bindBean.setProductLabel(cursor.getString(cursor.getColumnIndexOrThrow("product_label")));
                        break;
                    case "hardware_id":
                        bindBean.setHardwareId(cursor.getString(cursor.getColumnIndexOrThrow("hardware_id")));
                        break;
                    case "public_key":
                        bindBean.setPublicKey(cursor.getString(cursor.getColumnIndexOrThrow("public_key")));
                        break;
                    case "bind_time":
                        // A null or non-numeric `bind_time` makes `Long.valueOf` throw
                        // `NumberFormatException`, which stops the whole parse.
                        bindBean.setBindTime(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("bind_time"))));
                        break;
                    case "user_id":
                        bindBean.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                        break;
                    case "owner":
                        bindBean.setOwner(cursor.getString(cursor.getColumnIndexOrThrow("owner")));
                        break;
                    case "vercode":
                        bindBean.setVerCode(cursor.getInt(cursor.getColumnIndexOrThrow("vercode")));
                        break;
                    case "vername":
                        bindBean.setVerName(cursor.getString(cursor.getColumnIndexOrThrow("vername")));
                        break;

                }
            }
        }

        return bindBean;
    }
}
