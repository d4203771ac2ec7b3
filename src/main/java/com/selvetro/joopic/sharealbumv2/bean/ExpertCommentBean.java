/*
 * Holds one expert comment for display and fills in missing details through asynchronous requests.
 * Setting the author starts profile and expert-info lookups. Setting the gallery, object and
 * comment ids starts a permission check once all three are present. One shared listener writes
 * each reply into the bean (avatar, nickname, star rank or paid flag) and then posts the bean
 * itself on the default EventBus so views can redraw. Because the requests are sent from setters,
 * the order and repetition of setter calls decide when, and how many times, they run.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import android.text.TextUtils;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;

import org.greenrobot.eventbus.EventBus;

public class ExpertCommentBean {
    // 相册id
    private Long galleryId;

    private String objectId;

    // 评论id
    private Long commentId;
    /** 评论的等级 **/
    private int commentRank;
    private String headUrl;
    private int rank;
    private String commentCotent;
    private String nakeName;
    private boolean payed;
    private long price;

    // 作者
    private String author_id;

    private String request_user_id;

    /**
     * Starts collapsed; the view holder uses this to pick the line limit and hide the display-all
     * label.
     */
    private boolean displaiedAll = false;  // 是否显示评论更多

    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * Each call sends both a profile request and an expert-info request, so setting the author
     * again repeats both.
     */
    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
        CommentClientController.getUserProfileV3(getAuthor_id(),mHttpResultListener);
        refreshExpertInfo();

    }

    /**
     * Can be called on its own to reload the star rank for the current author.
     */
    public void refreshExpertInfo(){
        CommentClientController.getExpertInfo(getAuthor_id(),mHttpResultListener);
    }

    public Long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
        // The permission check needs all three ids. Whichever of the three setters runs last
        // triggers it, and any later call to one of them triggers it again. An empty `objectId`
        // counts as unset here, while the two `Long` ids count as unset only when null.
        if (!TextUtils.isEmpty(getObjectId()) && getCommentId() != null  ){
            refreshDisplayAllPermission();
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
        if (getGalleryId() != null && getCommentId() != null  ){
            refreshDisplayAllPermission();
        }
    }

    public int getCommentRank() {
        return commentRank;
    }

    public void setCommentRank(int commentRank) {
        this.commentRank = commentRank;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
        // Same rule as the other two id setters: this one triggers the check only when the other
        // two are already present.
        if (!TextUtils.isEmpty(getObjectId()) && getGalleryId() != null  ){
            refreshDisplayAllPermission();
        }
    }

    /**
     * Can be called directly to recheck access, for example after a payment changes it.
     */
    public void refreshDisplayAllPermission(){
        CommentClientController.getDisplayAllExpertCommentPermission(getCommentId(), getGalleryId(), getObjectId(), mHttpResultListener);
    }

    public String getRequest_user_id() {
        return request_user_id;
    }

    public void setRequest_user_id(String request_user_id) {
        this.request_user_id = request_user_id;
    }

    /**
     * One listener serves all three request kinds and tells them apart by command id. Null results
     * and unknown ids are ignored.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(HttpRequestBaseResult result) {
            if (result != null){
                switch (result.getCmdId()){
                    case CommentClientController.HTTP_RESULT_ID_GET_USER_PROFILE: // user profile
                        // Only a successful result of the expected type updates the avatar and
                        // nickname; anything else keeps the previous values and posts no event.
                        if (result.getRetCode() == 0 && GetUserProfileResultV3.class.isInstance(result)){
                            setHeadUrl(((GetUserProfileResultV3) result).getData().getHeadImageUrl());
                            setNakeName(((GetUserProfileResultV3) result).getData().getNickname());
                            EventBus.getDefault().post(ExpertCommentBean.this);
                        }
                        break;
                    case CommentClientController.HTTP_RESULT_ID_GET_EXPERT_INFO: // expert info
                        if (result.getRetCode() == 0 && GetExpertInfoResult.class.isInstance(result)){
                            GetExpertInfoResult.GetExpertInfoResultData data = ((GetExpertInfoResult) result).getData();
                            // Requiring at least one rating avoids division by zero. `setRank`
                            // takes the average with integer division, so 14 stars over 3 ratings
                            // give rank 4.
                            if (data != null && data.getNr_star_times() > 0){

                                setRank(data.getNr_stars() / data.getNr_star_times());

                                EventBus.getDefault().post(ExpertCommentBean.this);
                            }

                        }
                        break;
                    case CommentClientController.HTTP_RESULT_ID_GET_DISPLAY_ALL_EXPERT_COMMENT_PERMISSION: // display-all permission
                        // Any non-zero return code counts as unpaid. The event is posted in both
                        // cases so the row redraws either way.
                        if (result.getRetCode() == 0){
                            setPayed(true);
                        }else {
                            setPayed(false);
                        }
                        EventBus.getDefault().post(ExpertCommentBean.this);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setHeadUrl(String headUrl) {

        this.headUrl = headUrl;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCommentCotent() {
        return commentCotent;
    }

    public void setCommentCotent(String commentCotent) {
        this.commentCotent = commentCotent;
    }

    public String getNakeName() {
        return nakeName;
    }

    public void setNakeName(String nakeName) {
        this.nakeName = nakeName;
    }

    /**
     * Private, so other code reads access only through `hasPermissionDisplayAll`, which also
     * considers the author and requester.
     */
    private boolean isPayed() {
        return payed;
    }

    public boolean  hasPermissionDisplayAll() {
        // True when the logged-in user is the author, has paid, or is the requesting user. For
        // example, a stranger who has not paid gets false and sees only the preview.
        return TextUtils.equals(UserInfoManager.getmUserInfo().getmUserId(),getAuthor_id()) || isPayed() || TextUtils.equals(UserInfoManager.getmUserInfo().getmUserId(),getRequest_user_id());
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public boolean isDisplaiedAll() {
        return displaiedAll;
    }

    public void setDisplaiedAll(boolean displaiedAll) {
        this.displaiedAll = displaiedAll;
    }

    public String toString(){
        return "   galleryId:" + galleryId + "   objectId:" + objectId + "   headUrl:" + headUrl + "   rank:" + rank  + "   commentCotent:" + commentCotent
                + "   nakeName:" + nakeName + "   payed:" + payed + "   price:" + price + "   author_id:" + author_id;
    }
}
