/*
 * Holds a server reply that describes one media item in a gallery: the base result fields, an
 * optional extra message, and a MediasData record with gallery, user and object ids, counts of
 * comments, likes, dislikes, tips, favorites, shares and visits, a tip amount, rank, jetag, MIME
 * type, creation and update time text, and a praised flag. toString chains the base description,
 * extraMsg and the record's own listing for logging. Apart from praised, every record field can be
 * read through getters only.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.os.Parcel;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetSnsMediasResult extends HttpRequestBaseResult{
    /**
     * Only the base class reads from the Parcel; extraMsg and data keep their initial values, null
     * for both.
     */
    protected GetSnsMediasResult(Parcel in) {
        super(in);
    }

    public String extraMsg = null;
    public MediasData data;

    /**
     * Field names match the names used in the reply, and each has a getter of the same name; only
     * praised can also be changed through this class.
     */
    public class MediasData {
        long id;
        long gallery_id;
        long user_id;
        long object_id;
        int nr_comments;
        int nr_like;
        int nr_dislike;
        int nr_tip;
        int amount_tip;
        int nr_favorites;
        int nr_shares;
        int nr_visits;
        long rank;
        String jetag;
        String mime;
        String create_time;
        String update_time;

        public long getId() {
            return id;
        }

        public long getGallery_id() {
            return gallery_id;
        }

        public long getUser_id() {
            return user_id;
        }

        public long getObject_id() {
            return object_id;
        }

        public int getNr_comments() {
            return nr_comments;
        }

        public int getNr_like() {
            return nr_like;
        }

        public int getNr_dislike() {
            return nr_dislike;
        }

        public int getNr_tip() {
            return nr_tip;
        }

        public int getAmount_tip() {
            return amount_tip;
        }

        public int getNr_favorites() {
            return nr_favorites;
        }

        public int getNr_shares() {
            return nr_shares;
        }

        public int getNr_visits() {
            return nr_visits;
        }

        public long getRank() {
            return rank;
        }

        public String getJetag() {
            return jetag;
        }

        public String getMime() {
            return mime;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String toString() {
            return " id:" + id
                    +" gallery_id:" + gallery_id
                    +" user_id:" + user_id
                    +" object_id:" + object_id
                    +" nr_comments:" + nr_comments
                    +" nr_like:" + nr_like
                    +" nr_dislike:" + nr_dislike
                    +" nr_tip:" + nr_tip
                    +" amount_tip:" + amount_tip
                    +" nr_favorites:" + nr_favorites
                    +" nr_shares:" + nr_shares
                    +" nr_visits:" + nr_visits
                    +" rank:" + rank
                    +" jetag:" + jetag
                    +" mime:" + mime
                    +" create_time:" + create_time
                    +" update_time:" + update_time
                    +"  praised:" + praised;
        }

        /**
         * praised is the only record field with a setter, so code can update it after the reply
         * has been read; it is declared after toString but still appears at the end of that
         * output.
         */
        private int praised;

        public int getPraised() {
            return praised;
        }

        public void setPraised(int praised) {
            this.praised = praised;
        }


    }

    public MediasData getData() {
        return data;
    }

    /**
     * A null data prints as nothing after "data:", not as the word null, while a null extraMsg
     * does print as null.
     */
    public String toString() {
        return super.toString()
                + " extraMsg:" + extraMsg
                + " data:" + (data == null ? "" : data.toString());
    }
}
