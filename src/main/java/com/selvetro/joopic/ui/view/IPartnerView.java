package com.selvetro.joopic.ui.view;

/**
 * The partner flow is shown through WebSocket, match dialog and page callbacks.
 */
public interface IPartnerView {
    //进入P1模式
    void hasConnectedToWebSocket();

    //显示开始搜索组队的等待
    void showDialogMatch();

    //隐藏开始搜索组队
    void hideDialogMatch();

    //显示匹配超时
    void showDialogTimeOut();

    //隐藏匹配超时
    void hideDialogTimeOut();

    //是否正在链接 WebSocket
    void isConnectingToWebSocket();

    //断开连接WebSocket
    void stopConnectToWebSocket();

    //进入P2模式
    void toPage1();

    //进入P3模式
    void toPage2();

    /**
     * Flag form: one call sets or clears the low battery state.
     */
    void batteryTooLow(boolean b);
}
