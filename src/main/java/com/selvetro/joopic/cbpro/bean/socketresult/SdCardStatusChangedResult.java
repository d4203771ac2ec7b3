/*
 * Records a status change of an SD card slot. The slot is identified by its path prefix, such as
 * 00010001, and the new status is held as an enum. Unlike the other results it does not extend
 * CmdResult and is filled through its setters.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import com.selvetro.joopic.cbpro.enums.SdCardStatusEnum;

public class SdCardStatusChangedResult {
    //sd卡状态改变
    //slotId:path属性中的00010001,00020001 ...
    //status  改变后的状态  [noexist,mouting,mounted]
    private String slotId;//sd卡id
    private SdCardStatusEnum status;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public SdCardStatusEnum getStatus() {
        return status;
    }

    public void setStatus(SdCardStatusEnum status) {
        this.status = status;
    }

    /**
     * Prints the slot id and status for logging; a null status appears as "null".
     */
    public String toString(){
        return "sdcard status changed result    slotid:"+slotId+"    status:"+status;
    }
}
