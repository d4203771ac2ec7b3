/*
 * Builds a fixed four-row language list and marks the row that matches the stored locale. Tapping
 * the marked row just closes the page. Tapping another row stores its locale, broadcasts the
 * change, pops this page and recreates the host activity. mCurrentIndex is the one piece of state
 * shared by the click handler and the adapter, which draws the check mark only on that row.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.LanguageManager;
import com.selvetro.joopic.model.impl.LanguageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings › Language. Lists "follow system" and the languages the app has (LanguageManager's
 * English, Simplified and Traditional Chinese) with a mark on the current one. Picking another one
 * stores it through LanguageManager, broadcasts "joopic.custom.updatelanguage" (MainActivity
 * recreates itself on it) and reopens the settings page in the new language.
 */
public class SwitchLanguageFragment extends BaseFragmentNoTab implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Public so receivers can register for the same action string.
     */
    public static final String ACTION_UPDATE_LANGUAGE = "joopic.custom.updatelanguage";
    private MyLogger log = MyLogger.getLogger("switch language");
    /**
     * indexOf and mCurrentIndex are positions in this list, so the row order matters.
     */
    private List<LanguageModel> mLanguages = new ArrayList<>();
    private int mCurrentIndex;
    private LanguageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.switch_language_fragment_layout, container, false);
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        // Index 0 is "follow system" (no locale); the rest follow LanguageManager.LANG_ENG, LANG_CHS
        // and LANG_CHT.
        mLanguages.clear();
        mLanguages.add(new LanguageModel(R.string.joopic_string_language_follow_system, null));
        mLanguages.add(new LanguageModel(R.string.joopic_string_language_english, Locale.ENGLISH));
        mLanguages.add(new LanguageModel(R.string.joopic_string_language_simplified_chinese, Locale.SIMPLIFIED_CHINESE));
        mLanguages.add(new LanguageModel(R.string.joopic_string_language_traditional_chinese, Locale.TRADITIONAL_CHINESE));
        mCurrentIndex = indexOf(LanguageManager.getCustomLocale());
    }

    /**
     * Index of the row for the stored locale: the row with the same language and country, or 0
     * (follow system) when none is stored.
     */
    private int indexOf(Locale custom) {
        // The loop starts at 1 because row 0 has a null locale and getLanguage on it would throw.
        for (int i = 1; i < mLanguages.size(); i++) {
            Locale l = mLanguages.get(i).getLocale();
            // Language and country must both match. A stored zh_TW finds
            // Locale.TRADITIONAL_CHINESE at row 3, but a stored en_US misses Locale.ENGLISH, whose
            // country is empty, and falls back to 0.
            if (custom != null && l.getLanguage().equals(custom.getLanguage()) && l.getCountry().equals(custom.getCountry())) {
                return i;
            }
        }
        return 0;
    }

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(ResourceUtil.getString(R.string.joopic_string_language_setting));
        ((TextView) view.findViewById(R.id.tv_title_right)).setText("");
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        ListView lv = (ListView) view.findViewById(R.id.lv_language);
        mAdapter = new LanguageAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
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
        // Choosing the current row closes the page without storing or broadcasting anything.
        if (position == mCurrentIndex) {
            getFragmentManager().popBackStack();
            return;
        }
        mCurrentIndex = position;
        mAdapter.notifyDataSetChanged();
        // Row 0 yields null, which is stored to mean follow the system language.
        Locale locale = mLanguages.get(position).getLocale();
        log.i("switch language to " + locale);
        LanguageManager.getInstance().setCustomLocale(locale);
        // Kept in a local because the fragment is detached after the pop, and getActivity could
        // then return null.
        FragmentActivity activity = getActivity();
        activity.sendBroadcast(new Intent(ACTION_UPDATE_LANGUAGE));
        // Back to the settings page, rebuilt with the new resources.
        getFragmentManager().popBackStackImmediate();
        // Recreating the host reloads its views with the newly stored locale.
        activity.recreate();
    }

    class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLanguages.size();
        }

        @Override
        public Object getItem(int position) {
            return mLanguages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused; only their text and check mark are rebound.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_choice_item, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            tvName.setText(ResourceUtil.getString(mLanguages.get(position).getNameResourseId()));
            // INVISIBLE instead of GONE keeps the mark's space, so every row's name stays aligned.
            ivCheck.setVisibility(position == mCurrentIndex ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
