/*
 * Describes one storage slot: total capacity, free bytes, free image count, slot id and storage
 * path. getSlot derives the slot id from the path when none was set.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.text.TextUtils;

public class StorageInfoResultDetail {
    private long capacity;
    private long freebytes;
    private int freeimages;
    private String slot;
    private String storagePath;

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getFreebytes() {
        return freebytes;
    }

    /**
     * 当slot 为空时，使用storagepath 转换
     */
    public String getSlot() {
        // An explicitly set slot wins. Otherwise a path containing 00010001 maps to "1" and one
        // containing 00020001 maps to "2", so "00020001/DCIM" gives "2". An empty path, or one
        // with neither prefix, gives "".
        if(!TextUtils.isEmpty(slot))
        {
            return slot;
        }
        if(TextUtils.isEmpty(storagePath))
        {
            return "";
        }

        return storagePath.contains("00010001")?"1":storagePath.contains("00020001")?"2":"";
    }

    public int getFreeimages() {
        return freeimages;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setFreebytes(long freebytes) {
        this.freebytes = freebytes;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setFreeimages(int freeimages) {
        this.freeimages = freeimages;
    }


    @Override
    public String toString(){
        // Prints the raw slot field rather than the derived one. The text starts with Object's
        // class name and hash code, since there is no other superclass.
        return super.toString()+"  storagePath:"+storagePath+"   capacity:"+capacity+"   freebytes:"+freebytes+"   freeimages:"+freeimages+"   slot:"+slot;
    }
}
