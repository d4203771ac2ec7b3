/*
 * Runs the face-to-face shared album flow. The user types a four-digit code, which is sent with
 * the current location as a create request and then sent again every three seconds with the latest
 * gallery id until the page is destroyed. initData registers this fragment's Handler as the
 * current UI handler, so replies arrive in handleMessage. A reply with Code 2023 replaces the
 * member list, sorts it and hides the connecting view. onDestroy cancels the timer, clears the UI
 * handler and, if a code was sent, sends the face2face command path that ends in {userid}. The
 * create button only opens a dialog.
 */
package com.selvetro.joopic.UI.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.F2FListAdapter;
import com.selvetro.joopic.ui.bean.UserListBean;
import com.selvetro.joopic.ui.widget.CustomDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareAlbumPwd extends BaseFragmentNoTab implements View.OnClickListener,TextWatcher,Handler.Callback{
    private MyLogger log = MyLogger.getLogger(getClass().getSimpleName());
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private ImageView ivTitleBarLeftArraw;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private View tvCreateF2f;
    private EditText edDigit;
    private View llPwdPage; //输入密码界面
    private View llConnecting; //连接中界面
    private View llConnected; //连接成功界面
    private TextView stvPwd; //显示配对密码
    private F2FListAdapter adapter;
    private GridView gvList;
    /**
     * The adapter is built over this same list, so handleMessage changes it in place (clear, then
     * add) and calls notifyDataSetChanged instead of giving the adapter a new list.
     */
    private List<UserListBean> userList = new ArrayList<>();
    private Handler mHandler;
    /**
     * Set once the first request has been sent; onDestroy checks it to decide whether to send the
     * closing face2face message.
     */
    private boolean createdFace2Face;
    /**
     * volatile because handleMessage writes it on the handler's looper thread while the TimerTask
     * reads it on the Timer thread.
     */
    private volatile long galleryID;
    private Dialog dialog;
    CustomDialogView dialogView;
    /**
     * One Timer lasts for the fragment's whole life: it is created in initData and cancelled in
     * onDestroy, which also stops the scheduled repeat.
     */
    private Timer mTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_album_pwd,container,false);
        // initData must run before initView, since initView sets the adapter created there on the
        // grid.
        initData();
        initView(view);
        initListener();
        return view;
    }

    private void initData() {
        adapter = new F2FListAdapter((ArrayList<UserListBean>) userList,getActivity());
        // Looper.myLooper() is the looper of the thread calling onCreateView, which is the main
        // thread, so handleMessage runs there and may update views.
        mHandler = new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mHandler);
        mTimer = new Timer();
    }

    private void initView(View view) {
        ivTitleBarLeftArraw = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitleRight = (TextView)  view.findViewById(R.id.tv_title_right);
        tvCreateF2f = view.findViewById(R.id.tv_create_f2f);
        tvTitle.setText("面对面创建共享相册");
        tvTitleRight.setText("");

        edDigit = (EditText) view.findViewById(R.id.ed_digit1);
        llPwdPage = view.findViewById(R.id.ll_pwd_page);
        llConnecting = view.findViewById(R.id.ll_connecting);
        llConnected = view.findViewById(R.id.ll_connected);
        stvPwd = (TextView) view.findViewById(R.id.stv_pwd);
        gvList = (GridView) view.findViewById(R.id.gv_f2flist);
        gvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gvList.setAdapter(adapter);

        // The dialog's single button is wired to this fragment's onClick, where its id
        // tv_dialog_btn cancels the dialog.
        dialogView = new CustomDialogView(getActivity(),true);
        dialogView.setTitle("功能尚未实现");
        dialogView.setSubTitle("程序猿正在努力制作中，敬请期待～");
        dialogView.setTextOnebtn("确定");
        TextView oneBtn =  dialogView.getOneBtn();
        oneBtn.setOnClickListener(this);
        dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
    }

    private void initListener() {
        ivTitleBarLeftArraw.setOnClickListener(this);
        edDigit.addTextChangedListener(this);
        tvCreateF2f.setOnClickListener(this);
        edDigit.requestFocus();
        // The code field gets focus and the keyboard opens as soon as the view is built.
        InputUtils.KeyBoard(edDigit,"open");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InputUtils.HideKeyboard(edDigit);
        if(createdFace2Face){
            log.e("delete face2face");
            Bundle bundle = new Bundle();
            bundle.putInt("Protocol Version",2);
            // Sent only when createdFace2Face is true, as a protocol version 2 command on the
            // shared client handler.
            bundle.putString("joopic_cmd","v2/joopic/galleries/creator/face2face/{userid}");
            Message msg = userInfo.getmClientHandler().obtainMessage();
            msg.setData(bundle);
            msg.sendToTarget();
        }
        // Cancelling the timer stops the periodic requests, and clearing the UI handler stops
        // replies from reaching this destroyed page.
        mTimer.cancel();
        userInfo.setmCurrentUiHandler(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                userInfo.popStackedPage(getActivity(),getFragmentManager());
                break;
            case R.id.tv_dialog_btn:
                dialog.cancel();
                break;
            case R.id.tv_create_f2f:
                dialog.show();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 4082 with Code 2023 is acted on; every other message is ignored, and false
        // is returned in all cases.
        if(msg.what == 4082){
            Bundle respond = msg.getData();
            if(respond.getInt("Code")==2023){
                // Each bundle in Face2FaceUserList becomes one UserListBean, and the top-level
                // GalleryId is stored so the next timer run sends it.
                Bundle[] list = (Bundle[]) respond.getParcelableArray("Face2FaceUserList");
                galleryID = respond.getLong("GalleryId");
                userList.clear();
                for (Bundle bundle : list) {
                    UserListBean bean = new UserListBean();
                    bean.userId = bundle.getLong("UserId");
                    bean.f2fAddTime = bundle.getLong("Face2FaceAddTime");
                    bean.nickname = bundle.getString("Nickname");
                    bean.avator = bundle.getString("Avator");
                    bean.addTime = bundle.getLong("AddTime");
                    bean.galleryID = bundle.getLong("GalleryId");
                    userList.add(bean);
                }
                // Sorts in ascending order of f2fAddTime. For example, beans with 1000 and 1500
                // give 1000 - 1500 = -500, so the 1000 entry comes first.
                Collections.sort(userList, new Comparator<UserListBean>() {
                    @Override
                    public int compare(UserListBean lhs, UserListBean rhs) {
                        return (int) (lhs.f2fAddTime - rhs.f2fAddTime);
                    }
                });
                adapter.notifyDataSetChanged();
                llConnecting.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        // Acts only when the text is exactly four characters long, for example when the fourth
        // digit is typed.
        if(text.length() == 4){
            Bundle bundle = new Bundle();
            bundle.putDouble("Latitude",userInfo.getLatitude());
            bundle.putDouble("Longitude",userInfo.getLongitude());
            if (bundle != null) {
                createdFace2Face = true;
                // The entered code is shown in stvPwd and the input page is hidden before the
                // first request is sent.
                stvPwd.setText(edDigit.getText().toString());
                llPwdPage.setVisibility(View.GONE);
                bundle.putString("SyncCode", edDigit.getText().toString());
                bundle.putInt("Protocol Version", 2);
                bundle.putString("joopic_cmd", "v2/joopic/galleries/creator/face2face");
                Message msg = userInfo.getmClientHandler().obtainMessage();
                msg.setData(bundle);
                msg.sendToTarget();

                // Runs on the timer thread. It sends the code entered here and re-reads galleryID
                // on each run, so the reply's gallery id is picked up.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        Bundle bundle = new Bundle();
                        bundle.putDouble("Latitude",userInfo.getLatitude());
                        bundle.putDouble("Longitude",userInfo.getLongitude());
                        bundle.putString("SyncCode", text);
                        bundle.putInt("Protocol Version", 2);
                        bundle.putLong("GalleryId",galleryID);
                        bundle.putBoolean("WithGallery",true);
                        bundle.putString("joopic_cmd", "v2/joopic/galleries/creator/face2face");
                        Message msg = userInfo.getmClientHandler().obtainMessage();
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                };

                // The first run has no delay, so a second request follows right after the first
                // one, carrying WithGallery true and the galleryID known so far (0 if no reply has
                // come yet). Further requests then follow every 3000 ms.
                mTimer.schedule(timerTask,0,3000);
                InputUtils.HideKeyboard(edDigit);
            }else {
                ToastUtil.longToast("获取地址信息失败，请打开位置服务功能后重试！");
            }

        }
    }
}
