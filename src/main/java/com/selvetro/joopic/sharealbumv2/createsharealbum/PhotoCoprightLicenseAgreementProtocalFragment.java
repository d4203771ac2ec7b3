/*
 * Downloads the agreement chosen by the hosting license activity, renders the markdown into a text
 * view, and lets the user accept or decline it. onResume shows a waiting dialog, hides the back
 * arrow and starts a worker thread. The download callback parses the markdown on that thread and
 * posts the text, the dialog close and the bottom-bar choice to the UI thread. The agree and
 * dismiss buttons set the activity result and finish the activity.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.ui.fragment.BaseFragmentNoTab;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.zzhoujay.markdown.MarkDown;

import okhttp3.Response;

public class PhotoCoprightLicenseAgreementProtocalFragment extends BaseFragmentNoTab {
    /**
     * Set in onCreate by casting the host, so this fragment works only inside
     * PhotoCoprightLicenseAgreementProtocalActivity; any other host throws ClassCastException.
     */
    private PhotoCoprightLicenseAgreementProtocalActivity mActivity;
    @Bind(R.id.ll_bottom_btn) View mLayoutBottomBtn;
    @Bind(R.id.tv_licence) TextView mTvLicence;
    @Bind(R.id.tv_agree) TextView mTvAgree;

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (PhotoCoprightLicenseAgreementProtocalActivity) getActivity();
    }

    @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View contentView = View.inflate(mActivity, R.layout.create_share_album_protocal_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override public void onResume() {
        super.onResume();
        WaitingSimpleDialog.openWaitingDlg(mActivity);
        // The back arrow stays hidden until the download callback succeeds or fails, and both
        // paths show it again.
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override public void onLeftArrawClick() {
                // Back counts as declining, the same as the dismiss button.
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
            }
        });
        mActivity.setTitleRightBtnVisiable(View.GONE);
       // Network access must stay off the main thread; a new thread and a new download start on
       // every resume.
       new Thread(new Runnable() {
           @Override
           public void run() {
               HttpUtils.downloadProtocal(mActivity.mLicenseUrl, new HttpUtils.SelvetroDownloadProtocalCallback() {
                   @Override
                   public void onResponse(Response response) {
                       if (mActivity!=null) {
                           // Parsing happens on the worker thread; only the finished Spanned
                           // crosses to the UI thread.
                           final Spanned spanned = MarkDown.fromMarkdown(response.body().byteStream(), null, mTvLicence);
                           // Views can only be changed on the UI thread, hence the hop for the
                           // dialog, the text and the bottom bar.
                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   WaitingSimpleDialog.closeWaitingDlg();
                                   mTvLicence.setText(spanned);
                                   refreshBottomViewAfterLicenseLoaded();
                               }
                           });
                       }
                   }

                   @Override
                   public void onError(Exception e) {
                       if (mActivity!=null) {
                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   // On failure the text stays empty and the bottom bar is left as
                                   // inflated; only the dialog and the back arrow are restored.
                                   WaitingSimpleDialog.closeWaitingDlg();
                                   mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
                               }
                           });
                       }

                   }
               });
           }
       }).start();
    }

    @OnClick({R.id.tv_dimiss, R.id.tv_agree})
    public void onClick(View v){
        // Agree returns RESULT_OK and dismiss returns RESULT_CANCELED; either way the activity
        // closes.
        switch (v.getId()) {
            case R.id.tv_dimiss:
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
                break;
            case R.id.tv_agree:
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
                break;
        }

    }

    private void refreshBottomViewAfterLicenseLoaded() {
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        // Types 1 and 4 hide the agree/dismiss bar; 0, 2, 3 and any other value, e.g. 9, show it.
        switch (mActivity.mLicenseType) {
            case PhotoCoprightLicenseAgreementProtocalActivity.SELVETRO_LICENSE_TYPE_COPYRIGHT_LICENSE_OF_OPHOTGRAPHIC_COMMERCIAL_WITHOUT_BOTTOM_BTN:
            case PhotoCoprightLicenseAgreementProtocalActivity.SELVETRO_LICENSE_TYPE_LICENSE_SELVETRO_SOFTWARETERMS:
                mLayoutBottomBtn.setVisibility(View.GONE);
                break;
            default:
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener spanTextOnClickListener = new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity, PhotoCopyrightStatementProtocalActivity.class);
            mActivity.startActivity(i);
        }
    };

    // 继承ClickableSpan
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        /**
         * The listener must not be null, since onClick calls it without a check.
         */
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        // 去除下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
