/*
 * Shows the user's own profile page and lets the user edit it: the nickname, phone, email and
 * gender come from the shared UserInfoManager singleton, and the avatar and home background come
 * from fixed files in the temporary album directory. Edits and uploads are not performed here.
 * Each one becomes a Bundle tagged with "joopic_cmd" that is sent to the client handler obtained
 * from UserInfoManager. Replies come back through mhandler, which initData registers with the
 * manager, and handleMessage reacts to them by stopping the refresh spinner or redrawing. Images
 * are chosen through a popup that starts either PicEditActivity or SelectPicActivity, and the
 * edited bitmap is saved, shown and uploaded in onActivityResult.
 */
package com.selvetro.joopic.UI.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.PicEditActivity;
import com.selvetro.joopic.ui.activity.SelectPicActivity;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * One object serves as the click listener for the page, the popup and the edit dialog, as the
 * message callback for mhandler, and as the pull-to-refresh listener.
 */
public class MeInfoFragment extends Fragment implements View.OnClickListener,Handler.Callback,SwipeRefreshLayout.OnRefreshListener{
	private ImageLoader imageLoader;
	/**
	 * Built once in initView from its own layout; shown when the avatar or the background is
	 * tapped, and dismissed by cancel or after an activity is launched.
	 */
	private PopupWindow pickPicPop;
	private TextView tvDlgTakePic;
	private TextView tvDlgPickJoopic;
	private TextView tvDlgPickSystem;
	private TextView tvCancel;
	/**
	 * Replaced by a new Dialog on every initDialog call; its two buttons are handled in onClick by
	 * view id.
	 */
	private Dialog dialog;
	private TextView tvTitle;
	private TextView tvTitleRight;
	private TextView tvGender;
	private TextView tvPhoneNumber;
	private TextView tvNickname;
	private TextView tvEmail;
	/**
	 * Input box of the most recently built dialog; the right-button case in onClick reads it.
	 */
	private EditText edDlg;
	private RelativeLayout rlSetting;
	private RelativeLayout rlGender;
	private RelativeLayout rlPhoneCheck;
	private RelativeLayout rlEmailCheck;
	private ImageView ivPhone;
	private ImageView ivEmail;
	private CircleImageView ivHeadShot;
    private ImageView ivHomeBg;
    /**
     * View id of the image tapped last (avatar or background); it picks the target file, crop
     * ratio and upload command both when launching a picker and in onActivityResult. It stays 0
     * until the first tap, and 0 matches no case in onActivityResult.
     */
    private int selectId;
    /**
     * 0 means the nickname dialog and 1 the email dialog; set by initDialog and read when the
     * right button is pressed.
     */
    private int dlgIndex;
    private SwipeRefreshLayout srlSwipeContainer;
    /**
     * Every picker launch uses this one code, so onActivityResult relies on selectId, not on the
     * request code, to tell the cases apart.
     */
    public static final int REQUEST_CODE = 4083;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
	private MyLogger log = MyLogger.getLogger("MeInfoFragment");
    /**
     * Created in initView on the looper of the thread that builds the view, so every message it
     * receives runs handleMessage on that thread.
     */
    private Handler mhandler;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The order matters: initView creates the views and mhandler that initData uses, and the
		// popup views that initListener wires up.
		View view = inflater.inflate(R.layout.me_info_fragment_layout, container, false);
		initView(view);
		initData();
		initListener();
        return view;
    }

	/**
	 * The phone and email rows are left out here; initData attaches their listeners only while
	 * they are unverified.
	 */
	private void initListener() {
		rlGender.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		tvNickname.setOnClickListener(this);
		ivHeadShot.setOnClickListener(this);
        ivHomeBg.setOnClickListener(this);
        tvDlgPickJoopic.setOnClickListener(this);
        tvDlgPickSystem.setOnClickListener(this);
        tvDlgTakePic.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
	}

	/**
	 * Also runs again from handleMessage on code 4081, which re-reads every profile field and
	 * registers the handler again as tab page 3 and as the current UI handler.
	 */
	private void initData() {
		imageLoader = ImageLoader.getInstance();
        userInfo.setmTabPageHandler(3,mhandler);
        userInfo.setmCurrentUiHandler(mhandler);
		srlSwipeContainer.setColorSchemeResources(
				android.R.color.holo_blue_light,android.R.color.holo_red_light,
				android.R.color.holo_orange_light,android.R.color.holo_green_light);
		// Moves the refresh container down by 200 pixels.
		srlSwipeContainer.offsetTopAndBottom(200);
		srlSwipeContainer.setOnRefreshListener(this);

        tvTitle.setText("我");
        tvTitleRight.setText(" "); // nothing text
        tvPhoneNumber.setText(userInfo.getmPhoneNumber());
        tvNickname.setText(userInfo.getmUserNickname());
		tvEmail.setText(userInfo.getmEmail());
		// Only a flag equal to 1 counts as verified. Any other value shows the placeholder text
		// and makes the row clickable; for email, the click opens dialog index 1.
		if(userInfo.getmPhoneVerify() != 1){
			tvPhoneNumber.setText("未设置");
			rlPhoneCheck.setOnClickListener(this);
		}
		else {
			tvPhoneNumber.setText(userInfo.getmPhoneNumber());
			ivPhone.setImageResource(R.drawable.me_checked);
		}
		if(userInfo.getmEmailVerify() != 1) {
			tvEmail.setText("未设置");
			rlEmailCheck.setOnClickListener(this);
		}
		else {
			tvEmail.setText(userInfo.getmEmail());
			ivEmail.setImageResource(R.drawable.me_checked);
		}


		// The avatar border is drawn only when a saved avatar file exists; otherwise the layout's
		// default image is shown without the border.
		if(new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg").exists()) {
			ivHeadShot.setBorderWidth((int) ResourceUtil.dp2px(3));
			imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"head.jpg"),ivHeadShot, ImageOptionsUtil.optNoCache);
		}
		if(new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg").exists()) {
			imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"home_bg.jpg"),ivHomeBg, ImageOptionsUtil.optNoCache);
		}
	}


	@SuppressLint("InflateParams")
	public void initView(View view){
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(backListener);
		
		ivHeadShot = (CircleImageView)view.findViewById(R.id.iv_head_shot);
		ivHomeBg = (ImageView)view.findViewById(R.id.iv_home_bg);
		ivPhone = ((ImageView)view.findViewById(R.id.iv_phone_number));
		ivEmail = ((ImageView)view.findViewById(R.id.iv_email));
		rlPhoneCheck = (RelativeLayout)view.findViewById(R.id.rl_phone_check);
		rlEmailCheck = (RelativeLayout)view.findViewById(R.id.rl_email_check);
		rlGender = (RelativeLayout)view.findViewById(R.id.rl_gender_set);
		rlSetting = (RelativeLayout)view.findViewById(R.id.rl_setting);
		tvTitle = (TextView)view.findViewById(R.id.tv_title);
		tvTitleRight = (TextView)view.findViewById(R.id.tv_title_right);
		tvGender = (TextView)view.findViewById(R.id.tv_gender);
		tvPhoneNumber = (TextView)view.findViewById(R.id.tv_phone_number);
		tvNickname = (TextView)view.findViewById(R.id.tv_nickname);
		tvEmail = (TextView)view.findViewById(R.id.tv_email_addr);
		srlSwipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.srl_swipe_container);
		// The Handler is given this fragment as its Callback, so all messages sent to it are
		// dispatched to handleMessage.
		mhandler = new Handler(Looper.myLooper(),this);
		view.findViewById(R.id.iv_title_bar_left_arraw).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.sv_content).setOverScrollMode(View.OVER_SCROLL_NEVER);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.me_info_upload_pic_dialog, null);	
		tvDlgTakePic = (TextView)contentView.findViewById(R.id.tv_take_pic);
		tvDlgPickJoopic = (TextView)contentView.findViewById(R.id.tv_album_joopic);
		tvDlgPickSystem = (TextView)contentView.findViewById(R.id.tv_album_system);
		tvCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
		pickPicPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pickPicPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
        pickPicPop.setAnimationStyle(R.style.popwin_anim_style);
		pickPicPop.setTouchable(true);
		pickPicPop.setFocusable(true);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
    }

	@Override
	public void onResume() {
		super.onResume();
		switch(userInfo.getmUserGender()) {
			case 0:
				tvGender.setText("保密");
				break;
			case 1: // man
				tvGender.setText("男");
				break;
			case 2:
				tvGender.setText("女");
				break;
			default:
				break;
		}

		if(new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg").exists()) {
			ivHeadShot.setBorderWidth((int) ResourceUtil.dp2px(3));
			imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"head.jpg"),ivHeadShot, ImageOptionsUtil.optNoCache);
		}
		if(new File(ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg").exists()) {
			imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"home_bg.jpg"),ivHomeBg, ImageOptionsUtil.optNoCache);
		}
        // The tab host is shown only when tab index 3 is current, the same index this page
        // registers its handler under.
        if(userInfo.getmCurrentTabIndex() == 3)
	        BaseFragmentNoTab.showTabHost(getActivity());

	}
	
	
	/**
	 * Index 0 builds the nickname editor with a 20-character limit, and index 1 builds the email
	 * editor with email input type and a 256-character limit. Any other index shows the dialog
	 * with the layout's default texts. The dialog cannot be closed by touching outside, so it
	 * closes only through its buttons.
	 */
	public void initDialog(int index){
		dialog = new Dialog(getActivity(),R.style.Theme_Transparent);
		dialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(getActivity(), R.layout.me_edit_dialog, null);
		TextView tvDlgTitle = (TextView)view.findViewById(R.id.tv_title);
		TextView tvDlgMessage = (TextView)view.findViewById(R.id.tv_dlg_msg);
		edDlg = (EditText)view.findViewById(R.id.ed_dlg);
		TextView tvLButton = (TextView)view.findViewById(R.id.tv_left_button);
		TextView tvRButton = (TextView)view.findViewById(R.id.tv_right_button);

		dlgIndex = index;

        InputFilter[] filters;
        switch (dlgIndex){
            case 0:
	            tvDlgMessage.setText("设置后，其他人将看到您的昵称");
	            tvDlgTitle.setText("设置昵称");
	            edDlg.setHint("在此输入昵称");

                // When the stored nickname equals the dialog title text (ignoring case), the box
                // starts empty, so that text is not offered as a nickname to save.
                if(!("设置昵称".equalsIgnoreCase(userInfo.getmUserNickname())))
	                edDlg.setText(userInfo.getmUserNickname());
                else
	                edDlg.setText("");

                filters = new InputFilter[1];
                // LengthFilter cuts off typed or pasted text beyond 20 characters.
                filters[0] = new InputFilter.LengthFilter(20);
                edDlg.setFilters(filters);

	            tvLButton.setText("取消");
	            tvRButton.setText("保存");
	            
                break; // 修改昵称

            case 1: // 绑定邮箱
	            edDlg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	            tvDlgMessage.setText("绑定验证后，可用于找回密码");
	            tvDlgTitle.setText("邮箱绑定");
	            edDlg.setHint("在此输入邮箱地址");

                filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(256);
                edDlg.setFilters(filters);

	            tvLButton.setText("取消");
	            tvRButton.setText("发送");

                break;

            default:
	            break;
        }
		
		tvLButton.setOnClickListener(this);
		tvRButton.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_cancel:
			pickPicPop.dismiss();
			break;

		case R.id.rl_email_check:
			initDialog(1);
			break;

		case R.id.tv_left_button:
			dialog.dismiss();
			break;
		// The message is obtained before validation. On an invalid email, the break leaves the
		// switch, so the message is never sent and the dialog stays open for correction.
		case R.id.tv_right_button:
			Bundle data = new Bundle();
			Message msg = userInfo.getmClientHandler().obtainMessage();

			// The nickname is sent as a "put" with Select 1, and the label updates right away
			// without waiting for any reply; onRefresh sends a "get" with Select 2.
			if(dlgIndex == 0){
				data.putString("SelvetroToken",userInfo.getmSelvetroToken());
				data.putString("Action", "put");
				data.putInt("Select",1);
				data.putString("Nickname", edDlg.getText().toString());
				data.putString("joopic_cmd", "users/profile");
				tvNickname.setText(edDlg.getText().toString());

			}
			else if(dlgIndex == 1){
				String email = edDlg.getText().toString();
				if(!(UserInfoManager.validateEmail(email))) {
					ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_android_string_notice_email_error));
					break;
				}
				data.putString("RegType",userInfo.getmRegType());
				data.putString("LoginId",userInfo.getmLoginId());
				data.putString("Email",email);
				data.putString("joopic_cmd", "email");
			}

			msg.setData(data);
			msg.sendToTarget();

			dialog.cancel();
            break;

        // Both image taps show the same popup anchored at the bottom; only selectId records which
        // image the result is meant for.
        case R.id.iv_home_bg:
            selectId = R.id.iv_home_bg;
            pickPicPop.showAtLocation(ivHeadShot, Gravity.BOTTOM, 0, 0);
        	break;
            
        case R.id.iv_head_shot:
        	selectId = R.id.iv_head_shot;
        	pickPicPop.showAtLocation(ivHeadShot, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.tv_nickname:
			initDialog(0);
			break;

		case R.id.rl_gender_set:
            userInfo.nextStackedPage(getFragmentManager(),new MeGenderSetFragment());
			break;

		case R.id.rl_setting:
            userInfo.nextStackedPage(getFragmentManager(),new MeSettingFragment());
            break;

        // The background request asks for ratio 0.5625 and an 800x400 output at home_bg.jpg. The
        // avatar request asks for ratio 1.0 and a 300x300 output at head.jpg.
        case R.id.tv_take_pic:
            Intent intent = new Intent(getActivity(),PicEditActivity.class);
            if(selectId == R.id.iv_home_bg) {
	            log.e("select generate home bg");
                intent.putExtra("without_tab", true);
                intent.putExtra("with_init_ratio", true);
                intent.putExtra("init_ratio",0.5625);
	            intent.putExtra("photo_path",ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                intent.putExtra("photo_width",800);
                intent.putExtra("photo_height",400);
            }
            else{
                log.e("select generate head shot");
                intent.putExtra("without_tab", true);
                intent.putExtra("with_init_ratio", true);
                intent.putExtra("init_ratio",1.0);
                intent.putExtra("photo_path",ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                intent.putExtra("photo_width",300);
                intent.putExtra("photo_height",300);
            }
            intent.putExtra("camera_pic",true);

			startActivityForResult(intent, REQUEST_CODE);
            pickPicPop.dismiss();
            break;

        // The "imageHead" extra is added only for the avatar, so the background pick is launched
        // without it.
        case R.id.tv_album_joopic:
            PhotoBucket joopicBucket = initJoopicBucket();
            Intent intentJoopic = new Intent(getActivity(),SelectPicActivity.class);
            intentJoopic.putExtra("image list", joopicBucket);
            intentJoopic.putExtra("title","玖拍相册");
            if(selectId == R.id.iv_head_shot)
                intentJoopic.putExtra("imageHead",true);
			startActivityForResult(intentJoopic, REQUEST_CODE);
            pickPicPop.dismiss();
            break;
            
        case R.id.tv_album_system:
        	// Builds the bucket synchronously on this thread by scanning MediaStore before the
        	// activity starts.
        	PhotoBucket mBucket = initSysBucket();
            Intent intent2 = new Intent(getActivity(),SelectPicActivity.class);
            intent2.putExtra("title","系统相册");
            intent2.putExtra("image list", mBucket);
            if(selectId == R.id.iv_head_shot)
                intent2.putExtra("imageHead",true);
            startActivityForResult(intent2, REQUEST_CODE);
            pickPicPop.dismiss();
            break;
        default:
            break;

		}
	}


    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 255) {
            srlSwipeContainer.setRefreshing(false);
            ivHeadShot.setBorderWidth((int) ResourceUtil.dp2px(3));
            imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"head.jpg"),ivHeadShot, ImageOptionsUtil.optNoCache);
            imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"home_bg.jpg"),ivHomeBg, ImageOptionsUtil.optNoCache);
        }

        if(msg.what == 4080) {
            srlSwipeContainer.setRefreshing(false);
        }

        if(msg.what == 4081) {
            // Re-reads the manager's fields, which a refresh reply is expected to have updated
            // before sending this code.
            initData();
            srlSwipeContainer.setRefreshing(false);
        }
        if(msg.what == 4082) {
            log.e("upload finished!!!!");
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
                switch(selectId){
                    case R.id.iv_home_bg:
                        Bitmap bitmapHome  = PicEditActivity.getResultPicture();
                        try {
                            ImageUtil.saveBitmapToFile(bitmapHome, ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                            imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"home_bg.jpg"),ivHomeBg, ImageOptionsUtil.optNoCache);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }

                        Bundle bundle = new Bundle();
                        Message msg = userInfo.getmClientHandler().obtainMessage();
                        bundle.putString("SelvetroToken",userInfo.getmSelvetroToken());
                        bundle.putString("FileType", "jpg");
                        bundle.putString("HomepageBgFile", ImageUtil.JOOPIC_ALBUM_DIR_TMP + "home_bg.jpg");
                        bundle.putString("joopic_cmd","users/homepagebg");
                        msg.setData(bundle);
                        msg.sendToTarget();
                        break;

                    case R.id.iv_head_shot:
                        Bitmap bitmapHead  = PicEditActivity.getResultPicture();
                        try {
                            ivHeadShot.setBorderWidth((int) ResourceUtil.dp2px(3));
                            ImageUtil.saveBitmapToFile(bitmapHead,ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                            imageLoader.displayImage(("file://"+ ImageUtil.JOOPIC_ALBUM_DIR_TMP+"head.jpg"),ivHeadShot, ImageOptionsUtil.optNoCache);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        // The decoded bitmap is also set directly on the view after the display
                        // call that loads from the file.
                        ivHeadShot.setImageBitmap(bitmapHead);

                        Bundle bundle1 = new Bundle();
                        Message msg1 = userInfo.getmClientHandler().obtainMessage();
                        bundle1.putString("SelvetroToken",userInfo.getmSelvetroToken());
                        bundle1.putString("FileType", "jpg");
                        bundle1.putString("AvatorFile", ImageUtil.JOOPIC_ALBUM_DIR_TMP + "head.jpg");
                        bundle1.putString("joopic_cmd","users/avator");
                        msg1.setData(bundle1);
                        msg1.sendToTarget();
                        break;

                    default:
                        break;
                }
        }

    }
    

	@Override
	public void onRefresh() {
		Bundle data = new Bundle();
		Message msg = userInfo.getmClientHandler().obtainMessage();
		data.putString("SelvetroToken",userInfo.getmSelvetroToken());
		data.putString("Action", "get");
		data.putInt("Select", 2);
		data.putString("joopic_cmd", "users/profile");
		msg.setData(data);
		msg.sendToTarget();
	}


    /**
     * A back-key press finishes the whole host activity, not just this fragment. The check on
     * ACTION_DOWN alone stops the matching ACTION_UP from finishing it a second time.
     */
    private class MeOnKeyListener implements View.OnKeyListener {

	@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			boolean handle = false;
			
			if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                getActivity().finish();
				handle = true;				
			}
			
			return handle;
		}
    }  

    /**
     * Initialised when the fragment is constructed, so it already exists when initView attaches
     * it.
     */
    private View.OnKeyListener backListener = new MeOnKeyListener();


    /**
     * Rows come sorted by modification date, newest first, with all columns; only the DATA path
     * column is read. Paths whose file no longer exists, or that contain "/Joopic_album/", are
     * skipped. The image id is the text after the last '/', for example "/sdcard/DCIM/a.jpg" gives
     * "a.jpg". A null or empty cursor yields an empty bucket, and the cursor is closed in both
     * cases.
     */
    private PhotoBucket initSysBucket() {
        PhotoBucket bucket = new PhotoBucket();
        bucket.bucketName = "import bucket";

        Cursor cur = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_MODIFIED+" desc");

        if (cur != null && cur.moveToFirst()) {
            int photoPathIndex = cur
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                String path = cur.getString(photoPathIndex);
                File file = new File(path);
                if(file.exists() && (!file.getAbsolutePath().contains("/Joopic_album/"))) {
	                PhotoItem imageItem = new PhotoItem();
	                imageItem.setImageId(path.substring(path.lastIndexOf('/')+1));
	                imageItem.setImagePath(path);
	                bucket.addItem(imageItem);
                }
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return bucket;
    }

    /**
     * ImageUtil fills the bucket's imageList in place; the bucket name matches the system
     * bucket's.
     */
    private PhotoBucket initJoopicBucket() {
        PhotoBucket bucket = new PhotoBucket();
        bucket.bucketName = "import bucket";

	    ImageUtil.getSelvetroAlbumAllPics(bucket.imageList);
        return bucket;
    }
}
