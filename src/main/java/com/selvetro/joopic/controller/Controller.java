package com.selvetro.joopic.controller;

import com.selvetro.joopic.controller.listeners.ListenerCtrlr;

/**
 * Controller 的使用说明：
 * 1.	先调用 init()
 * 2.	再调用 start()
 * 3.	完成任务后，调用 stop() 释放资源
 *
 */
public interface Controller{
    /**
     * The init, start, stop order documented above is the caller's duty; this interface does not
     * enforce it.
     */
    void init();
    void start();
    void stop();

    /* Controller 的状态 */
    boolean isConnected();

    /* Listener 控制器 */
    ListenerCtrlr getListenerCtrlr();
}
