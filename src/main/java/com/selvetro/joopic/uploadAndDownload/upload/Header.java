package com.selvetro.joopic.uploadAndDownload.upload;

/**
 * One HTTP request header (name and value) sent with an upload.
 */
public class Header {

    public String key;
    public String value;

    public Header(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
