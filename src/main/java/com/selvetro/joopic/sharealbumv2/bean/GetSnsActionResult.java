/*
 * Holds a server reply that lists a user's action records on media: the base result fields, an
 * optional extra message, and a list of GetSnsActionData entries, each with a record id, media id,
 * author id, action code and creation time text.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

import java.util.ArrayList;

/**
 * 用户对媒体的动作记录
 */
public class GetSnsActionResult extends HttpRequestBaseResult {

    public String extraMsg = null;
    public ArrayList<GetSnsActionData> data = null;

    /**
     * Only the base class reads from the Parcel; extraMsg and data keep their null defaults.
     */
    protected GetSnsActionResult(Parcel in) {
        super(in);
    }

    public class GetSnsActionData {
        long id;            // 记录ID
        long media_id;    // 媒体ID
        String author_id;    // 媒体作者ID
        int action;            // 动作
        String create_time;    // 创建时间

        public long getId() {
            return id;
        }

        public long getMedia_id() {
            return media_id;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public int getAction() {
            return action;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String toString() {
            return  "  id:" + id +
                    "  media_id:" + media_id +
                    "  author_id:" + author_id +
                    "  action:" + action +
                    "  create_time:" + create_time;
        }
    }

    @Override
    public String toString() {
        // Joins the entries with a semicolon after each one, so two records print as "[ id:1 …;
        // id:2 …;]" and a null or empty list prints as "[]".
        StringBuilder data_str = new StringBuilder();
        data_str.append("[");
        if (data != null) {
            for (GetSnsActionData item : data) {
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
