/*
 * Headless fragment that chooses the page shown in fragment_container3 from the locally bound
 * products. In onCreate it reads every bound product from the database and collects its label and
 * public key. If there are none, it shows CamBuddyFragment with the left arrow hidden; otherwise
 * it shows CamBuddyMainFragment2. Either way it replaces the container's contents.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvetro.joopic.R;
import com.selvetro.joopic.db.DbProductBindManager;
import com.selvetro.joopic.db.beans.ProductBindBean;

import java.util.ArrayList;
import java.util.List;

public class PartnerFragmentNoUI extends Fragment {

    private static final String TAG = "PartnerFragmentNoUI";
    /**
     * Filled only in checkLocalBind, one entry per bound product, in the same order as
     * joopic_publickey, so index i in both lists describes the same product.
     */
    private ArrayList<String> joopic_ssid = new ArrayList<>();
    ArrayList<String> joopic_publickey = new ArrayList<>();

    public PartnerFragmentNoUI() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and calls getActivity, so the fragment must already be
        // attached to its activity.
        checkLocalBind();
        super.onCreate(savedInstanceState);
    }

    // Shows the bind page when no product is bound locally, otherwise the main page
    private void checkLocalBind() {
        List<ProductBindBean> all = DbProductBindManager.INSTANCE.getAll();
        // A null list and an empty list both leave the lists empty, which leads to the bind page.
        if (all != null && all.size() > 0) {
            for (ProductBindBean productBindBean : all) {
                joopic_ssid.add(productBindBean.getProductLabel());
                joopic_publickey.add(productBindBean.getPublicKey());
            }
        }
        // Counts one entry per bound product, so a product with a null label still counts as
        // bound.
        if (joopic_ssid.size() == 0) {
            CamBuddyFragment itemFragment = new CamBuddyFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("hideLeftArrow", true);
            itemFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace go ahead even after the activity has saved
            // its state, though the change may be lost if that state is restored.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3, itemFragment, itemFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            CamBuddyMainFragment2 camBuddyMainFragment2 = new CamBuddyMainFragment2();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3, camBuddyMainFragment2, camBuddyMainFragment2.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }
}
