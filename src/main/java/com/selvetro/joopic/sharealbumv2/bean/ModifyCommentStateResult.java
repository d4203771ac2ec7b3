package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

/**
 * 修改评论状态 (置顶/取消置顶 等) 的结果. state 是请求的 action, 由 app 填入.
 */
public class ModifyCommentStateResult extends HttpRequestBaseResult {

    /**
     * 请求的 action, 见 CommentAction
     */
    private String state;

    /**
     * 成功或者失败
     *
     * @param retCode 错误码
     * @param retMsg  错误消息
     */
    public ModifyCommentStateResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
