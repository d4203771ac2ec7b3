package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.ui.bean.CommentRequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Screen for answering a comment request on a shared photo. The user either sends a comment or
 * refuses the request, and the server's answer for both comes back through mHandler.
 */
public class CommentPhotoFragement extends Fragment implements  View.OnClickListener{
    @Bind(R.id.et_describe)
    EditText mEtDescribe;
    @Bind(R.id.send_comment)
    Button mSendComment;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressbar;
    @Bind(R.id.iv_show_sharepic)
    ImageView mIvshowPic;

    /**
     * Both limits count String.length() chars, so a comment of exactly 20 or exactly 2048 chars is
     * accepted.
     */
    public static final int COMMENT_LIMIT_MIN_LENGHT=20;
    /**
     * The input filter in initView caps the field at this length.
     */
    public static final int COMMENT_LIMIT_MAX_LENGHT=2048;
    private UserInfoManager userInfoManager;
    private CommentRequestBean bean;

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(AppContext.context, R.layout.comment_photo_fragment, null);
        ButterKnife.bind(this,contentView);
        initView();
        return contentView;
    }

    private void initView() {
        userInfoManager = UserInfoManager.getmUserInfo();
        // Registers mHandler so the manager can deliver results to this screen. onDestroyView
        // removes it again.
        userInfoManager.setUIHandler(mHandler);
        // The request comes from the host activity's intent. bean stays null when the extra is
        // missing or of another type, and both click paths read bean, so the extra must be
        // present.
        Parcelable obj = getActivity().getIntent().getParcelableExtra("CommentRequestBean");
        if (obj!=null&&CommentRequestBean.class.isInstance(obj)){
            bean = (CommentRequestBean) obj;
        }

        String minHint = getString(R.string.joopic_string_comment_limit_min_msg);
        // The minimum is formatted into the hint as a string, e.g. 20 becomes "20".
        mEtDescribe.setHint(String.format(minHint,COMMENT_LIMIT_MIN_LENGHT+""));
        mEtDescribe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COMMENT_LIMIT_MAX_LENGHT)});


        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mIvshowPic.getLayoutParams();
        parm.width = ResourceUtil.getWindowWidth();
        // Gives a 3:2 box. Multiplying before dividing keeps integer precision, e.g. width 1080
        // gives 1080*2/3 = 720.
        parm.height = parm.width * 2/3;
        mIvshowPic.setLayoutParams(parm);
        if (bean!=null){
            String gerObjRemoteUrl = ClientController.gerObjRemoteUrl(bean.getGalleryId() + "",
                    bean.getObjectId(),
                    1);
            ImageLoader.getInstance().displayImage(gerObjRemoteUrl,mIvshowPic, ImageOptionsUtil.optDefault);
        }

    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, results that arrive later no longer reach this fragment's handler.
        userInfoManager.removeUIHandler(mHandler);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    @OnClick({R.id.tv_refuse,R.id.send_comment})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_refuse:
                CommentClientController.refuseComment(bean.getRequestId(),mHttpResultListener);

                break;
            case R.id.send_comment:
                String comment = mEtDescribe.getText().toString();
                sentComment(comment);


                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty or shorter than the minimum shows the minimum-length toast,
     * longer than the maximum shows the maximum toast, and only otherwise is the request sent.
     * Long.valueOf throws NumberFormatException if the object id is not numeric.
     */
    private void sentComment(final String comment){
        if (TextUtils.isEmpty(comment)||comment.length()<COMMENT_LIMIT_MIN_LENGHT){
            ToastUtil.shortToast(String.format(getString(R.string.joopic_string_comment_limit_min_msg),
                    COMMENT_LIMIT_MIN_LENGHT+""));
        }else if (comment.length()>COMMENT_LIMIT_MAX_LENGHT){
            ToastUtil.shortToast(getString(R.string.joopic_string_comment_limit_max_msg));
        }else {
            CommentClientController.sendComment(bean.getRequestId(), comment, bean.getGalleryId(), Long.valueOf(bean.getObjectId()),mHttpResultListener);
        }
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what is the command id of the result and arg1 its return code. 0 is the only code
            // treated as success. The reply may come after the user has left the screen, so the
            // toasts take the application's strings and only a screen still shown is finished.
            switch (msg.what){
                // result of sending a comment
                case CommentClientController.HTTP_RESULT_ID_SEND_COMMENT:
                    if (msg.arg1 == 0) {
                        if (getActivity() != null) getActivity().finish();
                        ToastUtil.longToast(AppContext.context.getString(R.string.joopic_string_share_photo_comment_ok));
                    } else {
                        ToastUtil.longToast(AppContext.context.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                    }
                    break;
                // result of refusing the comment request
                case CommentClientController.HTTP_RESULT_ID_REFUSE_COMMENT:
                    if (msg.arg1==0){
                        if (getActivity() != null) getActivity().finish();
                    }else {
                        ToastUtil.longToast(AppContext.context.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                    }
                    break;
                default:break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns an HTTP result into a message for mHandler, so handling runs on the thread whose
     * looper mHandler uses, whichever thread calls onHttpResult. A null result is dropped, and no
     * toast appears.
     */
    CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(HttpRequestBaseResult result) {
            if (result!=null){
                Message msg = mHandler.obtainMessage(result.getCmdId());
                msg.arg1=result.getRetCode();
                msg.sendToTarget();

            }
        }
    };
}
