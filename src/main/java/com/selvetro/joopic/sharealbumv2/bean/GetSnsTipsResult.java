/*
 * Holds a server reply that lists tip records on media: the base result fields, an optional extra
 * message, and a list of GetSnsTipsData entries. Each entry has a record id, media id, tipping
 * user id, amount, tip method code, transaction id, creation time text and media author id.
 * toString gives the base description followed by extraMsg and every entry for logging.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

import java.util.ArrayList;

public class GetSnsTipsResult extends HttpRequestBaseResult {

    public String extraMsg = null;
    public ArrayList<GetSnsTipsData> data = null;

    /**
     * Only the base class reads from the Parcel; extraMsg and data keep their null defaults.
     */
    protected GetSnsTipsResult(Parcel in) {
        super(in);
    }

    public class GetSnsTipsData {
        long id;            // 记录ID
        long media_id;    // 媒体ID
        String tip_user_id;    // 打赏用户ID
        int money;            // 打赏金额
        int type;            // 打赏方式
        String transaction_id;    // 交易ID
        String create_time;    // 创建时间
        String media_author_id;// 媒体作者user_id

        public long getId() {
            return id;
        }

        public long getMedia_id() {
            return media_id;
        }

        public String getTip_user_id() {
            return tip_user_id;
        }

        public int getMoney() {
            return money;
        }

        public int getType() {
            return type;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMedia_author_id() {
            return media_author_id;
        }

        public String toString() {
            return  "  id:" + id +
                    "  media_id:" + media_id +
                    "  tip_user_id:" + tip_user_id +
                    "  money:" + money +
                    "  type:" + type +
                    "  transaction_id:" + transaction_id +
                    "  create_time:" + create_time +
                    "  media_author_id:" + media_author_id;
        }
    }

    @Override
    public String toString() {
        // Joins the entries with a semicolon after each one, e.g. one tip prints as "[  id:5
        // media_id:9 …;]", and a null or empty list prints as "[]".
        StringBuilder data_str = new StringBuilder();
        data_str.append("[");
        if (data != null) {
            for (GetSnsTipsData item : data) {
                data_str.append(item.toString());
                data_str.append(";");
            }
        }
        data_str.append("]");
        return super.toString() +
                "  extraMsg:" + extraMsg +
                "  data:" + data_str.toString();
    }
}
