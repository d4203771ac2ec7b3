/*
 * Supplies the main device screen with a greeting that depends on the current hour, a new pager
 * adapter, and a check for whether any product binding is stored locally.
 */
package com.selvetro.joopic.model.impl;

import android.support.v4.view.PagerAdapter;

import com.selvetro.joopic.PartnerPageAdapter;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.model.ICamBuddyModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CamBuddyModel implements ICamBuddyModel {
    public CamBuddyModel() {

    }

    @Override
    public String getCurrentTime() {

        String timeFlag = "";
        long l = System.currentTimeMillis();
        // HH gives the hour in 24-hour form, 0 to 23, so param always falls in that range.
        DateFormat form = new SimpleDateFormat("HH");
        Date dat = new Date(l);
        String format = form.format(dat);
        Integer param = Integer.valueOf(format);
        // The branches are tested in order and the first match wins. Hour 12 meets the 9-to-12
        // test before the 11-to-13 one, hour 15 gets the 13-to-17 string, and hour 20 falls
        // through to the evening string in the final else.
        if (param >= 0 && param <= 6) {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_morning_0_6);
        } else if (param > 6 && param <= 9) {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_morning_6_9);
        } else if (param > 9 && param <= 12) {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_morning_9_11);
        } else if (param > 11 && param <= 13) {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_afteroon_11_13);
        } else if (param > 13 && param <= 17) {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_afteroon_13_17);
        } else if (param <= 17 && param > 23) {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_morning_6_9);
        } else {
            timeFlag = ResourceUtil.getString(R.string.joopic_string_common_good_evening_17_23);
        }

        return timeFlag;
    }

    @Override
    public PagerAdapter getAdapter() {
        // A new adapter is created on each call, so callers should keep the one they set on the
        // pager.
        return new PartnerPageAdapter();
    }

    @Override
    public boolean checkLocalBind() {
        List<ProductBindBean> bind = DbProductBindManager.INSTANCE.getAll();
        // A null result and an empty list are treated the same: no local binding.
        if (bind != null && bind.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
