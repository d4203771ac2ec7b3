/*
 * Shows a two-row list of map choices, marks the current one with a check, and stores whichever
 * row is tapped. onCreateView loads the stored id, falling back to getDefaultLocationMapId, then
 * builds MapAdapter over the parallel MAP_IDS and MAP_NAMES arrays and wires the back arrow and
 * row taps to this fragment. A tap writes the new id, moves the check mark and pops the fragment
 * off the back stack.
 */
package com.selvetro.joopic.cbpro.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserAuthManager;

/**
 * Settings › Location settings: picks the map MapsActivity shows for photo locations, Amap or
 * Google Maps. The choice is stored under "key_location_map_settings" (1 = Amap, 2 = Google), the
 * key MapsActivity reads.
 */
public class LocationSettingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String KEY_LOCATION_MAP_SETTINGS = "key_location_map_settings";
    public static final int MAP_AMAP = 1;
    public static final int MAP_GOOGLE = 2;
    /**
     * MAP_IDS and MAP_NAMES are parallel: row i shows MAP_NAMES[i] and selects MAP_IDS[i], so both
     * arrays must keep the same length and order.
     */
    private static final int[] MAP_IDS = {MAP_AMAP, MAP_GOOGLE};
    private static final int[] MAP_NAMES = {R.string.joopic_string_location_map_amap, R.string.joopic_string_location_map_google};
    private MyLogger log = MyLogger.getLogger("location setting");
    /**
     * Id of the checked row, set from preferences in onCreateView and by each row tap.
     */
    private int mCurrentMapId;
    private MapAdapter mAdapter;

    /**
     * The map used while nothing is stored: Google for overseas accounts, Amap otherwise.
     */
    public static int getDefaultLocationMapId() {
        return UserAuthManager.isAbroad() ? MAP_GOOGLE : MAP_AMAP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_setting_fragment_layout, container, false);
        // A stored id other than MAP_AMAP or MAP_GOOGLE leaves no row checked, because getView
        // compares it against MAP_IDS.
        mCurrentMapId = PreferencesUtil.getInt(getActivity(), KEY_LOCATION_MAP_SETTINGS, getDefaultLocationMapId());
        ((TextView) view.findViewById(R.id.tv_title)).setText(ResourceUtil.getString(R.string.joopic_string_location_setting));
        ((TextView) view.findViewById(R.id.tv_title_right)).setText("");
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        ListView lv = (ListView) view.findViewById(R.id.lv_map);
        mAdapter = new MapAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the ListView, whose row count is MAP_IDS.length, so it stays within
        // MAP_IDS.
        mCurrentMapId = MAP_IDS[position];
        log.i("location map set to " + mCurrentMapId);
        PreferencesUtil.putInt(KEY_LOCATION_MAP_SETTINGS, mCurrentMapId);
        // popBackStack is queued rather than run at once, so the list may still be shown briefly;
        // this redraw moves the check mark to the tapped row.
        mAdapter.notifyDataSetChanged();
        getFragmentManager().popBackStack();
    }

    class MapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MAP_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return MAP_IDS[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, while getItem returns the map id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the name and the check mark's visibility are set on every
            // call, not only when a row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_choice_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(ResourceUtil.getString(MAP_NAMES[position]));
            // INVISIBLE keeps the check mark's space in the row, unlike GONE.
            convertView.findViewById(R.id.iv_check).setVisibility(MAP_IDS[position] == mCurrentMapId ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
