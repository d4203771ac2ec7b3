/*
 * Shows a list of notifications loaded from the local database, either expert or system ones,
 * chosen by an intent extra. Each row shows a title, body, time, an unread marker and a separator.
 * Tapping a row marks it read and saves it, sends a stats request on a background thread, and
 * passes the notification to NotificationProcessUtil. The adapter and row holder read the
 * activity's mNotifications list directly, so every reload must be followed by
 * notifyDataSetChanged.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.db.DbNotificationManager;
import com.selvetro.joopic.sharealbumv2.NotificationProcessUtil;
import com.selvetro.joopic.ui.bean.NotificationBean;
import com.selvetro.joopic.ui.view.IAlbumsView;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SystemNotificationActivity extends Activity implements AdapterView.OnItemClickListener, IAlbumsView {
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_title_right)
    TextView mTvRightBtn;
    @Bind(R.id.iv_left)
    ImageView mIvBack;
    @Bind(R.id.lv_notification)
    ListView mLvNotifications;
    /**
     * Shared by the adapter and the row holder, and replaced whole by getNotificationsFromDb. It
     * stays null until the first load, which getCount treats as no rows.
     */
    private ArrayList<NotificationBean> mNotifications;
    // 1 = system notifications, 3 = expert notifications
    private int mNotificationType = 1;
    private NotificationAdapter mNotificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps the default 1. Only 3 selects expert notifications; 2 or any
            // other value falls back to the system list.
            mNotificationType = intent.getIntExtra("notification_type", 1);
        }
        // The layout must be set before initView, because ButterKnife.bind looks the views up in
        // it.
        setContentView(R.layout.activity_system_notification_layout);
        initStatusBar();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.joopic_string_system_messages);
        // Divider height is zero because each row draws its own separator view, which bind hides
        // on the last row.
        mLvNotifications.setDividerHeight(0);
    }

    private void initData() {
        // The adapter is created before the first load because getNotificationsFromDb calls
        // notifyDataSetChanged on it.
        mNotificationAdapter = new NotificationAdapter(this);
        getNotificationsFromDb();
        mLvNotifications.setAdapter(mNotificationAdapter);
        mLvNotifications.setOnItemClickListener(this);
        getNotificationsFromDb();
    }

    private void getNotificationsFromDb() {
        if (mNotificationType == 3) {
            mNotifications = DbNotificationManager.INSTANCE.getExpertNotifications();
        } else {
            mNotifications = DbNotificationManager.INSTANCE.getSystemNotifications();
        }
        // The adapter has no copy of the list, so this call is what makes the ListView redraw with
        // the newly loaded one.
        mNotificationAdapter.notifyDataSetChanged();
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Stable, fullscreen layout lets content draw under the status bar. The translucent flag
        // and the transparent tint then make the bar see-through over it.
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The IAlbumsView callbacks below do nothing on this screen.
     */
    @Override
    public void showImportPage(boolean isLoading) {

    }

    @Override
    public void updateAlbumsList() {

    }

    /**
     * Only the back image is handled, and it finishes the activity. Clicks on the right title text
     * reach the default branch and do nothing.
     */
    @OnClick({R.id.iv_left, R.id.tv_title_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mNotifications directly because the adapter adds no headers and
        // getItemId returns the position.
        NotificationBean bean = mNotifications.get(position);
        // The read flag is set and saved before notifyDataSetChanged, so the unread marker hides
        // on redraw and stays hidden after a database reload.
        bean.setReaded(true);
        DbNotificationManager.INSTANCE.update(bean);
        String link = bean.getLink();
        try {
            link = URLDecoder.decode(link, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mNotificationAdapter.notifyDataSetChanged();

        //统计
        if(bean.getStatsUri() != null){
            final String statsUri = bean.getStatsUri();
            // The stats request runs on its own thread because Android refuses network calls on
            // the main thread. Failures are only printed.
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.get(statsUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread myThread = new Thread(networkTask);
            myThread.start();
        }

        // The tapped notification is handed to NotificationProcessUtil, with this activity as both
        // the context and the view callback.
        NotificationProcessUtil.processURI(this, this, bean, -1);
    }

    private String formatTime(long time) {
        // A new formatter is built on each call from a localized pattern string in the device's
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day_hour_minitue_24), Locale.getDefault());
        Date date = new Date(time);
        return sdf.format(date);
    }

    class NotificationAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;

        public NotificationAdapter(Context c) {
            context = c;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can take the adapter before any
            // data exists.
            return mNotifications == null ? 0 : mNotifications.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationItemHolder holder;
            // Rows are recycled. A view is inflated and given a holder only when none is passed
            // in; otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.notification_item_layout, null);
                holder = new NotificationItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NotificationItemHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }
    }

    class NotificationItemHolder {
        private TextView tvTitle;
        private TextView tvMsgBody;
        private TextView tvTime;
        private ImageView ivUnReadNotification;
        private View line;

        public NotificationItemHolder(View itemView) {
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvMsgBody = (TextView) itemView.findViewById(R.id.tv_msg_body);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivUnReadNotification = (ImageView) itemView.findViewById(R.id.iv_unread_notification);
            line = itemView.findViewById(R.id.view_line);
        }

        public void bind(int position) {
            NotificationBean data = mNotifications.get(position);
            tvTitle.setText(data.getTitle());
            tvMsgBody.setText(data.getContent());
            // The stored time is multiplied by 1000 before building the Date, so it is treated as
            // seconds; for example, 1500000000 becomes 1500000000000 ms.
            tvTime.setText(formatTime(data.getCreatedAtMs() * 1000L));
            // INVISIBLE rather than GONE keeps the marker's space, so the row's text does not
            // shift once it is read.
            ivUnReadNotification.setVisibility(data.hasReaded() ? View.INVISIBLE : View.VISIBLE);
            // With 5 items, position 4 hides the separator and positions 0 to 3 show it.
            line.setVisibility(position == mNotifications.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
