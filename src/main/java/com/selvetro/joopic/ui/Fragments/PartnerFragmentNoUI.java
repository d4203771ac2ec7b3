/*
 * A fragment without a view that chooses what fills fragment_container3 from locally stored
 * pairing data. On creation it reads product_label and public_key from every row of the
 * product_info table into two parallel lists. It then shows CamBuddyFragment when the table has no
 * rows and CamBuddyMainFragment when it has any.
 */
package com.selvetro.joopic.UI.Fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.ui.fragment.CamBuddyFragment;
import com.selvetro.joopic.ui.fragment.CamBuddyMainFragment;

import java.util.ArrayList;

public class PartnerFragmentNoUI extends Fragment {

    private static final String TAG = "PartnerFragmentNoUI";
    /**
     * Filled in the same loop as joopic_publickey, so index i in both lists comes from the same
     * row.
     */
    private ArrayList<String> joopic_ssid;
    ArrayList<String> joopic_publickey;

    public PartnerFragmentNoUI()
    {
       super();
        joopic_ssid=new ArrayList<String>();
        joopic_publickey = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // checkLocalBind runs before super.onCreate and calls getActivity, which works because the
        // fragment is already attached to its activity when onCreate is called.
        checkLocalBind();
        super.onCreate(savedInstanceState);
    }

    /*检测本地保存的配对相关信息*/
    private void checkLocalBind() {

        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query("product_info", new String[]{"product_label", "public_key"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String storedSSID = cursor.getString(0);
            Log.i(TAG, "本地存储的配对小侣的ssid:" + storedSSID);
            joopic_ssid.add(storedSSID);
            joopic_publickey.add(cursor.getString(1));
        }
        cursor.close();
        // The cursor is closed first and then the database is closed through DbManager, pairing
        // the openDatabase call above.
        DbManager.getInstance().closeDatabase();

        if (joopic_ssid.size() == 0) {
            Log.i(TAG, "本地没有小侣配对信息");

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3, new CamBuddyFragment()).commit();
        } else {
            CamBuddyMainFragment f = new CamBuddyMainFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3,f).commit();
        }
    }

}
