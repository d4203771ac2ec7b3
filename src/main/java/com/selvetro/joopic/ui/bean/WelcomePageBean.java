/*
 * Holds three int values for one welcome page: picture, title and subtitle.
 */
package com.selvetro.joopic.ui.bean;

public class WelcomePageBean {
    public int picRes;
    public int titleRes;
    public int subtitleRes;
}
