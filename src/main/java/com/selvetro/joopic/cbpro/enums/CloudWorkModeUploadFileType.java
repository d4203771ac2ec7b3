/*
 * Gives each cloud upload file type a fixed int code of 1, 2, 3, 4 or 8, set per constant rather
 * than taken from the ordinal.
 */
package com.selvetro.joopic.cbpro.enums;

public enum CloudWorkModeUploadFileType {
    JPG(1),RAW(2),JPG_AND_RAW(3),JPG_IN_RAW(4),ZIP_JPG(8);
    private final int value;
    private CloudWorkModeUploadFileType(int value){
        this.value = value;
    }
    public int getValue(){
        return this.value;
    }
}
