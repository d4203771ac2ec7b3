/*
 * Wraps one WeChatBean, which is set only by the constructor and read back through the getter.
 */
package com.selvetro.joopic.ui.bean;

public class WeChatEvent {
    private WeChatBean weChatBean;

    public WeChatEvent(WeChatBean weChatBean) {
        this.weChatBean = weChatBean;
    }

    public WeChatBean getWeChatBean() {
        return weChatBean;
    }
}
