/*
 * Holds a payment reply from the server: a code and message, the order id, the payment method, and
 * the parameters a client payment SDK needs. Those parameters are either an Alipay order string or
 * the WeChat app, partner, prepay, package, nonce, timestamp and sign fields. The class is
 * Parcelable so it can be passed between Android components. Only payType has a setter; the other
 * fields are filled by the Parcel constructor or from outside the class.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentBaseResult implements Parcelable {
    private int Code;
    private String Message;
    private String selvetroOrderId;

    private int payType;//支付方式
    private String alipayOrderString;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageParam;//字段指代微信“package”字段的内容。因为 package 关键字是Java的一个保留字
    private String noncestr;
    private String timestamp;
    private String sign;//签名

    /**
     * The no-argument constructor leaves every field at its default: 0 for the ints and null for
     * the strings.
     */
    public PaymentBaseResult() {
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getSelvetroOrderId() {
        return selvetroOrderId;
    }

    public String getAlipayOrderString() {
        return alipayOrderString;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageParam() {
        return packageParam;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Joins the fields into one line, with a label before each value; null fields print as the
     * text null.
     */
    @Override
    public String toString() {
        return "  Code:"+Code+
                "   Message:"+Message+
                "    selvetroOrderId:"+selvetroOrderId+
                "   payType:"+payType+
                "   alipayOrderString:"+alipayOrderString+
                "   alipayOrderString:"+alipayOrderString+
                "   appId:"+appId+
                "   partnerId:"+partnerId+
                "   packageParam:"+packageParam+
                "   noncestr:"+noncestr+
                "   timestamp:"+timestamp+
                "   sign:"+sign;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. The two methods must change
     * together, or every later field shifts.
     */
    protected PaymentBaseResult(Parcel in) {
        Code = in.readInt();
        Message = in.readString();
        selvetroOrderId = in.readString();
        payType = in.readInt();
        alipayOrderString = in.readString();
        appId = in.readString();
        partnerId = in.readString();
        prepayId = in.readString();
        packageParam = in.readString();
        noncestr = in.readString();
        timestamp = in.readString();
        sign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: Code as an int first, then strings with payType as the
        // only other int, exactly as the Parcel constructor reads them.
        dest.writeInt(Code);
        dest.writeString(Message);
        dest.writeString(selvetroOrderId);
        dest.writeInt(payType);
        dest.writeString(alipayOrderString);
        dest.writeString(appId);
        dest.writeString(partnerId);
        dest.writeString(prepayId);
        dest.writeString(packageParam);
        dest.writeString(noncestr);
        dest.writeString(timestamp);
        dest.writeString(sign);
    }

    /**
     * Lets the framework rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<PaymentBaseResult> CREATOR = new Creator<PaymentBaseResult>() {
        @Override
        public PaymentBaseResult createFromParcel(Parcel in) {
            return new PaymentBaseResult(in);
        }

        @Override
        public PaymentBaseResult[] newArray(int size) {
            return new PaymentBaseResult[size];
        }
    };
}
