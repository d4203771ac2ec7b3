/*
 * Fills the firmware update screen from the model: version, release date, size and a list of
 * update notes. init builds the notes list that getList returns, so init must run first. Because
 * init appends to the list, calling it a second time duplicates every line.
 */
package com.selvetro.joopic.presenter.impl;

import android.text.TextUtils;

import com.selvetro.joopic.model.ICamBuddyUpdateModel;
import com.selvetro.joopic.model.impl.CamBuddyUpdateModel;
import com.selvetro.joopic.presenter.ICamBuddyUpdatePresenter;
import com.selvetro.joopic.ui.view.ICamBuddyUpdateView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CamBuddyUpdatePresenter implements ICamBuddyUpdatePresenter {
    private final ICamBuddyUpdateView view;
    private final ICamBuddyUpdateModel model;
    private ArrayList<String> infoList = new ArrayList<>();

    public CamBuddyUpdatePresenter(ICamBuddyUpdateView view) {
        this.view = view;
        model = new CamBuddyUpdateModel();
    }

    //抽取字符串中文部分
    private static String getChinese(String str) {
        String string = "";
        if (str == null || "".equals(str.trim())) {
            return string;
        }
        StringBuffer buffer = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            boolean match = Pattern.matches("[\\u4e00-\\u9fa5]", String.valueOf(c));
            if (match) {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    @Override
    public void init() {
        //设置版本号
        view.setVersion(model.getVersionName());
        //设置发布日期
        view.setReleaseDate(model.getReleaseDate());
        //设置软件大小
        view.setFirmwareSize(model.getFirmwareSize());
        //设置更新信息
        final String infoString = model.getUpdateInfo();
        // The regex \\\\n matches a literal backslash followed by n, not a newline. For example,
        // "a\nb" written with those two characters splits into "a" and "b", and empty pieces are
        // skipped.
        String[] strings = infoString.split("\\\\n");
        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) {
                infoList.add(str);
            }
            System.out.println("11111111:" + str);
        }
    }

    @Override
    public ArrayList<String> getList() {
        return infoList;
    }

    @Override
    public void onUpdateFinished() {
        view.onUpdateFinished();
    }
}
