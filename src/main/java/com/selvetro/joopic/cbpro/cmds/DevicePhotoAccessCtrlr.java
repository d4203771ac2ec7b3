/*
 * Declares access to photos on the device: paged and ranged listing, folder and storage queries,
 * FTP upload of a named file, and deletion by folder, name and size.
 */
package com.selvetro.joopic.cbpro.cmds;

import com.selvetro.joopic.cbpro.enums.CmdStatus;

public interface DevicePhotoAccessCtrlr {
    void getPhotoList(String startTime, CmdStatus descend,int pageNumber, int pageSize);
    void getFileList(String folderName,int startNum ,int shootNum);
    void getFolders();
    void getStorageInfo();
    void uploadPicByFtp(CmdStatus mode,String host,int port,String user,String passwd,String remotePath,int type,String fileName);
    void deletePhoto(String folderName,String fileName,long size);
}
