/*
 * Shows the photo albums in a drag-sortable list, opens the page that fits each album's type,
 * creates albums, and scans newly added system photos for QR codes that point at shared albums.
 * The presenter builds the list and calls updateAlbumsList; the adapter and the drag controller
 * render it, and drop and dragListViewEndDrag write the new order back through PhotoManager. The
 * QR scan runs from checkAlbumQrcodeFromSystemPic through a background task, then
 * doGetGalleryProfile, the mHandler reply and a confirm dialog that starts JoinShareAlbumActivity.
 * The static isNewAlbum flag and the result_id field carry that scan's state between these steps
 * and threads.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.DragListViewDelegate;
import com.selvetro.joopic.presenter.IAlbumsPresenter;
import com.selvetro.joopic.presenter.impl.AlbumsPresenter;
import com.selvetro.joopic.ui.activity.AlbumImportActivity;
import com.selvetro.joopic.ui.activity.JoinShareAlbumActivity;
import com.selvetro.joopic.ui.activity.ScanActivity;
import com.selvetro.joopic.ui.adapter.AlbumsDslvdapter;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.bean.CloudEventBusBean;
import com.selvetro.joopic.ui.bean.PhotoBucketTotal;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.view.IAlbumsView;
import com.selvetro.joopic.ui.widget.AlbumsDslvController;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AlbumsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, IAlbumsView, DragListViewDelegate, DragSortListView.DropListener, MainActivity.OnTabChangeListener {
    /**
     * Drag is off until the title-bar edit button turns it on, and only custom albums may move.
     */
    private DragSortListView listView;
    private AlbumsDslvdapter adapter;
    private IAlbumsPresenter presenter;
    private ImageView ivLeftButton;
    private TextView tvTitle, tvTitleRight;
    private LinearLayout llImportPage;
    /**
     * dialog is the new-album input and pwdDialog the password prompt; each is rebuilt on every
     * open.
     */
    private Dialog dialog, pwdDialog;

    /**
     * Shared by both dialogs, so it holds whichever dialog's field was inflated last; the
     * create-album click reads it.
     */
    private EditText edDlg;
    private AlbumsDslvController controller;
    /**
     * The encrypted album whose password is being asked for; the password watcher reads it once
     * six characters are typed.
     */
    private AlbumBean clickedBean;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private MyLogger log = MyLogger.getLogger(AlbumsFragment.class.getSimpleName());
    /**
     * Request code that marks the JoinShareAlbumActivity result in onActivityResult.
     */
    private final int REQUEST_JOIN_SHARE_ALBUM = 65530;
    /**
     * onActivityResult runs before onResume, so this suppresses the QR scan in the onResume that
     * follows a return from the join page; onResume then clears it.
     */
    private boolean isResultFromJoinShareAlbumActivity = false;
    /**
     * Static gate for the QR scan: cleared when a scan starts and set again when nothing is found
     * or when the join dialog is answered, so a second scan cannot start while one is in progress.
     */
    public static boolean isNewAlbum = true;
    /**
     * Gallery id found by the last scan, or 0; written on the background thread and read on the
     * main thread by onPostExecute and the confirm button.
     */
    private long result_id = 0;

    /**
     * Registers for EventBus and tab changes here; onDestroy undoes both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Activity activity = MainActivity.getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setOnTabChangeListener(this);
        } else {
            Log.d("msg", "===================AlbumsFragment.onCreate...: this MainActivity is null please chek it");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated fresh on every call and all widget fields are rebound in initView.
        View view = inflater.inflate(R.layout.album_albums_fragment_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * The presenter is created before the adapter because the adapter is built over
     * presenter.getList(), the same list that drop later reorders in place.
     */
    private void initView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        listView = (DragSortListView) view.findViewById(R.id.drag_list);
        llImportPage = (LinearLayout) view.findViewById(R.id.ll_import_page);
        ivLeftButton = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        presenter = new AlbumsPresenter(this);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_albums));
        tvTitleRight.setVisibility(View.GONE);
        tvTitleRight.setOnClickListener(this);
        ivLeftButton.setOnClickListener(this);
        ivLeftButton.setImageResource(R.drawable.selector_add);
        view.findViewById(R.id.tv_page_import_pictures).setOnClickListener(this);
        adapter = new AlbumsDslvdapter(this.getActivity(), listView, presenter.getList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The controller is both the float-view manager and the touch listener, so it alone
        // decides how a dragged row is drawn and which touches start a drag.
        controller = new AlbumsDslvController(listView, adapter);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDragEnabled(false);
        listView.setDropListener(this);
        // Loading starts only after the adapter is attached, so the presenter's updateAlbumsList
        // callback has an adapter to notify.
        presenter.init(this.getActivity());

        // Fetches the cloud bucket totals off the main thread and stores them in the static
        // AlbumCloudFragment.bucketTotal, where the cloud page can read them later.
        new Thread(){
            @Override
            public void run() {
                super.run();
                PhotoBucketTotal cloudTotalBucket = PhotoManager.getCloudTotalBucket();
                AlbumCloudFragment.bucketTotal = cloudTotalBucket;
            }
        }.start();

    }

    /**
     * Receives the replies to the command sent by doGetGalleryProfile, which installs this handler
     * as the current UI handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b;
            b = msg.getData();

            switch (msg.what) {

                case 1032:                    //  获取是否存在
                    // Only this result code opens the join dialog; any other code just re-arms the
                    // scan gate so a later resume can scan again.
                    if (b.getInt("Code") == 2028) {
                        // 指定的相册不存在
                        String name = b.getString("GalleryName");
                        // The dialog cannot be dismissed by back or an outside touch, so one of
                        // its two buttons always runs and resets isNewAlbum.
                        new MDialogBuilder()
                                .setSubTitleVisible(false)
                                .setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_system_new_album_title),
                                        TextUtils.isEmpty(name) ? ResourceUtil.getString(R.string.joopic_string_common_unnamed_album) : name))
                                .setBtnType(4)
                                .setBtnLeftColor(getResources().getColor(R.color.joopic_color_dialog_text_blue))
                                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isNewAlbum = true;
                                    }
                                })
                                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isNewAlbum = true;
                                        // result_id is still the id found by the scan that led to
                                        // this dialog; 0 means no gallery is left to join.
                                        if (result_id != 0) {
                                            Intent intent = new Intent(getActivity(), JoinShareAlbumActivity.class);
                                            intent.putExtra("galleryId", result_id);
                                            startActivityForResult(intent, REQUEST_JOIN_SHARE_ALBUM);
                                        } else {
                                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_not_found));
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .build(getContext())
                                .show();
                    } else {
                        isNewAlbum = true;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Routes the reply to this fragment by setting mHandler as the current UI handler before the
     * command goes out, then posts a Bundle with protocol version 2, the command path and the
     * gallery id to the client handler.
     */
    private void doGetGalleryProfile(long galleryId) {
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        /* send command */
        Bundle b = new Bundle();
        b.putInt("Protocol Version", 2);
        b.putString("joopic_cmd", "v2/joopic/galleries/{galleryId}/profile");
        b.putLong("GalleryId", galleryId);

        Message msg = UserInfoManager.getmUserInfo().getmClientHandler().obtainMessage();
        msg.setData(b);
        msg.sendToTarget();
    }

    /**
     * Each resume may start a QR scan; the scan itself checks the tab index, the gate and the
     * return flag.
     */
    @Override
    public void onResume() {
        MyLog.i("ljp","  AlbumsFragment  on resume!!!!!"+isNewAlbum);
        super.onResume();
        checkAlbumQrcodeFromSystemPic();
        isResultFromJoinShareAlbumActivity = false;
        // On tab 0 the tab host is shown again.
        if (userInfo.getmCurrentTabIndex() == 0) {
            BaseFragmentNoTab.showTabHost(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.i("ljp", "  AlbumsFragment  on resume!!!!!" + isNewAlbum);
    }

    /**
     * Always hides the import page and shows the edit and add buttons.
     */
    @Override
    public void showImportPage(boolean flag) {
        int showImportPage = View.GONE;
        llImportPage.setVisibility(showImportPage);
        tvTitleRight.setEnabled(true);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivLeftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Divider positions come from the system-album count; with 5 system albums and 8 rows the
     * adapter divider is 3 and the controller range is 4 to 7.
     */
    @Override
    public void updateAlbumsList() {
        adapter.setDivPosition(presenter.getSystemAlbumCnt() - 2);
        controller.setmDivPos(presenter.getSystemAlbumCnt() - 1, presenter.getList().size() - 1);
        adapter.notifyDataSetChanged();
        /* 如果不存在自定义相册，编辑按钮不可用 */
        boolean isExistCustomAlbum = false;
        // The edit button is enabled only when at least one row is a custom album, since only
        // custom rows can be dragged.
        for (AlbumBean bean : presenter.getList()) {
            if (bean.getAlbumType() == AlbumBean.ALBUM_CUSTOM) {
                isExistCustomAlbum = true;
                break;
            }
        }
        if (isExistCustomAlbum) {
            tvTitleRight.setEnabled(true);
        } else {
            tvTitleRight.setEnabled(false);
        }
    }

    /**
     * Row 0 always opens the all-photos page and the last row always opens the deleted-items page,
     * whatever their type; other rows are matched in order by cloud, video, publish, encrypted,
     * recently added, and otherwise treated as custom albums.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            userInfo.nextStackedPage(getFragmentManager(), new AlbumTotalFragment());
        } else {
            AlbumBean bean = presenter.getList().get(position);
            // With 6 rows, position 5 is the last row and opens the delete page with the photo
            // list fetched by getSelvetroAlbumPhotos(3).
            if (presenter.getList().size() - 1 == position) {
                Fragment fragment = new AlbumDeleteFragment();
                bean.setImageList(PhotoManager.getSelvetroAlbumPhotos(3));
                // The target pages take their album through static setters, so the bean must be
                // set before the page is pushed.
                AlbumDeleteFragment.setBean(bean);
                userInfo.nextStackedPage(getFragmentManager(), fragment);
            } else {
                if (bean.getAlbumType() == AlbumBean.ALBUM_CLOUD) {
                    AlbumCloudFragment albumTotalFragment = new AlbumCloudFragment();
                    // The cloud page gets a new bean carrying only the cloud type, not the clicked
                    // row.
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setSystemAlbumType(AlbumBean.ALBUM_CLOUD);
                    albumTotalFragment.setData(albumBean, ResourceUtil.getString(R.string.joopic_string_my_cloud_storage));
                    userInfo.nextStackedPage(getFragmentManager(), albumTotalFragment);

                } else if (bean.getAlbumType() == AlbumBean.ALBUM_VIDEO) {
                    Fragment fragment = new AlbumVideoListFragment();
                    bean.setImageList(PhotoManager.getSelvetroAlbumVideos());
                    AlbumVideoListFragment.setBean(bean);
                    userInfo.nextStackedPage(getFragmentManager(), fragment);
                } else if (bean.getAlbumType() == AlbumBean.ALBUM_PUBLISH) {
                    // The publish page receives a ShareAlbumBean built from the clicked row's
                    // count, id and name plus the published photo list.
                    ShareAlbumBean albumBean = new ShareAlbumBean();
                    albumBean.setImageList(PhotoManager.getSelvetroAlbumPublishPhotoList());
                    albumBean.setCnt(bean.getCnt());
                    albumBean.setSystemAlbumType(6);
                    albumBean.setAlbumID(bean.getAlbumID());
                    albumBean.setAlbumName(bean.getAlbumName());
                    // ShareAlbumPagerActivity looks the viewer up among the members when a post opens.
                    albumBean.setMemberList(new ArrayList<>());

                    ShareAlbumCommonFragment fragment = new ShareAlbumCommonFragment();
                    fragment.setShareAlbumBean(albumBean);
                    userInfo.nextStackedPage(getFragmentManager(), fragment);

                } else if (bean.isEncrypted()) {
                    clickedBean = bean;
                    initPwdDialog();
                } else {
                    Fragment fragment = null;
                    if (bean.getAlbumType() == AlbumBean.ALBUM_RECENTLY) {
                        fragment = new AlbumCommonFragment();
                        AlbumCommonFragment.setBean(bean);
                        bean.setImageList(PhotoManager.getSelvetroAlbumPhotos(1));
                    } else {
                        bean.setImageList(PhotoManager.getCustomAlbumPhotos(bean.getAlbumID()));
                        fragment = new AlbumTotalFragment();
                        ((AlbumTotalFragment) fragment).setData(bean, false, bean.getAlbumName());
                    }
                    userInfo.nextStackedPage(getFragmentManager(), fragment);
                }
            }
        }
    }

    /**
     * Builds and shows the new-album dialog: full width at the top, names capped at 128
     * characters, and the keyboard opened at once. Its create and cancel views go to onClick.
     */
    public void initDialog() {
        dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(true);
        // An outside touch cancels the dialog, and this hides the keyboard that initDialog opened.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                InputUtils.TimerHideKeyboard(getActivity().getWindow().peekDecorView());
            }
        });
        View view = View.inflate(getActivity(), R.layout.dialog_new_album, null);
        edDlg = (EditText) view.findViewById(R.id.ed_dlg);
        final TextView tvCreateAlbum = (TextView) view.findViewById(R.id.tv_create_album);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.cancel);
        InputFilter[] filters = {new InputFilter.LengthFilter(128)};
        edDlg.setFilters(filters);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        tvCreateAlbum.setOnClickListener(this);
        edDlg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The create button is enabled only while the field has text, so an empty name
                // cannot be submitted.
                tvCreateAlbum.setEnabled(!TextUtils.isEmpty(s));

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivCancel.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.show();
        InputUtils.KeyBoard(edDlg, "open");
    }

    /**
     * Builds the password prompt for clickedBean; it cannot be cancelled by an outside touch, and
     * only its title-right view closes it without a correct password.
     */
    public void initPwdDialog() {

        pwdDialog = new Dialog(getActivity(), R.style.Theme_Transparent);

        pwdDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.album_pwd_dialog, null);
        edDlg = (EditText) view.findViewById(R.id.ed_digit);
        TextView tvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        view.findViewById(R.id.cancel).setVisibility(View.GONE);
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdDialog.dismiss();
            }
        });
        edDlg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // The password is checked once the input reaches six characters; typing "abc123"
                // compares once, case-insensitively, against the album's password.
                if (string.length() == 6) {
                    if (string.equalsIgnoreCase(clickedBean.getPassword())) {
                        // On a match the dialog closes and the album opens like any custom album;
                        // on a mismatch a toast appears and the dialog stays open.
                        pwdDialog.dismiss();
                        AlbumTotalFragment fragment = new AlbumTotalFragment();
                        clickedBean.setImageList(PhotoManager.getCustomAlbumPhotos(clickedBean.getAlbumID()));
                        fragment.setData(clickedBean, false, clickedBean.getAlbumName());
                        userInfo.nextStackedPage(getFragmentManager(), fragment);
                    } else {
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_password_error));
                    }
                }
            }
        });

        Window win = pwdDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        pwdDialog.setContentView(view);
        pwdDialog.show();
    }

    /**
     * Handles the fragment's title-bar buttons, the import link and the new-album dialog's create
     * and cancel views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // The edit button toggles on the list view's drag state but switches it through
                // the adapter, and hides the add button while editing.
                if (!listView.isDragEnabled()) {
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_done));
                    adapter.setDragEnabled(true);
                    ivLeftButton.setVisibility(View.GONE);
                } else {
                    tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_edit));
                    adapter.setDragEnabled(false);
                    ivLeftButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cancel:
                InputUtils.HideKeyboard(getActivity(), edDlg);
                dialog.dismiss();
                break;
            case R.id.tv_page_import_pictures:
                // The generated PermissionsDispatcher asks for storage access and calls
                // importPictures only once it is granted.
                AlbumsFragmentPermissionsDispatcher.importPicturesWithCheck(this);
                break;
            case R.id.iv_title_bar_left_arraw:
                initDialog();
                break;
            case R.id.tv_create_album:
                String album_name = edDlg.getText().toString();
                // On a non-empty name the presenter adds the album, the edit button is shown and
                // the dialog is closed.
                if (!TextUtils.isEmpty(album_name)) {
                    log.e(album_name);
                    if (album_name.length() == 0) {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_shared_album_rename_album_placeholder));
                    } else {
                        presenter.addAlbum(album_name);
                        tvTitleRight.setVisibility(View.VISIBLE);
                        InputUtils.HideKeyboard(getActivity(), edDlg);
                        dialog.dismiss();
                    }
                }
                break;

        }
    }

    /**
     * Clears the static album bean and sets the source to the system album before starting the
     * import activity, which reads both.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictures() {
        AlbumImportActivity.setAlbumBean(null);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void importPictureJoopic() {
        // Pops the current stacked page before opening the import screen, and passes need_finish
        // as false.
        userInfo.popStackedPage(getActivity(), getFragmentManager());
        AlbumImportActivity.setAlbumBean(null);
        AlbumImportActivity.setImportSource(Macro.ALBUM_SYSTEM);
        Intent intent = new Intent(getActivity(), AlbumImportActivity.class);
        intent.putExtra("need_finish", false);

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which calls the matching annotated
        // method.
        AlbumsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Denial and never-ask-again leave the screen unchanged and show no message.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onRWExternalNeverAskAgain() {
    }

    /**
     * Persists the order of every row between the two positions, inclusive; moving from 5 to 2
     * writes rows 2 to 5. Unlike drop, it leaves each bean's orderIndex as it is.
     */
    @Override
    public void dragListViewEndDrag(ListView listview, int fromPosition, int toPosition) {
        int startPosition = fromPosition < toPosition ? fromPosition : toPosition;
        int endPosition = fromPosition > toPosition ? fromPosition : toPosition;

        for (int i = startPosition; i <= endPosition; i++) {
            PhotoManager.setAlbumOrderIndex(presenter.getList().get(i));
        }
    }

    @Override
    public boolean dragListViewCanMoveRowAtPosition(ListView listview, int position) {
        if (position < 0) {
            return false;
        }
        return presenter.getList().get(position).getAlbumType() == AlbumBean.ALBUM_CUSTOM;
    }

    @Override
    public int dragListViewDragItem(ListView listview, int fromPosition, int toPosition) {
        if ((toPosition >= 0) && (presenter.getList().get(toPosition).getAlbumType() == AlbumBean.ALBUM_CUSTOM)) {
            return toPosition;
        }
        return fromPosition;
    }

    /**
     * Moves the row in the presenter's list and renumbers every row it passed over; from 2 to 5
     * gives rows 2 to 5 order indexes 2, 3, 4 and 5, each persisted. When from equals to, nothing
     * is written.
     */
    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        AlbumBean data = presenter.getList().remove(from);
        presenter.getList().add(to, data);
        int startPosition = from < to ? from : to;
        int endPosition = from > to ? from : to;
        for (int i = startPosition; i <= endPosition; i++) {
            AlbumBean albumBean = presenter.getList().get(i);
            albumBean.setOrderIndex(i);
            PhotoManager.setAlbumOrderIndex(albumBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEventBusBean bean) {
        Log.e("devlog--->", "收到信息");
        if (presenter != null) {
            presenter.init(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Releases the presenter, then removes the tab listener added in onCreate.
        if (null != presenter) presenter.onDestory();

        Activity activity = MainActivity.getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).rmOnTabChangeListener(this);
        }
    }

    @Override
    public void onTabChange(int tabIndex) {
        // Switching to tab 1 tries the QR scan, which runs only if tab 1 is also the current tab
        // index.
        if (tabIndex == 1) {
            checkAlbumQrcodeFromSystemPic();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets the flag that makes the next onResume skip the scan, so returning from the join
        // page does not open the join dialog again.
        if (requestCode == REQUEST_JOIN_SHARE_ALBUM) {
            isResultFromJoinShareAlbumActivity = true;
        }
    }

    /**
     * Runs only when the gate is open, tab 1 is current and the resume is not a return from the
     * join page, and it closes the gate first. The background step decodes a QR code from each new
     * system photo and keeps the first positive gallery id that is not yet in the shared-album
     * table.
     */
    public void checkAlbumQrcodeFromSystemPic() {
        if (isNewAlbum && (UserInfoManager.getmUserInfo().getmCurrentTabIndex() == 1) && !isResultFromJoinShareAlbumActivity) {
            isNewAlbum = false;
            new AsyncTask<Void, Void, Long>() {
                @Override
                protected Long doInBackground(Void... params) {
                    ArrayList<PhotoItem> systemTheNewAlbum = PhotoManager.getSystemTheNewAlbum(getContext());
                    LogUtil.d("lpx", "size" + systemTheNewAlbum.size());
                    result_id = 0;
                    for (PhotoItem item : systemTheNewAlbum) {
                        String photo = item.getPhoto(1);
                        // skip the "file://" prefix of the photo uri
                        String string = QRCodeDecoder.syncDecodeQRCode(photo.substring(7));
                        LogUtil.d("lpx", "string" + string);
                        if (!TextUtils.isEmpty(string)) {
                            // ScanActivity.subStringResult turns the decoded text into a gallery
                            // id.
                            result_id = ScanActivity.subStringResult(string);
                        }
                        LogUtil.d("lpx", "code" + result_id);

                        // An id that is already stored locally, or is not positive, is dropped,
                        // and the loop moves on to the next photo.
                        if (result_id > 0 && !PhotoManager.queryTableShareAlbum(result_id)) {
                            return result_id;
                        }
                        result_id = 0;
                    }
                    return result_id;
                }

                @Override
                protected void onPostExecute(Long aLong) {
                    // The value is read from result_id, which holds the same value as the task's
                    // result; 0 re-opens the gate so a later resume scans again, and any other id
                    // is looked up on the server.
                    if (result_id == 0) {
                        isNewAlbum = true;
                    } else {
                        doGetGalleryProfile(result_id);
                    }
                }
            }.execute();
        }

    }
}
