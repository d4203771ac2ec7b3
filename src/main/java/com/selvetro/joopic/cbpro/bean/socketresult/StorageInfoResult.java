/*
 * Collects one storage detail per card slot. It answers whether any card is present and whether
 * free space is low.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import java.util.ArrayList;

public class StorageInfoResult extends CmdResult {

    /**
     * Threshold compared with each slot's freebytes. A slot with 150000 free bytes raises the
     * warning; one with 200000 does not.
     */
    public static final int WARNING_SIZE = 200000;//警告容量

    private ArrayList<StorageInfoResultDetail> details = new ArrayList<>();


    public ArrayList<StorageInfoResultDetail> getDetails() {
        return details;
    }

    public void addDetail(StorageInfoResultDetail detail){
        details.add(detail);
    }

    public String toString(){
        StringBuffer sb = new StringBuffer();
        if(details.size() > 0){
            for(StorageInfoResultDetail detail:details){
                sb.append("  storagePath:"+detail.getStoragePath()+"   capacity:"+detail.getCapacity()+"   freebytes:"+detail.getFreebytes()+"   freeimages:"+detail.getFreeimages()+"   slot:"+detail.getSlot());
            }
        }else{
            sb.append("no sdcard!!!!");
        }
        return sb.toString();
    }

    private boolean memoryWarning = false;

    /**
     * Recomputes the flag on every call, so the stored field only mirrors the last answer. With no
     * slots at all it also warns, treating a missing card like a lack of space.
     */
    public boolean isMemoryWarning(){

        memoryWarning = false;

        if(details.size() > 0){
            for(StorageInfoResultDetail sd:details){
                if(sd.getFreebytes() < WARNING_SIZE){
                    memoryWarning = true;
                    break;
                }
            }
        }else{
            memoryWarning = true;
        }

        return memoryWarning;
    }

    /**
     * 无内存卡  返回 false
     */
    public boolean hasSdCard(){
        return details != null && details.size() > 0;
    }

}
