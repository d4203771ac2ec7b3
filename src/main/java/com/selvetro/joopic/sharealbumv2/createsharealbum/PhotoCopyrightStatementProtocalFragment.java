package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.zzhoujay.markdown.MarkDown;

import okhttp3.Response;

public class PhotoCopyrightStatementProtocalFragment extends Fragment {
    /**
     * The only document this screen shows; unlike the license screen, it does not depend on an
     * Intent extra.
     */
    private static final String URL_SELVETRO_LICENSE_PHOTO_COPYRIGHT_STATEMENT = "https://api.vendor.example/v3/app/sns/agreement/photoCopyrightStatement.md";
    private PhotoCopyrightStatementProtocalActivity mActivity;

    @Bind(R.id.tv_licence) TextView mTvLicence;

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to PhotoCopyrightStatementProtocalActivity; any other host
        // throws ClassCastException.
        mActivity = (PhotoCopyrightStatementProtocalActivity) getActivity();
    }

    @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Same layout as the license fragment; its bottom buttons are not bound here and stay as
        // the layout declares them.
        View contentView = View.inflate(getActivity(), R.layout.create_share_album_protocal_fragment_layout, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override public void onResume() {
        super.onResume();
        WaitingSimpleDialog.openWaitingDlg(getActivity());
        this.mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        this.mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override public void onLeftArrawClick() {
                // Closes without calling setResult.
                mActivity.finish();
            }
        });
        this.mActivity.setTitleRightBtnVisiable(View.GONE);
        // Runs the download off the main thread; each resume starts another one.
        new Thread(new Runnable() {
           @Override
           public void run() {
               HttpUtils.downloadProtocal(URL_SELVETRO_LICENSE_PHOTO_COPYRIGHT_STATEMENT, new HttpUtils.SelvetroDownloadProtocalCallback() {
                   @Override
                   public void onResponse(Response response) {
                       if (mActivity!=null) {
                           // The markdown is parsed here on the worker thread; only the finished
                           // Spanned is posted.
                           final Spanned spanned = MarkDown.fromMarkdown(response.body().byteStream(), null, mTvLicence);
                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   WaitingSimpleDialog.closeWaitingDlg();
                                   mTvLicence.setText(spanned);
                                   mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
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
                                   // On failure the text view stays empty; closing the dialog and
                                   // showing the arrow lets the user leave.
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
}
