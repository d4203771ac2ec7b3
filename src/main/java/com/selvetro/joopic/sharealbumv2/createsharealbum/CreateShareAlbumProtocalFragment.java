package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.zzhoujay.markdown.MarkDown;

import okhttp3.Response;

/**
 * Agreement step of the create flow for the commercial types. 2002 and 2004 show the commercial
 * photo copyright licence, 2003 the non-commercial one. Agree goes on to the album name; dismiss
 * or back returns to the type list.
 */
public class CreateShareAlbumProtocalFragment extends CreateShareAlbumBaseFragment implements View.OnClickListener {
    private static final String URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL = "https://api.vendor.example/v3/app/sns/agreement/CopyrightAndLicenseStatementOfPhotographicArtworksCommercial.md";
    private static final String URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_NON_COMMERCIAL = "https://api.vendor.example/v3/app/sns/agreement/CopyrightAndLicenseStatementOfPhotographicArtworksNon-Commercial.md";

    /**
     * Container of the bottom buttons, made visible only after the licence text has been set.
     */
    View mLayoutBottomBtn;
    TextView mTvLicence;
    TextView mTvAgree;

    @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent, so any layout params on the layout's root are not applied.
        View contentView = View.inflate(getActivity(), R.layout.create_share_album_protocal_fragment_layout, null);
        mLayoutBottomBtn = contentView.findViewById(R.id.ll_bottom_btn);
        mTvLicence = (TextView) contentView.findViewById(R.id.tv_licence);
        mTvAgree = (TextView) contentView.findViewById(R.id.tv_agree);
        mTvAgree.setOnClickListener(this);
        contentView.findViewById(R.id.tv_dimiss).setOnClickListener(this);
        // The buttons show only once the document is on screen.
        mLayoutBottomBtn.setVisibility(View.GONE);
        return contentView;
    }

    @Override public void onResume() {
        super.onResume();
        final String licenseUrl;
        // A null draft type falls through to the commercial licence and title.
        if (mActivity.mCreateShareAlbumType != null && mActivity.mCreateShareAlbumType.type == 2003) {
            mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_photo_authorization_personal));
            licenseUrl = URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_NON_COMMERCIAL;
        } else {
            mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_photo_authorization_business));
            licenseUrl = URL_SELVETRO_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL;
        }
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        // The title arrow does the same as dismiss: it pops this step and returns to the previous
        // one.
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnVisiable(View.GONE);
        // The dialog opened here is closed in onResponse and in onError.
        WaitingSimpleDialog.openWaitingDlg(mActivity);
        // The document is fetched off the main thread, again on every resume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.downloadProtocal(licenseUrl, new HttpUtils.SelvetroDownloadProtocalCallback() {
                    @Override
                    public void onResponse(Response response) {
                        // The reply can arrive after the user has left this step; parsing and view
                        // updates run only while the fragment is still attached.
                        if (mActivity != null && isAdded()) {
                            // Rendering runs on the download thread; only setting the result on
                            // the views is posted to the UI thread.
                            final Spanned spanned = MarkDown.fromMarkdown(response.body().byteStream(), null, mTvLicence);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WaitingSimpleDialog.closeWaitingDlg();
                                    mTvLicence.setText(spanned);
                                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Only the activity is checked here, so the dialog is closed even if the
                        // fragment has been detached; the buttons stay hidden after a failed
                        // download.
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WaitingSimpleDialog.closeWaitingDlg();
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dimiss:
                mActivity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_agree:
                InputAlbumNameFragment inputAlbumNameFragment = new InputAlbumNameFragment();
                // Agreeing moves on to the album name step; the chosen type stays in the host's
                // draft fields.
                mActivity.popNextStack(inputAlbumNameFragment);
                break;
        }
    }
}
