/*
 * Single callback with no arguments, invoked on a back key press.
 */
package com.selvetro.joopic.Util;

/**
 * 设置fragment页面接管back键的监听接口
 */
public interface OnBackPressListener {
    void onBackPressed();
}
