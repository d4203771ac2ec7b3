/*
 * Lists the current user's shipping addresses so one can be picked and returned to the caller, or,
 * in edit mode, opened in CreateAddressActivity. Each onResume opens a waiting dialog and calls
 * refreshData, which makes mHandler the current UI handler and posts a command Bundle to the
 * client handler; mHandler then takes message 4067, replaces mData with the "addresses" list and
 * re-maps the selection by id. The adapter reads mData, mStateEdit, showSelectBtn and
 * mSelectedIndex directly and can set mSelectedIndex while binding rows. finish sends back the row
 * at mSelectedIndex, when there is one, as "address" inside a "data" Bundle.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.MyAddressBean;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import java.util.ArrayList;

public class MyAddressActivity extends UMBaseActivity implements
        AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    /**
     * No choice made yet: while the index holds this, the adapter lets a default address claim the
     * selection as rows are bound.
     */
    private final int SELECTE_INDEX_INIT = -1;
    /**
     * The user tapped the selected row to clear it; no row matches this and, being below zero,
     * setActivityResult returns nothing.
     */
    private final int SELECTE_INDEX_NONE = -2;

    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private BGARefreshLayout mBGARefreshLayout;
    private MyAddressAdapter mAdapter;
    private ListView mListView;
    private ArrayList<MyAddressBean> mData = new ArrayList<MyAddressBean>();
    /**
     * Position in mData of the chosen address; only values from 0 up count as a selection, and it
     * refers to the current mData only.
     */
    private int mSelectedIndex = SELECTE_INDEX_INIT;
    private ImageView mBtnBack;
    private TextView mBtnEdit,mBtnNoAddress,mBtnRefresh;

    private View mBtnCreateAddress,mNetworkNoAvailable;
    private boolean mStateEdit = false;
    /**
     * From the "SHOW_SELECT_BTN" extra, default true; when false rows show no tick and taps
     * outside edit mode do nothing.
     */
    private boolean showSelectBtn = true;
    /**
     * Carries the chosen address across reloads so its id can be found again in a new list; seeded
     * from the "address" extra.
     */
    private MyAddressBean mSelectedAddressBean;

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, the main
     * thread, where its view updates must happen.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 4067:
                {
                    // Both the pull-down spinner and the waiting dialog are closed whether or not
                    // a list came back.
                    mBGARefreshLayout.endRefreshing();
                    WaitingSimpleDialog.closeWaitingDlg();
                    Bundle result = msg.getData();
                    final ArrayList<MyAddressBean> list = result.getParcelableArrayList("addresses");
                    // A missing list is shown as a network error: the retry panel appears,
                    // creating is disabled and editing hidden, while mData and the rows stay as
                    // they were.
                    if (null == list)
                    {
                        mNetworkNoAvailable.setVisibility(View.VISIBLE);
                        mBtnCreateAddress.setEnabled(false);
                        mBtnEdit.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Before mData is swapped, the bean at the old index is saved so the
                        // choice can follow its id into the new list; for example index 1 on [A,
                        // B] saves B, and a new list [B, A] then gives index 0. With INIT or NONE
                        // the earlier bean is kept.
                        if (mSelectedIndex > -1 && mSelectedIndex < mData.size())
                        {
                            mSelectedAddressBean = mData.get(mSelectedIndex);
                        }
                        mData = list;
                        mSelectedIndex = SELECTE_INDEX_INIT;
                        mNetworkNoAvailable.setVisibility(View.GONE);
                        mBtnCreateAddress.setEnabled(true);
                        // An empty list shows the no-address prompt, which also opens the create
                        // screen, and hides edit since there is nothing to edit.
                        if(mData.size()<1)
                        {
                            mBtnNoAddress.setVisibility(View.VISIBLE);
                            mBtnEdit.setVisibility(View.GONE);
                        }
                        else
                        {
                            mBtnNoAddress.setVisibility(View.GONE);
                            mBtnEdit.setVisibility(View.VISIBLE);

                            // Re-maps the selected address to its index after every reload. If
                            // the id is not found, the first default address bound claims the
                            // selection. With duplicate ids the last match wins.
                            if (mSelectedAddressBean != null)
                            {
                                for (int i = 0; i < mData.size(); i++)
                                {
                                    if (mSelectedAddressBean.id.equals(mData.get(i).id))
                                    {
                                        mSelectedIndex = i;
                                    }
                                }
                            }
                        }
                        // Redrawing binds rows again, and binding may itself set mSelectedIndex
                        // when it is still INIT.
                        mAdapter.notifyDataSetChanged();
                    }
                    MyLog.i("ljp","  get all address result:"+result);
                }
                default:
                    break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        Intent intent = getIntent();
        // Extras are read before initView and the first load, so the adapter and the id re-mapping
        // see them from the start.
        showSelectBtn = intent.getBooleanExtra("SHOW_SELECT_BTN",true);
        mSelectedAddressBean = intent.getParcelableExtra("address");
        ButterKnife.bind(this);
        initStatusBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means the list also refreshes after returning from
        // CreateAddressActivity, picking up new or edited addresses.
        initData();
    }

    protected void initData() {
        // The dialog is closed only by mHandler on message 4067.
        WaitingSimpleDialog.openWaitingDlg(this, true);
        refreshData();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.joopic_string_mall_my_shipping_address);
        mListView = (ListView) findViewById(R.id.lv_my_address);
        mBtnBack = (ImageView) findViewById(R.id.iv_left);
        mBGARefreshLayout = (BGARefreshLayout) findViewById(R.id.view_BGARefreshLayout);
        mBtnEdit = (TextView) findViewById(R.id.tv_title_right);
        mBtnEdit.setText(R.string.joopic_string_address_edit_btn_text);
        mBtnCreateAddress = findViewById(R.id.ll_create_address);
        mBtnEdit.setVisibility(View.GONE);

        mBtnEdit.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnCreateAddress.setOnClickListener(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mBGARefreshLayout.setDelegate(this);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Only pull-down refresh is on; the load-more callback below returns false, so there is no
        // paging.
        mBGARefreshLayout.setPullDownRefreshEnable(true);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        mAdapter = new MyAddressAdapter(MyAddressActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mBtnNoAddress = (TextView) findViewById(R.id.tv_no_address);
        mBtnNoAddress.setOnClickListener(this);

        mNetworkNoAvailable = findViewById(R.id.ll_network_no_available);

        // Retry from the network-error panel reloads without reopening the waiting dialog.
        mBtnRefresh = (TextView) findViewById(R.id.tv_refresh);
        mBtnRefresh.setOnClickListener(this);
    }

    private void initStatusBar()
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The layout is drawn under the status bar, which is made translucent and then tinted with
        // R.color.trans by SystemBarTintManager.
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.trans);//通知栏所需颜色
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // In edit mode a tap opens the editor with that address, packed as "address" inside a
        // "data" Bundle, the same shape this screen returns.
        if(mStateEdit)
        {
            Intent intent = new Intent(MyAddressActivity.this, CreateAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("address", mData.get(position));
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
        else if (showSelectBtn)
        {
            // Tapping the already-selected row, including a default row auto-selected during
            // binding, clears the choice so the caller gets the default RESULT_CANCELED; any other
            // row becomes the result. For example, with index 2 selected, tapping 2 gives NONE and
            // tapping 0 returns mData.get(0).
            if (mSelectedIndex == position)
            {
                mSelectedIndex = SELECTE_INDEX_NONE;
            }
            else
            {
                mSelectedIndex = position;
            }
            finish();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        refreshData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_title_right:
                // Toggling edit mode relabels the button and redraws rows so each swaps its tick
                // for the edit icon or back.
                mStateEdit = !mStateEdit;
                if(mStateEdit)
                    mBtnEdit.setText(R.string.joopic_string_common_done);
                else
                    mBtnEdit.setText(R.string.joopic_string_address_edit_btn_text);

                mAdapter.notifyDataSetChanged();
                break;
            // Both the create row and the no-address prompt open an empty editor, with no address
            // extra.
            case R.id.ll_create_address:
            {
                Intent intent = new Intent(MyAddressActivity.this,CreateAddressActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_no_address:
            {
                Intent intent = new Intent(MyAddressActivity.this,CreateAddressActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_refresh:
                refreshData();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, the back arrow included, reports the current selection; a
        // default row auto-selected during binding is returned even if the user never tapped.
        setActivityResult();
        super.finish();
    }

    private void setActivityResult() {
        // Only an index from 0 up sets a result; INIT and NONE leave it unset.
        if (mSelectedIndex > -1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("address", mData.get(mSelectedIndex));
            intent.putExtra("data", bundle);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Registers mHandler as the current UI handler before sending, so the reply comes back here.
     * The same user id fills both "unionId" and "selvetroUserId".
     */
    private void refreshData()
    {
        String userId = UserInfoManager.getmUserInfo().getmUserId();
        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);
        Bundle bundle = new Bundle();
        bundle.putString("unionId", userId);
        bundle.putString("selvetroUserId", userId);
        bundle.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/user_addresses");

        // obtainMessage() without arguments leaves what at 0, so the client handler reads the
        // request only from this Bundle.
        Message newMsg = userInfo.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    /**
     * Reads the activity's fields directly, so any change to mData, mStateEdit, showSelectBtn or
     * mSelectedIndex takes effect on the next notifyDataSetChanged.
     */
    class MyAddressAdapter extends BaseAdapter
    {
        private LayoutInflater layoutInflater;
        public MyAddressAdapter(Context context)
        {
            layoutInflater= LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MyAddressItem holder ;
            // A recycled row reuses the child views cached in its tag, so the layout is inflated
            // and searched only for new rows.
            if (convertView == null)
            {
                holder = new MyAddressItem();
                convertView = layoutInflater.inflate(R.layout.my_address_item_layout, parent, false);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.iv_edit);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);

                convertView.setTag(holder);
            }
            else
            {
                holder = (MyAddressItem) convertView.getTag();
            }
            holder.onBind(position);
            return convertView;
        }

        class MyAddressItem
        {
            ImageView ivSelect,ivEdit;
            TextView name,phone,address,tvDefault;
            /**
             * Sets the selected state on the tick and text views together so their state-dependent
             * resources mark the chosen row.
             */
            public void setItemViewSelect(boolean select)
            {
                name.setSelected(select);
                phone.setSelected(select);
                address.setSelected(select);
                tvDefault.setSelected(select);
                ivSelect.setSelected(select);
            }

            public void setDefault(boolean isDefault)
            {
                if(isDefault)
                    tvDefault.setVisibility(View.VISIBLE);
                else
                    tvDefault.setVisibility(View.GONE);

            }
            public void onBind(final int position)
            {
                final MyAddressBean bean = mData.get(position);
                name.setText(bean.name);
                phone.setText(bean.phone);
                address.setText(bean.getProvinceCityAreaString() + " " + bean.street);
                // Edit mode shows the edit icon, select mode the tick, and a list opened without
                // selection shows neither.
                if(mStateEdit)
                {
                    ivSelect.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.VISIBLE);
                }
                else if (showSelectBtn)
                {
                    ivSelect.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.GONE);
                }
                else
                {
                    ivSelect.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                }
                if(bean.isDefault == 1)
                {
                    setDefault(true);
                }
                else
                {
                    setDefault(false);
                }
                // No row is highlighted in edit mode or when selection is off.
                if (mStateEdit || !showSelectBtn)
                {
                    setItemViewSelect(false);
                }
                else
                {
                    // While the index is INIT the first default row bound takes it, and later
                    // defaults draw unselected: binding [A, B default, C default] top-down sets
                    // index 1 and leaves C plain. A default row not yet scrolled into view is not
                    // bound, so it cannot claim the index until it is.
                    if(mSelectedIndex == SELECTE_INDEX_INIT)
                    {
                        if(bean.isDefault == 1)
                        {
                            mSelectedIndex = position;
                            setItemViewSelect(true);
                        }
                        else
                        {
                            setItemViewSelect(false);
                        }
                    }
                    else
                    {
                        // With NONE (-2) no position matches, so every row draws unselected.
                        if (position == mSelectedIndex)
                        {
                            setItemViewSelect(true);
                        }
                        else
                        {
                            setItemViewSelect(false);
                        }
                    }
                }
            }
        }
    }
}
