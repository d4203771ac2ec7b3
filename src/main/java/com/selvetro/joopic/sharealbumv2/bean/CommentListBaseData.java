/*
 * Common fields of one comment entry: author, body, public, status and top flags, like counts,
 * star, creation time, price and requesting user. Most fields are only read through getters; only
 * `top`, `praised`, `create_time_ts`, the nickname and the like count can be changed. Identity is
 * the numeric `id` alone: `equals` and `hashCode` use nothing else, so two objects for the same
 * comment match in lists and sets even when their counts differ.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.text.TextUtils;

public class CommentListBaseData {
    long id;
    String author_id;
    String authorNickName;
    String body;
    int ispublic;
    int status;
    int top;
    int nr_like;
    int nr_dislike;
    int praised;
    int star;
    String create_time;
    long create_time_ts;

    long price;
    String request_user_id;

    public long getPrice() {
        return price;
    }

    public String getRequest_user_id() {
        return request_user_id;
    }

    /**
     * Always 1 here; `CommentListResultData` overrides it and also returns 1.
     */
    public int getLevel() {
        return 1;
    }

    public long getId() {
        return id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getBody() {
        return body;
    }

    public int getIspublic() {
        return ispublic;
    }

    public int getStatus() {
        return status;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Changes only the local counter, with no request or bounds check.
     */
    public void addLikeCount() {
        nr_like++;
    }

    /**
     * Has no lower bound, so repeated calls can take the count below zero.
     */
    public void cutLikeCount() {
        nr_like--;
    }

    public int getNr_like() {
        return nr_like;
    }

    public int getNr_dislike() {
        return nr_dislike;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getPraised() {
        return praised;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStar() {
        return star;
    }

    public long getCreate_time_ts() {
        return create_time_ts;
    }

    public void setCreate_time_ts(long create_time_ts) {
        this.create_time_ts = create_time_ts;
    }

    /**
     * Falls back to the author id when the nickname is null or empty, so a name is shown whenever
     * an id exists.
     */
    public String getAuthorNickName() {
        return TextUtils.isEmpty(authorNickName) ? author_id :  authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    @Override
    public String toString() {
        return "  id:" + id + "  author_id:" + author_id + "  body:" + body + "  ispublic:" + ispublic +
                "  status:" + status + "  top:" + top + "  nr_like:" + nr_like + "  nr_dislike:" + nr_dislike + "  create_time:" + create_time +
                "   star:" + star + "   create_time_ts:" + create_time_ts;
    }

    @Override
    public boolean equals(Object o) {
        // `isInstance` is false for null, so `equals(null)` returns false. A subclass instance
        // with the same `id` also counts as equal.
        return CommentListBaseData.class.isInstance(o) && this.id == ((CommentListBaseData) o).getId();
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id together, matching `Long.hashCode` and staying
        // consistent with `equals`. For example, id 5 gives 5 and id 2^32 gives 1.
        return (int) (id ^ (id >>> 32));
    }

}
