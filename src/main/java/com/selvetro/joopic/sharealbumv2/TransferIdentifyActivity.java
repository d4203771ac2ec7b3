/*
 * Hands a shared album's manager role to a chosen member and then makes the current user leave
 * that album. The album arrives through the static setAlbumBean. initView builds mMembers from its
 * member list minus the manager and shows them in a five-column grid through MemberAdapter.
 * Tapping a tile records that member in mSelectMember. Confirm sends the transfer command, and
 * mHttpResultListener chains the quit command on success. After the quit succeeds it deletes the
 * album's local photos and database entry and finishes with RESULT_OK.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TransferIdentifyActivity extends BaseActivity {
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;
    @Bind(R.id.rv_members)
    RecyclerView mRvMembers;
    private MemberAdapter mMemberAdapter;
    /**
     * This is static, so setAlbumBean can set it before the activity starts. The confirm path and
     * the listener read it without a null check, so it must be set before confirm is tapped.
     */
    private static ShareAlbumBean albumBean;
    private GridLayoutManager gridLayoutManager;
    private ImageLoader mImageLoader;
    /**
     * Stays null until a tile is tapped. While it is null, confirm only writes a log line.
     */
    private ShareMemberBean mSelectMember;
    /**
     * Holds the same ShareMemberBean objects as the album's list, so select flags changed here
     * also change those beans.
     */
    private ArrayList<ShareMemberBean> mMembers = new ArrayList<>();

    public static void setAlbumBean(ShareAlbumBean albumBeans){
        albumBean = albumBeans;
    }
    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Closes any waiting dialog that confirm opened, so it does not outlive the screen.
        WaitingSimpleWhiteDialogUtil.dismissDialog();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_transfer_identify_layout);
        ButterKnife.bind(this);
        mImageLoader = ImageLoader.getInstance();
        mMemberAdapter = new  MemberAdapter();
        tvTitle.setText(R.string.joopic_string_title_transfer_identify);
        tvTitleRight.setText(R.string.joopic_string_common_confirm);
        //去除相册管理员
        if(albumBean != null && albumBean.getMemberList() != null){
            // Cleared first, so a second initView call does not add the members twice.
            mMembers.clear();
            for (ShareMemberBean shareMemberBean : albumBean.getMemberList()) {
                // TextUtils.equals treats two nulls as equal. For example, with ids A, B and C and
                // manager B, the grid shows A and C.
                if (!TextUtils.equals(shareMemberBean.getUserId(),albumBean.getAlbumManagerId())) {
                    mMembers.add(shareMemberBean);
                }
            }
        }
        // With five columns, eleven members fill two full rows and put one tile in a third row.
        gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvMembers.setLayoutManager(gridLayoutManager);
        mRvMembers.setAdapter(mMemberAdapter);
    }

    @Override
    protected void initTitleBar()
    {
    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_title_right:
                MyLog.i("ljp", "     start transferidentify!!!!!!");
                // The dialog is shown before the request and stays up until the listener either
                // finishes the screen or dismisses it.
                if(mSelectMember != null) {
                    WaitingSimpleWhiteDialogUtil.showDialog(TransferIdentifyActivity.this,"","");
                    // The numeric album id becomes a String by concatenation with the empty
                    // string.
                    AlbumClientController.transferIdentify("" + albumBean.getAlbumID(),mSelectMember.getUserId(),mHttpResultListener);
                }else {
                    MyLog.i("ljp", "     start transferidentify   select member is null  !!!!!!");
                }
                break;
            case R.id.iv_title_bar_left_arraw:
                // The back arrow returns RESULT_CANCELED, which tells the caller that no transfer
                // happened.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
        }
    }

    /**
     * Handles two chained commands. The transfer reply hands over the manager role, then the quit
     * reply leaves the album.
     * The waiting dialog stays up across both and is dismissed on any failure or a null result.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(HttpRequestBaseResult httpRequestBaseResult) {
            if (httpRequestBaseResult != null) {
                switch (httpRequestBaseResult.getCmdId()) {
                    // manager transferred: now leave the album
                    case AlbumClientController.HTTP_RESULT_ID_TRANSFER_IDENTIFY:
                        if (httpRequestBaseResult.getRetCode() == 0) {
                            // The same listener is passed so the quit reply comes back to the
                            // HTTP_RESULT_ID_QUIT_SHARE_ALBUM case.
                            AlbumClientController.quitShareAlbum(albumBean.getAlbumID() + "",
                                    UserInfoManager.getmUserInfo().getmUserId(),
                                    mHttpResultListener);
                        } else {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            ToastUtil.shortToast(ResourceUtil
                                    .getString(R.string.joopic_string_desc_transfer_indentify_error));
                        }
                        break;
                    // album left: drop its local data
                    case AlbumClientController.HTTP_RESULT_ID_QUIT_SHARE_ALBUM:
                        if (httpRequestBaseResult.getRetCode() == 0) {
                            // Photos are deleted before the album's database entry; both come from
                            // the album passed to setAlbumBean.
                            PhotoManager.deleteShareAlbumPhotos(albumBean.getImageList());
                            PhotoManager.deleteShareAlbumFromDataBase(albumBean.getAlbumID());
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            WaitingSimpleWhiteDialogUtil.dismissDialog();
                            ToastUtil.shortToast(ResourceUtil
                                    .getString(R.string.joopic_string_quit_share_album_erro));
                        }
                        break;
                    default:

                        break;
                }
            } else {
                // A null result only closes the dialog, with no message to the user.
                WaitingSimpleWhiteDialogUtil.dismissDialog();
            }
        }
    };

    class MemberHolderView extends RecyclerView.ViewHolder{
        View itemView;
        TextView tvNickname;
        ImageView ivIcon;
        ImageView ivSelected;
        public MemberHolderView(View itemView) {
            super(itemView);
            this.itemView = itemView;

            tvNickname = (TextView) itemView.findViewById(R.id.tv_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_image);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    class MemberAdapter extends RecyclerView.Adapter<MemberHolderView>{
        @Override
        public MemberHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Because no parent is passed, the layout_ attributes on the item layout's root are
            // not applied.
            View view = LayoutInflater.from(TransferIdentifyActivity.this).inflate(R.layout.transfer_indentify_select_member_item_layout, null);
            return new MemberHolderView(view);
        }



        @Override
        public void onBindViewHolder(final MemberHolderView holder, final int position) {

            // Each tile shows the member's avatar through Universal Image Loader, using the optf2f
            // display options.
            mImageLoader.displayImage(mMembers.get(position).getAvator(), holder.ivIcon, ImageOptionsUtil.optf2f);
            holder.tvNickname.setText(mMembers.get(position).getNickname());
            // The check mark follows each bean's select flag, so rebinding always shows the
            // current choice.
            holder.ivSelected.setVisibility(mMembers.get(position).isSelect()?View.VISIBLE:View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All flags are cleared first, so at most one member is selected at a time.
                    for(ShareMemberBean shareMemberBean:mMembers){
                        shareMemberBean.setSelect(false);
                    }
                    // After the loop this flag is always false, so the toggle always sets it to
                    // true. Tapping the chosen member again keeps it chosen.
                    mMembers.get(position).setSelect(!mMembers.get(position).isSelect());
                    mSelectMember = mMembers.get(position);
                    // A full refresh redraws every tile, which removes the check mark from the
                    // previously chosen member.
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts only the filtered list, so the manager never gets a tile.
            return mMembers.size();
        }
    }
}
