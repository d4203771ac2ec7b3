/*
 * Keeps one MQTT client for the signed-in user, connects it on a background thread, subscribes to
 * that user's device and platform topics, and publishes commands to single devices. Paho callbacks
 * run off the caller's thread, so connection loss, delivery and arrivals are packed into Messages
 * and handled on mHandler, which also drives reconnect retries and drains a queue of publishes
 * made while disconnected. Arriving JSON is parsed with Gson and routed by topic suffix to the
 * matching CloudDevice from DeviceManager, updating its CloudDeviceInfo and firing its callbacks.
 * init must build client and mOptions before startService or publish can connect, and
 * destoryService tears the state down so the next start rebuilds it.
 */
package com.selvetro.joopic.cbpro.mqtt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.CloudDevice;
import com.selvetro.joopic.cbpro.bean.CloudDeviceInfo;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudDownloadFirmwareResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.CloudUpgradeResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.GetApListResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UpdateApResult;
import com.selvetro.joopic.cbpro.bean.mqttresult.UploadExistedResult;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbCloudDevicesManager;
import com.selvetro.joopic.db.beans.ProductBindBean;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;

import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MyMqttService {

    /**
     * Null until init builds it and again after stopService; startService and publish test it for
     * null to choose between scheduling a rebuild, connecting, or sending.
     */
    private MqttClient client;
    /**
     * Created lazily by getInstence under the class lock, so every caller shares one client, one
     * handler and one publish queue.
     */
    private static MyMqttService instence;
      /**
       * Subscription filter built by init from the user id: '+' matches any single device-id level
       * and '#' matches everything after cambuddy; destoryService blanks it.
       */
      private String cambuddyTopic ;

      /**
       * handlerMqttResult recognises messages from these two filters by the "jsf/app/platform"
       * part of the topic.
       */
      private String serverAllTopic;
      private String serverAndoridTopic;

    /**
     * Default broker; init replaces it with HOST_ABROAD for users abroad, and nothing sets it
     * back, so later init calls in this instance keep the abroad value.
     */
    private String host="tcp://api.cloud-broker.example:1883";
    private  final String HOST_ABROAD = "tcp://api-int.cloud-broker.example:1883";
    /** System property with a broker URI (e.g. tcp://127.0.0.1:1883) that replaces host, for runs and tests on this machine. */
    public static final String HOST_PROPERTY = "joopic.mqtt";

    /**
     * Message codes for mHandler; each Paho callback and each retry or drain timer posts one of
     * them.
     */
    private  final int MSG_REINIT_AND_START_CLIENT=0xff01;
    private  final int MSG_CONNECTION_LOST=0xff02;
    private  final int MSG_DELIVERY_COMPLETE=0xff03;
    private  final int MSG_MESSAGE_ARRIVED=0xff04;
    private  final int MSG_PUBLISH_WAITTING_MSG=0xff05;
    private  final int MSG_CONNECT_ERROR=0xff06;


      private  final String MSG_KEY_DATA="msg_key_data";
     private  final String MSG_KEY_TOPIC="msg_key_topic";

    private MqttConnectOptions mOptions;
    /**
     * A failed attempt retries while mConnectRetryCount is at most this value; a chain starting
     * from zero counts 1, 2, 3 and retries, then the fourth failure leaves 4 > 3 and gives up.
     */
    private final int CONNECT_RETRY_MAX_COUNT = 3;
    /**
     * Milliseconds (10 s) before MSG_REINIT_AND_START_CLIENT when startService finds no client.
     */
    private final int REINIT_AND_START_DELAY_TIME = 10000;
    /**
     * Raised at the start of every connect thread and reset to zero after a successful subscribe,
     * when retries give up, or in destoryService.
     */
    private int mConnectRetryCount = 0;
    /**
     * Set on the calling thread and cleared in the connect thread's finally block, hence volatile;
     * it stops a second connect thread from starting while one is running.
     */
    private volatile boolean mConnecting = false;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstence and every case of handleMessage runs there.
     */
    private Handler mHandler;
    /**
     * FIFO of publishes made while the client was missing or disconnected, drained oldest first by
     * MSG_PUBLISH_WAITTING_MSG.
     */
    private  ArrayList<MqttRequestBean> waittingPublishList;

    private MyMqttService() {
    waittingPublishList=new ArrayList<>();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REINIT_AND_START_CLIENT:
                        // Rebuilds the client from whoever is signed in now, then connects; this
                        // is the path startService schedules when client was null.
                        init();
                        startService();
                        break;
                    case MSG_CONNECTION_LOST:
                        MyLog.i("mqtt","   connectionLost !!!!");
                        // Devices are marked offline before deciding whether to retry, so the UI
                        // reflects the loss even when retrying stops.
                        handlerMqttServiceConnectLost();
                        // After a good connection the counter is zero, so a loss normally
                        // reconnects at once; giving up clears the counter and removes every
                        // pending handler message, including queued-publish and retry timers.
                        if (mConnectRetryCount > CONNECT_RETRY_MAX_COUNT) {
                            mConnectRetryCount=0;
                            mHandler.removeCallbacksAndMessages(null);
                        } else {
                            startService();
                        }
                        break;

                    case MSG_DELIVERY_COMPLETE:
                        String topic=msg.getData().getString(MSG_KEY_TOPIC);
                        MyLog.i("mqtt","   deliveryComplete topic:"+topic);
                      handlerdeliveryComplete(topic);
                        break;

                    case MSG_MESSAGE_ARRIVED:
                        // The result travels as a Parcelable because the Paho thread had to put it
                        // into a Bundle to cross to this thread.
                        Parcelable result=msg.getData().getParcelable(MSG_KEY_DATA);
                        if(result!=null) {
                            handlerMqttResult((MqttBaseResult) result);
                        }
                        break;

                    case MSG_PUBLISH_WAITTING_MSG:
                        // Several publish calls each post a delayed drain; removing the others
                        // first keeps a single drain chain running.
                        mHandler.removeMessages(MSG_PUBLISH_WAITTING_MSG);
                            if(!(client==null)&&client.isConnected()) {
                                if(waittingPublishList.size()>0) {
                                    // Takes the oldest request and resends it through publish,
                                    // which rebuilds the topic from the current user id; the next
                                    // item follows 200 ms later and the chain ends when the list
                                    // is empty.
                                    MqttRequestBean item = waittingPublishList.get(0);
                                    waittingPublishList.remove(0);
                                    publish(item.getDeviceId(), item.getTopicName(), item.getMsg());
                                    mHandler.sendEmptyMessageDelayed(MSG_PUBLISH_WAITTING_MSG, 200);
                                }
                            }else{

                                // While retries remain, checks again every 3 s; once retrying has
                                // given up the chain stops and queued items wait until a later
                                // publish posts a new drain.
                                if (mConnectRetryCount <= CONNECT_RETRY_MAX_COUNT) {
                                    mHandler.sendEmptyMessageDelayed(MSG_PUBLISH_WAITTING_MSG, 3000);
                                }


                            }

                        break;


                    case MSG_CONNECT_ERROR:
                        MyLog.i("mqtt","   client  connect error!!");
                        // Same limit as for a lost connection: MSG_CONNECT_ERROR is posted by a
                        // failed connect thread after the counter was already raised.
                        if (mConnectRetryCount > CONNECT_RETRY_MAX_COUNT) {
                            mConnectRetryCount=0;
                            mHandler.removeCallbacksAndMessages(null);
                        } else {
                            startService();
                        }
                    break;



                }
            }
        };
        // Builds the client only when a user id is present; otherwise client stays null and the
        // first startService schedules a rebuild.
        init();
    }

    public static MyMqttService getInstence(){

        // Uses the same class lock as init, startService, stopService and publish.
        synchronized (MyMqttService.class){
            if(instence==null){
                instence=new MyMqttService();
            }
            return instence;
        }
    }

    /**
     * Does nothing when the user id is empty, leaving client and mOptions as they were; with user
     * id 42 it gives client id "42#android" and cambuddyTopic "/user/42/device/+/cambuddy/#".
     */
    private void  init() {
        synchronized (MyMqttService.class) {
            String clientId;
            String userId = UserInfoManager.getmUserInfo().getmUserId();
            if (!TextUtils.isEmpty(userId)) {
                clientId = userId + "#android";
                cambuddyTopic = "/user/" + userId + "/device/+/cambuddy/#";

                serverAllTopic = "/user/" + userId + "/jsf/app/platform/all/#";
                serverAndoridTopic = "/user/" + userId + "/jsf/app/platform/android/#";
                // 判断是不是境外
                if (UserAuthManager.isAbroad()) {
                    // Chosen before the client is built, so the abroad broker is used from this
                    // init call onward.
                    host = HOST_ABROAD;
                }


                try {
                    // The HOST_PROPERTY system property wins when set, otherwise host is used;
                    // MemoryPersistence keeps in-flight state only in memory, so nothing survives
                    // a restart.
                    client = new MqttClient(System.getProperty(HOST_PROPERTY, host), clientId, new MemoryPersistence());
                } catch (MqttException e) {
                    e.printStackTrace();
                // Returning here skips creating mOptions and the callback, so a failed build
                // leaves the earlier values untouched.
                return;
                }
                mOptions = new MqttConnectOptions();
                // With a clean session the broker keeps no subscriptions between connections,
                // which is why every connect thread subscribes again right after connecting.
                mOptions.setCleanSession(true);
                // The user id is the MQTT user name and the user's token is the password.
                mOptions.setUserName(UserInfoManager.getmUserInfo().getmUserId());
                mOptions.setPassword(UserInfoManager.getmUserInfo().getmSelvetroToken().toCharArray());
                // 10 s to establish the connection and a 30 s keep-alive interval, so a silent
                // broker is noticed within about that time and reported through connectionLost.
                mOptions.setConnectionTimeout(10);
                mOptions.setKeepAliveInterval(30);

                client.setCallback(new MqttCallback() {


                    @Override
                    public void connectionLost(Throwable cause) {
                        // Runs on a Paho thread; it only logs and posts, leaving device updates to
                        // mHandler.
                        MyLog.i("mqtt", "     connection lost cause:" + cause.toString());
                        cause.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_CONNECTION_LOST);
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {

                        String topic = "";
                        // Uses the first topic on the token, or an empty string when there is
                        // none; handlerdeliveryComplete ignores an empty topic.
                        if (token != null && token.getTopics() != null && token.getTopics().length > 0) {
                            topic = token.getTopics()[0];
                        }
                        Message msg = mHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString(MSG_KEY_TOPIC, topic);
                        msg.setData(data);
                        msg.what = MSG_DELIVERY_COMPLETE;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void messageArrived(String topicName, MqttMessage message) throws Exception {
                        MyLog.i("mqtt", "   arrived topic:" + topicName + "   msg:" + message.toString());
                        Gson gson = new Gson();
                        MqttBaseResult messageResult = null;
                        // The JSON is first read into the base result only to carry topic and raw
                        // text; an empty payload gets a blank MqttMessageResult instead.
                        if (message != null && !TextUtils.isEmpty(message.toString())) {
                            messageResult = gson.fromJson(message.toString(), MqttBaseResult.class);
                        } else {
                            messageResult = new MqttMessageResult();
                        }
                        messageResult.setTopicName(topicName);
                        // The raw text is kept so handlerMqttResult can parse it again into the
                        // result type that the topic calls for.
                        messageResult.setMessage(message.toString());
                        Message msg = mHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putParcelable(MSG_KEY_DATA, messageResult);
                        msg.setData(data);
                        msg.what = MSG_MESSAGE_ARRIVED;
                        mHandler.sendMessage(msg);


                    }
                });

            }
        }
    }








  /**
   * Connects without blocking the caller: builds options if they are missing, starts a connect
   * thread only when disconnected and not already connecting, and schedules a full rebuild in 10 s
   * when there is no client.
   */
  public void startService(){
      synchronized (MyMqttService.class) {
          if (mOptions == null) {
              init();
          }
          if (client != null) {
              if (!client.isConnected() && !mConnecting) {
                  mConnecting = true;
                  // Captured in finals for the Runnable, so the thread works on the client and
                  // options that existed at this moment even if init later replaces the fields.
                  final MqttClient mqttClient = client;
                  final MqttConnectOptions options = mOptions;
                  new Thread(new Runnable() {
                      @Override
                      public void run() {
                          try {
                              MyLog.i("mqtt", "   client  connect  start 1:" + mConnectRetryCount);
                              // Counted before connect so that a failing attempt is included when
                              // MSG_CONNECT_ERROR compares it with the maximum.
                              mConnectRetryCount++;
                              mqttClient.connect(options);
                              // Subscribes to all three filters after every connect, because the
                              // clean session dropped them.
                              mqttClient.subscribe(new String[]{cambuddyTopic, serverAllTopic, serverAndoridTopic});
                              MyLog.i("mqtt", "   client  subscribe:" + cambuddyTopic +"  :  "+serverAllTopic+"  :   "+serverAndoridTopic);
                              mConnectRetryCount = 0;
                          } catch (MqttException e) {
                              // Retries through the handler after 2 s, giving the broker a pause
                              // between attempts.
                              mHandler.sendEmptyMessageDelayed(MSG_CONNECT_ERROR, 2000);
                              e.printStackTrace();
                          } finally {
                              // Runs on success and failure alike so later startService or publish
                              // calls can start a new attempt.
                              mConnecting = false;
                          }
                      }
                  }).start();
              }
          }else{
              // No client means init could not build one, so a rebuild and start are tried again
              // after REINIT_AND_START_DELAY_TIME.
              mHandler.sendEmptyMessageDelayed(MSG_REINIT_AND_START_CLIENT,REINIT_AND_START_DELAY_TIME);
          }
      }

  }
    /**
     * Disconnects and then closes, each in its own try so close still runs when disconnect throws;
     * client ends up null in every case.
     */
    private void stopService(){
        synchronized (MyMqttService.class) {
            if (client != null) {
                try {
                    client.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                try {
                    client.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            client=null;
        }
    }
 /**
  * Resets the connection state so the next startService runs init for whoever is signed in then;
  * clearing mOptions is what forces that init, and removing handler messages stops pending retries
  * and drains.
  */
 public  void destoryService(){
     stopService();
     mConnectRetryCount=0;
     mConnecting = false;
     cambuddyTopic = "";
     serverAllTopic = "";
     serverAndoridTopic = "";
     mOptions = null;
     mHandler.removeCallbacksAndMessages(null);
     // Drops every cloud device, since they belong to the session being torn down.
     DeviceManager.getInstance().removeAllCloudDevice();
 }

    public void publish(String deviceId,String subTopic) {
       // An empty message makes publish send the command with no payload.
       publish(deviceId, subTopic, "");
    }




    /**
     * Sends to "/user/{userId}/device/{deviceId}/app/{subTopic}", e.g. user 42, device d1 and sub
     * topic state give "/user/42/device/d1/app/state"; with no signed-in user the request is
     * dropped, and without a live connection it is queued and a connect is started.
     */
    public void publish(String deviceId,String subTopic,String msg) {
        synchronized (MyMqttService.class) {
            String userId = UserInfoManager.getmUserInfo().getmUserId();
            if (!TextUtils.isEmpty(userId)) {
                if (client != null) {
                    if (client.isConnected()) {
                        String publishMainTopic = "/user/" + userId + "/device/" + deviceId + "/app/";
                        String topic = publishMainTopic + subTopic;
                        try {
                            MqttMessage mqttMessage = new MqttMessage();
                            // With an empty msg the MqttMessage keeps its default empty payload.
                            if(!TextUtils.isEmpty(msg)){
                                mqttMessage.setPayload(msg.getBytes());
                            }
                            // QoS 0: sent at most once with no broker acknowledgement, so
                            // deliveryComplete is the only sign of sending.
                            mqttMessage.setQos(0);
                            MyLog.i("mqtt", "   client  publish topic:" + topic + "   paylod:" + mqttMessage.toString());
                            client.publish(topic, mqttMessage);
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Same connect logic as startService, except that a failure posts
                        // MSG_CONNECT_ERROR at once instead of after 2 s.
                        if (!mConnecting) {
                        mConnecting = true;
                        final MqttClient mqttClient = client;
                        final MqttConnectOptions options = mOptions;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MyLog.i("mqtt", "   client  connect  start 2:" + mConnectRetryCount);
                                    mConnectRetryCount++;
                                    mqttClient.connect(options);
                                    mqttClient.subscribe(new String[]{cambuddyTopic, serverAllTopic, serverAndoridTopic});
                                    MyLog.i("mqtt", "   client  subscribe:" + cambuddyTopic +"  :  "+serverAllTopic+"  :   "+serverAndoridTopic);
                                    mConnectRetryCount = 0;
                                } catch (MqttException e) {
                                    mHandler.sendEmptyMessage(MSG_CONNECT_ERROR);
                                    e.printStackTrace();
                                } finally {
                                    mConnecting = false;
                                }
                            }
                        }).start();
                        }

                        // Queued even while a connect is already running; the drain 3 s later
                        // resends it once the client is connected.
                        waittingPublishList.add(new MqttRequestBean(deviceId,subTopic,msg));
                        mHandler.sendEmptyMessageDelayed(MSG_PUBLISH_WAITTING_MSG,3000);

                    }
                }else{
                    // startService either connects or schedules a rebuild; the request waits in
                    // the queue for the drain.
                    startService();
                    waittingPublishList.add(new MqttRequestBean(deviceId,subTopic,msg));
                    mHandler.sendEmptyMessageDelayed(MSG_PUBLISH_WAITTING_MSG,3000);

                }
            }
        }

    }

    /**
     * Sets connectionState to 0 and notifies each cloud device; across this class 2 means online,
     * 0 offline and -1 set after cloud_exit.
     */
    public  void handlerMqttServiceConnectLost(){
        ArrayList<CloudDevice> clouds= DeviceManager.getInstance().getCloudDevices();
        if(clouds!=null){
            for(CloudDevice cloud:clouds){
                CloudDeviceInfo cloudInfo=(CloudDeviceInfo)cloud.mDeviceInfo;
                cloudInfo.connectionState=0;
                cloud.onCloudConnectStateChanged(cloud,0);
            }
        }
    }


    /**
     * Finds the device from the published topic and notifies the first cloud device whose mId
     * matches.
     */
    public void handlerdeliveryComplete(String topic){
        String deviceId="";
        if(!TextUtils.isEmpty(topic)&&!TextUtils.isEmpty(topic)){
           // topic: /user/{userId}/device/{deviceId}/app/...
           String[] strings=topic.split("/");
            if(strings.length>=5){
            deviceId=strings[4];
            }
        }
        if(!TextUtils.isEmpty(deviceId)) {
                ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
                if (clouds != null) {
                    for (CloudDevice cloud : clouds) {
                       if(TextUtils.equals(deviceId,cloud.mId)){
                           cloud.onPublishCmdDeliveryComplete(cloud,topic);
                           break;
                       }

                    }
                }
            }
    }


    /**
     * Routes one arrived message: platform topics are told apart by the suffixes online, offline,
     * online_list and heart, and device topics under "/cambuddy/" by their last segment; each
     * suffix test uses endsWith, so the suffix must close the topic exactly.
     */
    public  void handlerMqttResult(MqttBaseResult mqttBaseResult){



        if (mqttBaseResult != null) {
            Gson gson = new Gson();
            if (mqttBaseResult.getTopicName().contains("jsf/app/platform")) {
                if (mqttBaseResult.getTopicName().endsWith("online")) {
                    if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                        // The payload names the device by product label, which is compared with
                        // each device's mId.
                        MqttOnLineOffLineResult mqttOnLineOffLineResult = gson.fromJson(mqttBaseResult.getMessage(), MqttOnLineOffLineResult.class);
                        mqttOnLineOffLineResult.setTopicName(mqttBaseResult.getTopicName());
                        mqttOnLineOffLineResult.setMessage(mqttBaseResult.getMessage());

                        ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
                        boolean found = false;
                        if (clouds != null && clouds.size() >= 1) {
                            for (CloudDevice cloud : clouds) {
                                if (TextUtils.equals(mqttOnLineOffLineResult.getProductLabel(), cloud.mId)) {
                                    CloudDeviceInfo cloudInfo = (CloudDeviceInfo) cloud.mDeviceInfo;
                                    // Marks the device online and active now; a battery of exactly
                                    // 0.0 is taken as not yet read, so a battery request is sent.
                                    cloudInfo.connectionState = 2;
                                    cloudInfo.recentlyActiveTime=System.currentTimeMillis();
                                    MyLog.i("mqtt", "           online   cambuddybattery:" + cloudInfo.cambuddyBattery);
                                    if(cloudInfo.cambuddyBattery==0.0){
                                        cloud.getBatteryWithOutCheck();
                                    }
                                    cloud.onCloudConnectStateChanged(cloud, 2);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        // An unknown label becomes a cloud device only if it appears in the local
                        // bind list (see addDevice).
                        if (!found) {
                  addDevice(mqttOnLineOffLineResult.getProductLabel(),CBProWorkMode.CLOUD,2);

                        }
                    }
                } else if (mqttBaseResult.getTopicName().endsWith("offline")) {
                    // Only the first device with the matching label is set to 0 and notified;
                    // unknown labels are ignored.
                    if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                        MqttOnLineOffLineResult mqttOnLineOffLineResult = gson.fromJson(mqttBaseResult.getMessage(), MqttOnLineOffLineResult.class);
                        mqttOnLineOffLineResult.setTopicName(mqttBaseResult.getTopicName());
                        mqttOnLineOffLineResult.setMessage(mqttBaseResult.getMessage());
                        ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
                        if (clouds != null && clouds.size() >= 1) {
                            for (CloudDevice cloud : clouds) {
                                if (TextUtils.equals(mqttOnLineOffLineResult.getProductLabel(), cloud.mId)) {
                                    CloudDeviceInfo cloudInfo = (CloudDeviceInfo) cloud.mDeviceInfo;
                                    cloudInfo.connectionState = 0;
                                    cloud.onCloudConnectStateChanged(cloud, 0);
                                    break;
                                }

                            }
                        }
                    }
                } else if (mqttBaseResult.getTopicName().endsWith("online_list")) {
                    // Handles the platform's list of online devices: each label is stored and
                    // added as an online cloud device, then every cloud device still showing a 0.0
                    // battery gets a battery request, not only those in this list.
                    if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                        MqttOnLineListResult mqttOnLineListResult = gson.fromJson(mqttBaseResult.getMessage(), MqttOnLineListResult.class);
                        mqttOnLineListResult.setTopicName(mqttBaseResult.getTopicName());
                        mqttOnLineListResult.setMessage(mqttBaseResult.getMessage());
                        // 添加在线列表里的设备为云设备
                        if (mqttOnLineListResult.getOnlineList() != null && mqttOnLineListResult.getOnlineList().size() > 0) {
                            for (MqttOnLineOffLineResult onOff : mqttOnLineListResult.getOnlineList()) {
                                // Stored in the database before the bind-list check in addDevice,
                                // so labels that are not bound are still recorded.
                                DbCloudDevicesManager.INSTANCE.insert(onOff.getProductLabel());
                                addDevice(onOff.getProductLabel(), CBProWorkMode.CLOUD, 2);

                            }
                            ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
                            if (clouds != null && clouds.size() >= 1) {
                                for (CloudDevice cloud : clouds) {
                                    CloudDeviceInfo cloudInfo = (CloudDeviceInfo) cloud.mDeviceInfo;
                                    if(cloudInfo.cambuddyBattery==0.0){
                                        cloud.getBatteryWithOutCheck();
                                    }

                                }
                            }
                        }

                    }
                } else if (mqttBaseResult.getTopicName().endsWith("heart")) {
                    // A heartbeat marks every device with this label as active and online; unlike
                    // online it has no break and fires onCloudStateChanged with a null result
                    // rather than a connection change.
                    if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                        MqttHeartResult heartResult = gson.fromJson(mqttBaseResult.getMessage(), MqttHeartResult.class);
                        if (heartResult != null && !TextUtils.isEmpty(heartResult.getProductLabel())) {
                            ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
                            if (clouds != null && clouds.size() > 0) {
                                for (CloudDevice cloud : clouds) {
                                    if (TextUtils.equals( cloud.mId,heartResult.getProductLabel())) {
                                        CloudDeviceInfo cloudInfo = (CloudDeviceInfo) cloud.mDeviceInfo;
                                        cloudInfo.recentlyActiveTime=System.currentTimeMillis();
                                        cloudInfo.connectionState=2;
                                     cloud.onCloudStateChanged(cloud,null);
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Device topics; an empty payload gives a blank result whose device id is empty,
                // so no device is updated below.
                if (mqttBaseResult.getTopicName().contains("/cambuddy/")) {
                    MqttMessageResult mqttMessageResult = null;
                    if (TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                        mqttMessageResult = new MqttMessageResult();
                    } else {
                        mqttMessageResult = gson.fromJson(mqttBaseResult.getMessage(), MqttMessageResult.class);
                    }
                    mqttMessageResult.setTopicName(mqttBaseResult.getTopicName());
                    mqttMessageResult.setMessage(mqttBaseResult.getMessage());
                    // Added before the lookup so a bound device first heard on this topic is
                    // present for the loop; the id comes from the payload, not from the topic.
                    addDevice(mqttMessageResult.getDeviceId(),CBProWorkMode.CLOUD,2);
                    String deviceId = mqttMessageResult.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        ArrayList<CloudDevice> clouds = DeviceManager.getInstance().getCloudDevices();
                        if (clouds != null && clouds.size() >= 1) {
                            for (CloudDevice cloud : clouds) {
                                // Only the first device with this id is handled; every branch ends
                                // the loop, and any message on a matching topic refreshes
                                // recentlyActiveTime first.
                                if (TextUtils.equals(deviceId, cloud.mId)) {
                                    CloudDeviceInfo cloudInfo = (CloudDeviceInfo) cloud.mDeviceInfo;
                                    cloudInfo.recentlyActiveTime=System.currentTimeMillis();
                                    if (mqttMessageResult.getTopicName().endsWith("cloud_battery")) {
                                        cloudInfo.connectionState=2;
                                        // Charge is always copied, but a controller or camera
                                        // level of -1 or below means not reported and keeps the
                                        // earlier value.
                                        cloudInfo.cambuddyCharge = mqttMessageResult.getCharge();

                                        if (mqttMessageResult.getController() > -1) {
                                            cloudInfo.cambuddyBattery = mqttMessageResult.getController();
                                        }

                                        if (mqttMessageResult.getCamera() > -1) {
                                            cloudInfo.cameraBattery = mqttMessageResult.getCamera();
                                        }
                                        cloud.onGetBatteryLevelResult(cloud, null);
                                        break;

                                    } else if (mqttMessageResult.getTopicName().endsWith("cloud_config")) {
                                        // Copies upload settings and radio mode; frequency is
                                        // updated only when radio data is present.
                                        cloudInfo.connectionState=2;
                                        cloudInfo.autodelete = mqttMessageResult.isAutodelete();
                                        cloudInfo.filter = mqttMessageResult.getUploadFileType();
                                        cloudInfo.radioWorkMode = mqttMessageResult.getRadio();
                                        if (mqttMessageResult.getRadiodata() != null) {
                                            cloudInfo.frequency = mqttMessageResult.getRadiodata().getFrequency();
                                        }
                                        cloud.ongetCloudConfigResult(cloud, mqttMessageResult);
                                        break;
                                    } else if (mqttMessageResult.getTopicName().endsWith("cloud_state")) {
                                        // Copies the full status snapshot (camera, upload counts
                                        // and sizes, storage, hotspot, versions, keep-alive,
                                        // firmware) and passes the parsed result on.
                                        cloudInfo.connectionState=2;
                                        cloudInfo.setCameraName(mqttMessageResult.getModel());
                                        cloudInfo.setCameraVendor(mqttMessageResult.getVendor());
                                        cloudInfo.uploaded = mqttMessageResult.getUploaded();
                                        cloudInfo.wait_upload = mqttMessageResult.getWait_upload();
                                        cloudInfo.freeSpace = mqttMessageResult.getFreeSpace();
                                        cloudInfo.totalSpace = mqttMessageResult.getTotalSpace();
                                        cloudInfo.waitUploadSize= mqttMessageResult.getWait_upload_size();
                                        cloudInfo.count_cloud_upload= mqttMessageResult.getCount_cloud_upload();
                                        cloudInfo.uploadedSize= mqttMessageResult.getUploaded_size();
                                        cloudInfo.hostPot = mqttMessageResult.getApssid();
                                        cloudInfo.vercode = mqttMessageResult.getVercode();
                                        cloudInfo.vername = mqttMessageResult.getVername();
                                        cloudInfo.keepalive = mqttMessageResult.getKeepalive();
                                        cloudInfo.firmware=mqttMessageResult.getFirmware();
                                        cloud.onCloudStateChanged(cloud, mqttMessageResult);
                                        break;
                                    } else if (mqttMessageResult.getTopicName().endsWith("disconnect")) {
                                        // The device says it lost its connection, so it is shown
                                        // offline.
                                        cloudInfo.connectionState=0;
                                    cloud.onCloudConnectStateChanged(cloud,0);
                                        break;
                                    }else if(mqttBaseResult.getTopicName().endsWith("cloud_exit")){
                                        // -1 is kept apart from offline (0); only the exit
                                        // callback runs, not onCloudConnectStateChanged.
                                        cloudInfo.connectionState=-1;
                                        cloud.onExitCloudModeResult(cloud);
                                        break;
                                    }else if(mqttBaseResult.getTopicName().endsWith("cloud_aplist")) {
                                        if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                                            GetApListResult apListResult = gson.fromJson(mqttBaseResult.getMessage(), GetApListResult.class);
                                            cloud.onGetApListResult(cloud,apListResult);

                                        }
                                        break;
                                    }else if(mqttBaseResult.getTopicName().endsWith("cloud_updateap")){
                                        if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                                            UpdateApResult updateApResult = gson.fromJson(mqttBaseResult.getMessage(), UpdateApResult.class);
                                            cloud.onUpdateApResult(cloud,updateApResult);

                                        }
                                        break;

                                    }else if(mqttBaseResult.getTopicName().endsWith("cloud_uploadall")){
                                        if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                                            UploadExistedResult updateExistedResult = gson.fromJson(mqttBaseResult.getMessage(), UploadExistedResult.class);
                                            cloud.onUploadExistedResult(cloud,updateExistedResult);
                                        }
                                        break;

                                    }else if(mqttBaseResult.getTopicName().endsWith("cloud_downloadfm")){
                                        if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                                            CloudDownloadFirmwareResult downloadFirmwareResult = gson.fromJson(mqttBaseResult.getMessage(), CloudDownloadFirmwareResult.class);
                                            cloud.onDownloadFirmwareResult(cloud,downloadFirmwareResult);
                                        }
                                        break;

                                    }else if(mqttBaseResult.getTopicName().endsWith("cloud_upgradefm")){
                                        if (!TextUtils.isEmpty(mqttBaseResult.getMessage())) {
                                            CloudUpgradeResult upgradeResult = gson.fromJson(mqttBaseResult.getMessage(), CloudUpgradeResult.class);
                                            cloud.onUpgradeFirmwareResult(cloud,upgradeResult);
                                        }
                                        break;
                                    }else{
                                        // An unknown suffix changes nothing beyond the active time
                                        // set above.
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }

            }




       }
    }


    /**
     * Adds the device to DeviceManager only if its label appears in the local bind list; a null or
     * empty list adds nothing.
     */
    private void addDevice(String productLabel,CBProWorkMode workMode,int connectState){
        boolean isContain=false;
        ArrayList<ProductBindBean> result= CamBuddyManager.getLocalBindList();
        if(result!=null&&result.size()>=1){

            for(ProductBindBean bind:result){
                if(TextUtils.equals(productLabel,bind.getProductLabel())){
                    isContain=true;
                    break;
                }
            }

            if(isContain){
                DeviceManager.getInstance().addDevice(productLabel, workMode, connectState);
            }
        }
    }

}
