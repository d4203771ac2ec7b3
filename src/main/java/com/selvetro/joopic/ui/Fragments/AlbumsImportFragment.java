/*
 * Lets the user pick images from the device's media store and copy them into the app album.
 * initView queries MediaStore into a PhotoBucket, shows it in an AlbumItemAdapter grid, and builds
 * a bottom PopupWindow that is shown once the root layout has been measured. Grid taps and the
 * select-all button keep each PhotoItem's selected flag and the selectImages list in step. The
 * import button copies selectImages on a background thread while a WaitingDialog activity shows
 * progress. A Handler registered with UserInfoManager for the life of the view updates the center
 * label and is cleared in onDestroyView.
 */
package com.selvetro.joopic.UI.Fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.adapter.AlbumItemAdapter;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment
 * 导入内部图片
 */
public class AlbumsImportFragment extends BaseFragmentNoTab implements View.OnClickListener,Handler.Callback,ViewTreeObserver.OnGlobalLayoutListener{
    private ImageView ivLeftArrow;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private View contentView;
    /**
     * Owned by this fragment: created in initView, shown on first layout, dismissed in
     * onDestroyView.
     */
    private PopupWindow bottomPopMenu;
    private PhotoBucket photoBucket;
    private GridView gvAlbum;
    private AlbumItemAdapter adapter;
    private TextView tvBottomLeft;
    private TextView tvBottomRight;
    private TextView tvBottomCenter;
    /**
     * Mirrors the items whose selected flag is set; the contains checks before each add keep it
     * free of duplicates.
     */
    private ArrayList<PhotoItem> selectImages = new ArrayList<PhotoItem>();
    private AdapterView.OnItemClickListener itemSelectListener = new ItemSelectListener();
    private View rootlayout;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Created in setListener on the calling thread's looper, so handleMessage runs on that thread.
     */
    private Handler mhandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_common_fragment_layout,container,false);
        initView(rootView);
        setListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared handler so UserInfoManager no longer routes messages to this destroyed
        // view, and dismisses the popup so it does not outlive the view.
        userInfo.setmCurrentUiHandler(null);
        bottomPopMenu.dismiss();
    }

    /**
     * 初始化fragment
     * @param rootView
     */
    @TargetApi(19)
    private void initView(View rootView) {
        // Inflated with no parent because it becomes the popup's content, not part of rootView, so
        // the bottom labels are looked up on it.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.album_import_bottom_tab_layout, null);
        rootlayout = rootView.findViewById(R.id.root_layout);
        gvAlbum = (GridView) rootView.findViewById(R.id.album_item_gridv);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvBottomLeft = (TextView) contentView.findViewById(R.id.tv_bottom_left);
        tvBottomCenter = (TextView) contentView.findViewById(R.id.tv_bottom_center);
        tvBottomRight = (TextView) contentView.findViewById(R.id.tv_bottom_right);
        ivLeftArrow = (ImageView) rootView.findViewById(R.id.iv_title_bar_left_arraw);
        tvTitleRight = (TextView) rootView.findViewById(R.id.tv_title_right);
        gvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tvTitle.setText("相机胶卷");
        tvTitleRight.setText("取消");
        tvBottomLeft.setText("全选");
        tvBottomCenter.setText("选取照片");
        tvBottomRight.setText("导入");
        // The bucket must exist before the adapter, which takes its image list.
        photoBucket = initImportBucket();
        adapter = new AlbumItemAdapter(photoBucket.getImageList(),getActivity());
        // setListener switches select mode back to true; it runs after initView in onCreateView.
        adapter.setSelectMode(false);
        gvAlbum.setAdapter(adapter);
        // The constructor's focusable flag is overridden by setFocusable(false) below, so the
        // popup accepts touches without taking focus.
        bottomPopMenu = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        bottomPopMenu.setTouchable(true);
        bottomPopMenu.setFocusable(false);
        bottomPopMenu.setAnimationStyle(R.style.popwin_anim_style) ;
        // Showing the popup needs rootlayout's height, so it waits for the first global layout.
        rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 初始化导入的bucket
     * @return
     */
    private PhotoBucket initImportBucket(){
        // Reads every external image row, newest modification first, and keeps only files that
        // exist and whose path has no /Joopic_album/ segment. The image id is the file name after
        // the last slash; for example, /sdcard/DCIM/a.jpg gives a.jpg. A null cursor or empty
        // result returns an empty bucket.
        String photoPath="";
        PhotoBucket photoBucket = new PhotoBucket();
        photoBucket.bucketName = "import bucket";
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED+" desc";
        // A null projection asks for all columns; the _ID and DATA indexes are looked up from the
        // result.
        Cursor cur = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, orderBy);
        if (cur != null && cur.moveToFirst()) {
            int photoIDindex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathindex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                cur.getString(photoIDindex);
                photoPath = cur.getString(photoPathindex);
                File file = new File(photoPath);
                if(file.exists() && !file.getAbsolutePath().contains("/Joopic_album/")){
                    PhotoItem imageItem = new PhotoItem();
                    imageItem.setImageId(photoPath.substring(photoPath.lastIndexOf('/')+1));
                    imageItem.setImagePath(photoPath);
                    photoBucket.addItem(imageItem);
                }
            }
            while (cur.moveToNext());

        }
        // The cursor is closed whether or not any rows were read.
        if (cur != null) {
            cur.close();
        }
        return photoBucket;
    }

    /**
     * 设置监听器
     */
    private void setListener(){
        ivLeftArrow.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvBottomLeft.setOnClickListener(this);
        tvBottomRight.setOnClickListener(this);
        // Turns on select mode before the item listener that toggles selections is attached.
        adapter.setSelectMode(true);
        gvAlbum.setOnItemClickListener(itemSelectListener);
        mhandler = new Handler(Looper.myLooper(),this);
        // Published so code outside this fragment can post messages that handleMessage turns into
        // label updates.
        userInfo.setmCurrentUiHandler(mhandler);
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_title_bar_left_arraw:
                // The back arrow and the cancel text both just pop the back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_title_right:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_bottom_left:
                //全选或反全选
                if(photoBucket.getImageList().size() == selectImages.size()){
                    for(PhotoItem item:photoBucket.getImageList()){
                        item.setSelected(false);
                    }
                    selectImages.clear();
                    adapter.notifyDataSetChanged();
                    tvBottomCenter.setText("选取照片");
                    tvBottomLeft.setText("全选");
                }else{
                    for(PhotoItem item:photoBucket.getImageList()){
                       if(!item.isSelected()){
                           item.setSelected(true);
                           if(!selectImages.contains(item)){
                               selectImages.add(item);
                           }
                       }
                    }
                    adapter.notifyDataSetChanged();
                    // The labels change only if the select-all pass selected something.
                    if(selectImages.size() != 0){
                        tvBottomCenter.setText("已选"+selectImages.size()+"张");
                        tvBottomLeft.setText("取消全选");
                    }
                }
                break;
            case R.id.tv_bottom_right:
                //导入
                if(selectImages.size() > 0){
                    Intent intent = new Intent(getActivity(),WaitingDialog.class);
                    // Request code 4095 is what onActivityResult checks for.
                    startActivityForResult(intent,4095);
                    // The worker copies each selected path with saveToJoopic and reports step i of
                    // the total, so 5 images report 1/5 through 5/5. It then closes the dialog and
                    // marks the timeline fragment for refresh.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int i=1;
                            for(PhotoItem item:selectImages){
                                ImageUtil.saveToJoopic(item.getImagePath());
                                WaitingDialog.setProcess(i,selectImages.size());
                                i++;
                            }
                            WaitingDialog.closeWaitingDlg();
                            //咔音册时间轴的列表需要手动刷新一下
                            AlbumTimeLineFragment.setToRefresh();
                            UserInfoManager.getPicAddress();
                        }
                    });
                    thread.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the 4095 waiting dialog sets the completion text, whatever resultCode
        // is.
        if(4095 == requestCode){
            tvBottomCenter.setText("导入完毕");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 4081 shows arg1 as the imported count and 4082 shows the completion text.
        // Returning false lets the Handler's own handleMessage run too.
        if(msg.what == 4081){
            tvBottomCenter.setText("已导入"+msg.arg1+"张");
        }

        if(msg.what == 4082){
            tvBottomCenter.setText("导入完毕");
        }
        return false;
    }

    @TargetApi(19)
    @Override
    public void onGlobalLayout() {
        // Removing the listener makes the popup show only after the first layout. The call is
        // guarded to API 16 and up, where this method exists; on older versions the listener stays
        // registered.
        if(Build.VERSION.SDK_INT >= 16){
            rootlayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // With Gravity.TOP, y is the root height minus dp2px(50), so the popup's top sits that far
        // above the root's bottom; for example, a 1000 px root and a dp2px result of 150 give y =
        // 850.
        bottomPopMenu.showAtLocation(rootlayout, Gravity.TOP, 0,rootlayout.getHeight()- (int)ResourceUtil.dp2px(50));
    }

    /**
     * 选择媒体图片监听器
     */
    private class ItemSelectListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes the bucket's list directly, which is the same list the adapter
            // was built from.
            PhotoItem photoItem = (PhotoItem)photoBucket.getImageList().get(i);
            photoItem.setSelected(!photoItem.isSelected());
            adapter.notifyDataSetChanged();
            // After the flag flips, selectImages is brought in line: added on select, removed on
            // deselect.
            if(photoItem.isSelected()){
                if(!selectImages.contains(photoItem)){
                    selectImages.add(photoItem);
                }
            }else{
                if(selectImages.contains(photoItem)){
                    selectImages.remove(photoItem);
                }
            }
            if(selectImages.size() != 0){
                tvBottomCenter.setText("已选"+selectImages.size()+"张");
            }else{
                tvBottomCenter.setText("选取照片");
            }
        }
    }
}
