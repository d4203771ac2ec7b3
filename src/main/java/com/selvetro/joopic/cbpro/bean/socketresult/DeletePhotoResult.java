/*
 * Extends CmdResult with the filename of a deleted photo and prints it after the inherited text.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

/**
 * 删除照片的返回数据
 */
public class DeletePhotoResult extends CmdResult {
    private String filename;

    public String getFilename() {
        return filename;
    }

    @Override
    public String toString() {
        return super.toString() + "   filename:" + filename;
    }
}
