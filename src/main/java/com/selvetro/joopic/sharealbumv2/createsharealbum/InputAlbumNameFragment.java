/*
 * Collects the name for a new shared album and, when the user taps the title bar's right button,
 * checks it and hands it to the hosting activity before pushing the cover selection step. The view
 * is inflated and bound in onCreateView, while the shared title bar is configured in onResume, so
 * its buttons point back at this fragment whenever it becomes visible again.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 * @description create a fragment with edittext input.
 */

public class InputAlbumNameFragment extends CreateShareAlbumBaseFragment {

    @Bind(R.id.et_name) EditText mEtAlbumName;

    /**
     * Counted against the trimmed name's length, not the raw text.
     */
    private final int ALBUM_NAME_MAX_LENGHT = 64;

    @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.input_album_name_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override public void onResume() {
        super.onResume();
        // The hint is the limit text formatted with 64, the same string the over-limit dialog uses
        // as its title.
        mEtAlbumName.setHint(String.format(ResourceUtil.getString(R.string.joopic_string_discover_words_limit_up_to), ALBUM_NAME_MAX_LENGHT));
        mEtAlbumName.setMaxEms(ALBUM_NAME_MAX_LENGHT);
        this.mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_album_name));
        this.mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        this.mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override public void onLeftArrawClick() {
                // Back pops this fragment, returning to whatever step the activity's back stack
                // holds below it.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        this.mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        this.mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_next));
        this.mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override public void onTitleRightBtnClick() {
                String shareAlbumName = mEtAlbumName.getText().toString();
                // A blank or whitespace-only name keeps the user on this step without any message.
                if (shareAlbumName == null || TextUtils.isEmpty(shareAlbumName.trim())) {
                    return;
                }
                // Only the trimmed length counts: "  abc  " is checked as 3 characters, while a
                // 70-character name opens a one-button confirm dialog and is not stored.
                if (shareAlbumName.trim().length() > ALBUM_NAME_MAX_LENGHT) {
                    new MDialogBuilder().setBtnType(0).setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_discover_words_limit_up_to), ALBUM_NAME_MAX_LENGHT)).setSubTitleVisible(false).setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null).setCanceledOnTouchOutside(false).build(mActivity).show();
                    return;
                }
                // The trimmed text that was checked is stored.
                mActivity.mShareAlbumName = shareAlbumName.trim();
                SelectAlbumCoverFragment fragment = new SelectAlbumCoverFragment();
                mActivity.popNextStack(fragment);
            }
        });
    }
}
