/*
 * Shows the album landing page: a grid of four fixed album entries, built from ImageUtil's album
 * total, recent-import, recent-taken and delete data, plus an import page that replaces the grid
 * when the album is empty. initView builds the list through initBucketList before handing it to
 * AlbumsAdapter, so the order of the list.add calls fixes each entry's grid position, and
 * onItemClick relies on that order to choose the next fragment. Both the title-right button and
 * the import page's button open AlbumsImportFragment. The back key finishes the whole activity
 * rather than popping a fragment.
 */
package com.selvetro.joopic.UI.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.AlbumsAdapter;
import com.selvetro.joopic.ui.bean.PhotoBucket;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.AlbumTotalFragment;

import java.util.ArrayList;
import java.util.List;

public class AlbumsFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
    private TextView tvTitleRight;
    private GridView gridView;
    /**
     * Shared UserInfoManager instance, fetched when the fragment is constructed; it supplies the
     * current tab index and receives every page change.
     */
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private AlbumsAdapter adapter;
    /**
     * Filled by initBucketList; index i here is grid position i, which onItemClick depends on.
     */
    private List<AlbumItem> list;
    private View.OnKeyListener backListener = new AlbumsOnKeyListener();
    private TextView tvTitle;
    private LinearLayout llImportPage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_albums_fragment_layout,container,false);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        // A view's OnKeyListener receives keys only while the view holds focus, so the root must
        // be focusable, including in touch mode, for the back key to reach AlbumsOnKeyListener.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(backListener);
        tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
        tvTitleRight = (TextView)rootView.findViewById(R.id.tv_title_right);
        tvTitle.setText("相册");
        // The label is a single space, so the import selector drawable set next is what the button
        // shows.
        tvTitleRight.setText(" ");
        tvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_import_selector));
        // INVISIBLE rather than GONE keeps the arrow's space, so the title layout does not shift.
        rootView.findViewById(R.id.iv_title_bar_left_arraw).setVisibility(View.INVISIBLE);
        tvTitleRight.setOnClickListener(this);
        gridView = (GridView)rootView.findViewById(R.id.album_gridv);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        llImportPage = (LinearLayout)rootView.findViewById(R.id.ll_import_page);
        // The grid shows unless both counts are zero; for example, 0 album pictures with 3 deleted
        // still hides the import page. When the import page shows, the title-right import button
        // is hidden, leaving the page's own button as the way in.
        if((ImageUtil.getSelvetroAlbumPicCnt() != 0) || (ImageUtil.getSelvetroDeletePicCnt() != 0)){
            llImportPage.setVisibility(View.GONE);
        }else{
            llImportPage.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.INVISIBLE);
        }
        rootView.findViewById(R.id.tv_page_import_pictures).setOnClickListener(this);
        adapter = new AlbumsAdapter(getActivity());
        // initBucketList assigns list, so it must run before setArrayList; reversing them would
        // hand the adapter the old or null list.
        initBucketList();
        adapter.setArrayList(list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        AlbumTotalFragment.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab host comes back only when tab index 0 is current, and showTabHost animates it in
        // only if it is currently GONE.
        if(userInfo.getmCurrentTabIndex() == 0){
            BaseFragmentNoTab.showTabHost(getActivity());
        }
    }

    /**
     * 初始化咔音册图片集
     */
    private void initBucketList(){
        // Each call rebuilds the list from scratch with four entries. The first entry's bucket
        // holds just one PhotoItem, the first album picture, while its cnt is the full album
        // count; for example, 250 album pictures give cnt 250 with a single item. The other three
        // entries take cnt from the size of the list ImageUtil fills.
        list = new ArrayList<AlbumItem>();
        PhotoBucket bucketTotal = new PhotoBucket();
        PhotoBucket bucketRecentImport = new PhotoBucket();
        PhotoBucket bucketRecentDelete = new PhotoBucket();
        PhotoBucket bucketRecentTaken = new PhotoBucket();
        bucketTotal.bucketName = "全部照片";
        bucketRecentDelete.bucketName = "最近删除";
        bucketRecentImport.bucketName = "最近导入";
        bucketRecentTaken.bucketName = "最近照片";
        PhotoItem item = new PhotoItem();
        item.setImagePath(ImageUtil.getSelvetroAlbumFirstPicPath());
        AlbumItem itemTotal = new AlbumItem();
        itemTotal.cnt = ImageUtil.getSelvetroAlbumPicCnt();
        bucketTotal.addItem(item);
        itemTotal.bucket = bucketTotal;
        // ImageUtil fills the bucket's imageList passed in, and cnt is then read from
        // getImageList().size().
        ImageUtil.getSelvetroAlbumRecentImport100Pics(bucketRecentImport.imageList);
        AlbumItem itemImport = new AlbumItem();
        itemImport.cnt = bucketRecentImport.getImageList().size();
        itemImport.bucket = bucketRecentImport;
        ImageUtil.getSelvetroAlbumRecentTaken100Pics(bucketRecentTaken.imageList);
        AlbumItem itemTaken = new AlbumItem();
        itemTaken.cnt = bucketRecentTaken.getImageList().size();
        itemTaken.bucket = bucketRecentTaken;
        ImageUtil.getSelvetroAlbumDeletePics(bucketRecentDelete.imageList);
        AlbumItem itemDelete = new AlbumItem();
        itemDelete.cnt = bucketRecentDelete.getImageList().size();
        itemDelete.bucket = bucketRecentDelete;
        // This order sets grid positions 0 to 3: total, import, taken, delete.
        list.add(itemTotal);
        list.add(itemImport);
        list.add(itemTaken);
        list.add(itemDelete);
    }

    /**
     * 相册项条目
     */
    public class AlbumItem{
        /**
         * For the total entry, cnt can differ from the bucket's item count; see initBucketList.
         */
        public PhotoBucket bucket;
        public int cnt;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 opens AlbumTotalFragment with no arguments. Positions 1 and 2 open
        // AlbumCommonFragment and position 3 opens AlbumDeleteFragment, each passing that entry's
        // bucket under "imagelist" through putSerializable. Any other position does nothing.
        if(0 == i){
            userInfo.nextStackedPage(getFragmentManager(),new AlbumTotalFragment());
        }
        if(1 == i){
            Fragment fragment= new AlbumCommonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imagelist", list.get(i).bucket);
            fragment.setArguments(bundle);
            userInfo.nextStackedPage(getFragmentManager(),fragment);
        }
        if(2 == i){
            Fragment fragment= new AlbumCommonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imagelist", list.get(i).bucket);
            fragment.setArguments(bundle);
            userInfo.nextStackedPage(getFragmentManager(),fragment);
        }
        if(3 == i){
            Fragment fragment= new AlbumDeleteFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imagelist", list.get(i).bucket);
            fragment.setArguments(bundle);
            userInfo.nextStackedPage(getFragmentManager(),fragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Both the title-right button and the import page's button lead to the same import
        // fragment.
        switch(view.getId()){
            case R.id.tv_title_right:
                userInfo.nextStackedPage(getFragmentManager(),new AlbumsImportFragment());
                break;
            case R.id.tv_page_import_pictures:
                userInfo.nextStackedPage(getFragmentManager(),new AlbumsImportFragment());
                break;
        }
    }

    //back监听器
    private class AlbumsOnKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the back key's down event is consumed; it finishes the host activity, and
            // returning true stops further handling of it. Every other key event returns false so
            // normal handling continues.
            if (keyEvent.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK) {
                getActivity().finish();
                return true;
            }
            return false;
        }

    }
}
