/*
 * Pairs a numeric id with a display name in two public fields.
 */
package com.selvetro.joopic.ui.bean;

public class Category {
    public int id;
    public String name;
}
