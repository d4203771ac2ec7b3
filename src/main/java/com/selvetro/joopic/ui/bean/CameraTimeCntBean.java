package com.selvetro.joopic.ui.bean;

/**
 * What the camera page's timer card shows while a timed job runs (interval shooting, bulb,
 * HDR, video): a title, two subtitles, the count or time in large type with an optional suffix
 * (e.g. "s"), and a line at the bottom.
 */
public class CameraTimeCntBean {

    private String title;
    private String subTitle1;
    private String subTitle2;
    private String details;
    private String detailsSuffix;
    private String bottomInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetailsSuffix() {
        return detailsSuffix;
    }

    public void setDetailsSuffix(String detailsSuffix) {
        this.detailsSuffix = detailsSuffix;
    }

    public String getBottomInfo() {
        return bottomInfo;
    }

    public void setBottomInfo(String bottomInfo) {
        this.bottomInfo = bottomInfo;
    }
}
