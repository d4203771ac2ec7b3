/*
 * Plain value holder pairing an int resource id for a language's display name with its Locale. The
 * no-argument constructor leaves the id at 0 and the locale null.
 */
package com.selvetro.joopic.model.impl;

import java.util.Locale;

public class LanguageModel {

    private int nameResourseId;
    private Locale locale;

    public LanguageModel(){

    }
    public LanguageModel(int name, Locale locale){
        this.nameResourseId = name;
        this.locale = locale;
    }

    public int getNameResourseId() {
        return nameResourseId;
    }

    public void setNameResourseId(int nameResourseId) {
        this.nameResourseId = nameResourseId;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
