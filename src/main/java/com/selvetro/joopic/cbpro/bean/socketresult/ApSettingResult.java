/*
 * Extends CmdResult with a nested detail that holds a single status string.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

/**
 * 设置设备连接wifi的结果
 */
public class ApSettingResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
