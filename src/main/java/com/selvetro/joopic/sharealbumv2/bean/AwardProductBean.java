/*
 * Plain holder for a product award's name and description, with public fields and no behaviour.
 */
package com.selvetro.joopic.sharealbumv2.bean;

public class AwardProductBean {
    public String awardProductName;
    public String awardProductDescription;
}
