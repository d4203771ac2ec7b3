/*
 * Shows a small dialog when a list of received file uris arrives in the launching intent's "uris"
 * extra. The first uri gives the sender's friend name from DlanManager and decides whether the
 * message speaks of a video or a picture. The count shown is the full list size. Cancel only
 * closes the dialog. The show-photo button turns every uri into a PhotoItem and puts the items
 * into AlbumPagerModel's shared photo list, then opens AlbumPagerActivity. The lists of video path
 * patterns in onCreate and onClick are written twice and must be changed together.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.dlna.util.DlanManager;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.util.ArrayList;

public class DlanDialogActivity extends Activity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_dlg_msg)
    TextView tvDlgMsg;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_delete_pic)
    TextView tvDeletePic;
    @Bind(R.id.rl_me_edit_dialog)
    RelativeLayout rlMeEditDialog;

    /**
     * Stays null when the uri list is empty, so the message view then shows no text.
     */
    private String msgFormat;
    /**
     * Must be present in the launching intent; both onCreate and the show-photo click read it.
     */
    private ArrayList<String> uris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlan_dialog_activity);
        ButterKnife.bind(this);
        uris = getIntent().getStringArrayListExtra("uris");

        // Only the first uri picks the template, so a mixed batch is labelled by its first entry.
        // Both templates take the friend name and then the uri count as their two arguments.
        if (uris.size() > 0) {
            String friendName = DlanManager.getIntance().getFriendNameByInstanceId(uris.get(0));
            if (uris.get(0).contains("com.selvetro.joopic/files")) { //安卓视频文件或者是图片文件
                if (uris.get(0).contains("/video/")) { //安卓视频文件
                    msgFormat = String.format(getResources().getString(R.string.joopic_string_common_alert_msg_dlan_received_video), friendName,
                            uris.size());
                } else {//安卓图片文件
                    msgFormat = String.format(getResources().getString(R.string.joopic_string_common_alert_msg_dlan_received_pic), friendName,
                            uris.size());
                }
            } else if (uris.get(0).contains("/joopicMovie/")||uris.get(0).contains(".avi")||uris.get(0).contains(".AVI")||uris.get(0).contains(".mov")
            		||uris.get(0).contains(".MOV")||uris.get(0).contains(".mp4")||uris.get(0).contains(".MP4")) {//苹果视频

                msgFormat = String.format(getResources().getString(R.string.joopic_string_common_alert_msg_dlan_received_video), friendName,
                        uris.size());
            }else {// 苹果图片
                msgFormat = String.format(getResources().getString(R.string.joopic_string_common_alert_msg_dlan_received_pic), friendName,
                        uris.size());
            }

        }
        // Runs after msgFormat is built so the message view gets the final text.
        initView();
    }

    protected void initView() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_alert_title));
        // The title text is set but the view is hidden, so only the message and the two buttons
        // show.
        tvTitle.setVisibility(View.GONE);
        tvCancel.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel));;
        tvDlgMsg.setText(msgFormat);
        tvDlgMsg.setTextColor(ResourceUtil.getColor(R.color.black));
        tvDeletePic.setText(ResourceUtil.getString(R.string.joopic_string_common_dlan_show_photo));
        tvDlgMsg.setTextSize(15f);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_delete_pic})
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.tv_cancel:
            // finish() only schedules the close, so in the next case the rest of the branch still
            // builds the list and starts the pager.
            finish();
            break;
        case R.id.tv_delete_pic:
            finish();
            Intent intent = new Intent(this, AlbumPagerActivity.class);

            ArrayList<PhotoItem> data = new ArrayList<>();
            // Keeps the order of the uri list, one PhotoItem per uri.
            for (int i = 0; i < uris.size(); i ++) {
                String uri = uris.get(i);
                // An app-files uri without "/video/" has no else here and drops to the plain
                // picture item below.
                if (uri.contains("com.selvetro.joopic/files")) { //安卓视频文件或者是图片文件
                    if (uri.contains("/video/")) {//安卓视频文件

                        // Example: ".../com.selvetro.joopic/files/video/a.mp4" gives
                        // ".../files/video/thumb/a.mp4". Only the parts before and after the first
                        // "/video/" are kept.
                        String[] split = uri.split("/video/");
                        String thumbUri = split[0] + "/video/thumb/" + split[1];

                    	 MyLog.i("ljp", "    android video thumbUri:"+thumbUri);
                         MyLog.i("ljp", "    android video videoUri:"+uri);

                        PhotoItem item = new PhotoItem();
                        // Both video branches use type 3; plain items keep PhotoItem's default
                        // type and have no thumbnail.
                        item.setType(3);
                        item.setThumbUrl(thumbUri);
                        item.setDownloadUrl(uri);
                        
                        data.add(item);
                        continue;
                    }
                }
                else if(uri.contains("/joopicMovie/") || uri.contains(".avi")||uri.contains(".AVI")||uri.contains(".mov")
                		||uri.contains(".MOV")||uri.contains(".mp4")||uri.contains(".MP4")){// 苹果视频
                	 // With "/movie_" in the uri and a dot after it, ".../movie_12.mov" gives the
                	 // thumbnail ".../thumnail_12.jpg". Otherwise the video uri itself is the thumbnail.
                	 String[] name = uri.split("/movie_");
                	 String thumburi = uri;
                	 if (name.length > 1) {
                	 String picName = name[1];
                     picName = picName.substring(0, picName.lastIndexOf("."));
                     picName = picName+".jpg";
                     
                     thumburi=name[0] + "/thumnail_" + picName;
                	 }
                     
                     MyLog.i("ljp", "    iphone video thumburi:"+thumburi);
                     MyLog.i("ljp", "    iphone video vidoeUri:"+uri);

                     PhotoItem item = new PhotoItem();
                     item.setType(3);
                     item.setThumbUrl(thumburi);
                     item.setDownloadUrl(uri);
                     
                     data.add(item);
                     continue;
                }

                // Reads through uris.get(i), the same value as uri; only the download url is set.
                PhotoItem item = new PhotoItem();
                item.setDownloadUrl(uris.get(i));
                data.add(item);
            }

            // A non-empty shared list is extended and "addData" tells the pager that items were
            // appended. A null or empty list is replaced by the new list.
            if (AlbumPagerModel.getPhotoList() != null && AlbumPagerModel.getPhotoList().size() > 0) {
                AlbumPagerModel.getPhotoList().addAll(data);
                intent.putExtra("addData", true);
            } else {
                AlbumPagerModel.setPhotoList(data);
            }
            // The pager gets "dlan" as its source marker in both cases.
            intent.putExtra("from_where", "dlan");
            startActivity(intent);
            break;

        default:
            break;
        }
    }

}
