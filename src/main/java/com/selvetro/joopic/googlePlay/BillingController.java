/*
 * Wraps the Play Store in-app billing service (API version 3, type "inapp") in a process-wide
 * singleton. bind connects to the service and verifies billing support; after that, the SKU query,
 * purchase and consume calls go through the connected IInAppBillingService. The async methods run
 * the service call on a new thread and post the listener callback through a Handler created on the
 * calling thread, so they need a thread with a Looper. A purchase has two halves: requestPurchase
 * launches the store's buy flow, and handleActivityResult turns the returned Intent into a
 * Purchase. It does so only when the request code matches the one stored by setBuyInfo.
 */
package com.selvetro.joopic.googlePlay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.shortcutHelper.util.ApkUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingController
{
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind. Every call made through it
     * while it is null throws, and each caller catches that and reports -10001.
     */
    private IInAppBillingService mGoogleService = null;
    private ServiceConnection mGoogleServiceConn = null;
    /**
     * These fields are set by setBuyInfo and setProductID and read by the no-argument
     * requestPurchase; mRequestCode also filters handleActivityResult.
     */
    private Activity mActivity = null;
    private static BillingController sController = null;
    private int mRequestCode = 0;
    private String mProductID = null;
    private OnRequestPurchaseFinishedListener mOnRequestPurchaseFinishedListener = null;

    private Context mContext = null;

    /**
     * True only after the connected service reported support for "inapp". querySkuDetailsAsync
     * refuses to run without it, and bind short-circuits on it.
     */
    boolean mIsBinded = false;

    /**
     * Keeps the application context, so the long-lived singleton binds and queries through a
     * context that outlives any single Activity.
     */
    private BillingController(Context context)
    {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the controller on the first call only; the context passed on later calls is ignored.
     */
    public static synchronized BillingController getInstance(Context context)
    {
        if(sController == null)
            sController = new BillingController(context);
        return sController;
    }

    /**
     * Must be called before the no-argument requestPurchase. Its request code is the only one
     * handleActivityResult accepts, even for purchases started with the four-argument overload.
     */
    public void setBuyInfo(Activity activity, int requestCode, OnRequestPurchaseFinishedListener listener)
    {
        mActivity = activity;
        mRequestCode = requestCode;
        mOnRequestPurchaseFinishedListener = listener;
    }

    public void setProductID(String productID)
    {
        mProductID = productID;
    }

    /*
 	 * 判断是否支持GooglePlay 改方法纯本地操作
 	 */

    public boolean checkIfSupportPlayServices()
    {
        // Any status other than SUCCESS, such as services missing, disabled or needing an update,
        // makes this return false.
        boolean isSupport = true;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            isSupport = false;
            Log.i("ljx", "This device is not supported");
        } else {
            isSupport = true;
            Log.i("ljx", "This device support googlePlay");
        }

        return isSupport;
    }

    /**
     * Binding is asynchronous, so a first call normally returns false, and the real outcome
     * arrives later in onServiceConnected as (true, 0), (false, store response code) or (false,
     * -10001). When already bound, it calls back (true, 0) at once and returns true.
     */
    public boolean bind(final OnBindFinishedListener listener)
    {
        if(mIsBinded)
        {
            if(listener != null)
                listener.onBindFinished(true, 0);
        }
        else
        {
            mGoogleServiceConn = new ServiceConnection()
            {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    mGoogleService = IInAppBillingService.Stub.asInterface(service);
                    // check Service version
                    final String packageName = mContext.getPackageName();

                    try
                    {
                        // Checks support for API version 3 and item type "inapp". A nonzero store
                        // response leaves mIsBinded false, so querySkuDetailsAsync keeps
                        // rejecting.
                        int response = mGoogleService.isBillingSupported(3, packageName, "inapp");
                        if (response != 0)
                        {
                            if(listener != null)
                                listener.onBindFinished(false, response);

                            return;
                        }

                        mIsBinded = true;
                    }
                    catch(RemoteException e)
                    {
                        // Any failure of the support check, remote or otherwise, is reported as
                        // -10001.
                        if(listener != null)
                            listener.onBindFinished(false, -10001);
                        return;
                    }
                    catch (Exception e)
                    {
                        if(listener != null)
                            listener.onBindFinished(false, -10001);
                        return;
                    }

                    if(listener != null)
                        listener.onBindFinished(true, 0);
                }

                @Override
                public void onServiceDisconnected(ComponentName name)
                {
                    // mIsBinded is left as it is, so calls made after a disconnect reach the null
                    // service and report -10001.
                    mGoogleService = null;
                }
            };

            // Targets the billing action inside the Play Store package explicitly, since newer
            // Android versions reject implicit service intents.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");

            // If no service answers the intent, the short-circuit skips bindService. Either that
            // case or a refused bind is reported as (false, 3), and the listener is not called
            // again because no connection callback follows.
            if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                    || mContext.bindService(serviceIntent, mGoogleServiceConn, Context.BIND_AUTO_CREATE) == false)
            {
                if(listener != null)
                    listener.onBindFinished(false, 3);

                // 不支持的GoogleService apk
            }

            return mIsBinded;
        }

        return true;
    }

    /**
     * Clears the bound flag first so querySkuDetailsAsync rejects at once. unbindService runs only
     * when a connection was actually established, and the connection object is dropped so the next
     * bind builds a new one.
     */
    public void unbind()
    {
        mIsBinded = false;

        if(mGoogleServiceConn != null)
        {
            if (mGoogleService != null)
                mContext.unbindService(mGoogleServiceConn);

            mGoogleService = null;
            mGoogleServiceConn = null;
        }
    }

    /**
     * Reports -10002 with a null list when not bound. Otherwise PlayConfig.getProducts() is passed
     * with every result code, but it was only updated by this call when the code is 0.
     */
    public void querySkuDetailsAsync(final OnQuerySkuDetailsListener listener)
    {
        if(!mIsBinded)
        {
            if(listener != null)
                listener.onQuerySkuDetailFinished(-10002, null);

            return;
        }

        // Created on the calling thread so the posted callback runs there; the no-argument Handler
        // constructor throws on a thread without a Looper.
        final Handler handler = new Handler();

        Thread async = new Thread(new Runnable() {

            @Override
            public void run() {
                final int ret = querySkuDetails();
                if(listener != null)
                {
                    handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         listener.onQuerySkuDetailFinished(ret, PlayConfig.getProducts());
                                     }
                                 }
                    );
                }

            }
        });

        async.start();
    }

    /**
     * Blocking IPC, so it runs on the worker thread. It requests details for a fixed list of six
     * product ids. A response of 0 hands the parsed Products to PlayConfig.updateProducts and
     * returns 0. Any other store code is returned as is, and a thrown call returns -10001 without
     * touching PlayConfig.
     */
    private int querySkuDetails()
    {
        int ret = -10001;
        final ArrayList<String> skuList = new ArrayList<String>();
        skuList.addAll(Arrays.asList(new String[]{"201511201001", "201511201002", "201511201003", "201511201004",
                "201511201005", "001"}));
        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = null;
        try
        {
            skuDetails = mGoogleService.getSkuDetails(3, mContext.getPackageName(), "inapp", querySkus);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            return ret;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return ret;
        }

        int response = skuDetails.getInt("RESPONSE_CODE");
        ret = response;
        Log.d("ljx", " querySkuDetails sduDetails:" + skuDetails + " response:" + response);
        if (response == 0)
        {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

            ArrayList<Product> products = new ArrayList<Product>();
            // Each DETAILS_LIST entry is handed unparsed to the Product constructor.
            for (String thisResponse : responseList)
            {
                Product d = new Product(thisResponse);
                products.add(d);
            }

            PlayConfig.updateProducts(products);

            ret = 0;
        }

        return ret;
    }

    /**
     * Uses whatever setBuyInfo and setProductID last stored, including the initial nulls and 0 if
     * they were never called.
     */
    public synchronized void requestPurchase()
    {
        requestPurchase(mActivity, mProductID, mRequestCode, mOnRequestPurchaseFinishedListener);
    }

    /**
     * Only launches the buy flow. The listener learns whether the store produced a buy intent (0),
     * returned a store error code, or threw (-10001). The purchase itself arrives later in the
     * Activity's onActivityResult with this request code, which should be passed to
     * handleActivityResult.
     */
    public synchronized void requestPurchase(final Activity activity, final String productId, final int requestCode, final OnRequestPurchaseFinishedListener listener)
    {
        final Handler handler = new Handler();

        Thread async = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                int ret = 0;
                final ArrayList<String> skus = new ArrayList<String>();
                String payload = "";
                // The current user id is sent as the developer payload, which the store echoes
                // back in this order's purchase data.
                payload = UserInfoManager.getmUserInfo().getmUserId();

                Bundle bundle = null;
                try
                {
                    Log.i("ljx", "before getBuyIntent package " + mContext.getPackageName() + " productId = "+productId+ " payload = "+payload);
                    bundle = mGoogleService.getBuyIntent(3, mContext.getPackageName(), productId, "inapp", payload);
                    ret = bundle.getInt("RESPONSE_CODE");
                    Log.i("ljx", "after getBuyIntent ret =  "+ret);
                    if (ret == 0)
                    {
                        PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");

                            // The three zeros are flagsMask, flagsValues and extraFlags; with an
                            // empty fill-in Intent, nothing is added to the store's intent.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), Integer
                                    .valueOf(0).intValue(), Integer.valueOf(0)
                                    .intValue(), Integer.valueOf(0).intValue());

                    }
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                    ret = -10001;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ret = -10001;
                }

                // Copied into a final local so the posted Runnable can capture it.
                final int result = ret;
                if (listener != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onRequestPurchaseFinished(result);
                        }
                    });

                }

            }
        });

        async.start();
    }

    /**
     * Ignores any request code other than mRequestCode. A null Intent reports -10012. resultCode
     * -1 (0xffffffff, Activity.RESULT_OK) with RESPONSE_CODE 0 builds a Purchase from the purchase
     * data and signature. RESULT_OK with another store code passes that code on with no Purchase;
     * for example, RESPONSE_CODE 7 gives (7, null). RESULT_CANCELED (0) is reported as 1, and any
     * other result code as 2.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, OnPurchaseFinishedListener listener)
    {
        Log.i("ljx", "handleActivityResult requestCode =  " + requestCode + " resultCode = " + resultCode + " data = " + data);
        if(requestCode != mRequestCode)
        {
            Log.i("ljx", "requestCode not equlas google request code, do nothing");
        }
        else
        {
            if (data == null)
            {
                if (listener != null)
                    listener.onPurchaseFinished(-10012, null);
            }
            else
            {
                // A missing RESPONSE_CODE extra defaults to 0, so a RESULT_OK intent without it
                // counts as success and builds a Purchase from whatever data extras are present.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (resultCode == 0xffffffff && responseCode == 0)
                {
                    Log.i("ljx", "Successful Purchase data: " + purchaseData + "  dataSignature: " + dataSignature + "  Extras: " + data.getExtras());
                    Purchase purchase = new Purchase("inapp", purchaseData, dataSignature);

                    if (listener != null)
                        listener.onPurchaseFinished(responseCode, purchase);
                }
                else if (resultCode == 0xffffffff)
                {
                    Log.i("ljx", "Result code was OK butgoogle response was not OK: " + PlayConfig.getErrorMessage(responseCode));

                    if (listener != null)
                        listener.onPurchaseFinished(responseCode, null);
                }
                else if (resultCode == 0)
                {
                    Log.i("ljx", "user cancel buy product ..................................");
                    if (listener != null)
                        listener.onPurchaseFinished(1, null);
                }
                else
                {
                    Log.i("ljx", "Purchase failed. Result code : " + resultCode + "  Response: " + PlayConfig.getErrorMessage(responseCode));

                    if (listener != null)
                        listener.onPurchaseFinished(2, null);
                }
            }
        }
    }

    /**
     * Runs consume on a new thread, and the listener gets the same Purchase and the consume code
     * on the calling thread's Looper. It does not check mIsBinded, so an unbound call ends in
     * -10001 unless the token is empty.
     */
    public void consumeAsync(final Purchase purchase , final OnConsumeFinishedListener listener)
    {
        final Handler handler = new Handler();

        Thread async = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                final int ret = consume(purchase);
                if (listener != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onConsumeFinished(purchase, ret);
                        }
                    });

                }
            }
        });
        async.start();
    }
    /**
     * Consumes every owned "inapp" purchase. consumeMultiPurchase runs synchronously on the
     * worker, so results is filled before the callback is posted. The listener gets all purchases
     * found, plus either one code per consume up to and including the first failure or the single
     * queryPurchase error. Three owned items with the second consume returning 8 give results [0,
     * 8]; no owned items give two empty lists.
     */
    public synchronized void consumeLastPurchaseAsync(final OnConsumeLastPurchaseFinishedListener listener)
    {
        final Handler handler = new Handler();

        Thread async = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                final List<Purchase> purchases = new ArrayList<Purchase>();
                final List<Integer> results = new ArrayList<Integer>();

                int retCode = queryPurchase(purchases);
                Log.d("ljx", " consumeLastPurchaseAsync retCode:" + retCode + " purchases.size:" + purchases.size());

                if (retCode == 0)
                {
                    consumeMultiPurchase(purchases, new OnConsumeMultiFinishedListener()
                    {

                        @Override
                        public void onConsumeMultiFinished(List<Purchase> purchases, List<Integer> resultList)
                        {
                            results.addAll(resultList);
                        }
                    });
                }
                else
                {
                    results.add(retCode);
                }

                if (listener != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onConsumeLastPurchaseFinished(purchases, results);
                        }
                    });
                }

            }
        });
        async.start();
    }

    /**
     * Pages through getPurchases, appending one Purchase per owned item to the caller's list,
     * until the continuation token is null or empty. A page with token "t" triggers another call
     * with "t". It returns 0, the store code of the first failing page, -10008 when any of the
     * three lists is missing, or -10001 when the call throws. Items from earlier pages stay in the
     * list after a failure.
     */
    private int queryPurchase(final List<Purchase> purchases)
    {
        int ret = 0;
        String continueToken = null;

        do
        {
            Bundle ownedItems = null;
            Log.i("lix", "queryPurchase continueToken = "+continueToken);
            try
            {
                ownedItems = mGoogleService.getPurchases(3, mContext.getPackageName(), "inapp", continueToken);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                ret = -10001;
                return ret;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ret = -10001;
                return ret;
            }

            int response = ownedItems.getInt("RESPONSE_CODE");
            Log.i("ljx", "queryPurchase after getPurchases response = "+response);
            if (response == 0)
            {
                if (ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                        && ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                        && ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST"))
                {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                    final ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    final ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The three lists are read in parallel by index, sized by the purchase data
                    // list.
                    for (int i = 0; i < purchaseDataList.size(); ++i)
                    {
                        final String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        purchases.add(new Purchase("inapp", purchaseData, signature));

                        Log.i("ljx", "-------queryPurchase purchaseData:" + purchaseData + " signature:"
                                + signature + " sku:" + sku);
                    }

                    continueToken = ownedItems.getString("inapp_continuation_token");
                }
                else
                {
                    ret = -10008;
                    Log.i("ljx", "queryPurchase PlayConfig.ERROR_GOOGLE_BAD_RESPONSE ");
                    return ret;
                }
            }
            else
            {
                ret = response;
                return ret;
            }
        } while (!TextUtils.isEmpty(continueToken));

        return ret;
    }

    /**
     * Runs synchronously on the caller's thread and blocks on each consume call. It stops at the
     * first nonzero code, which is still added, so the result list can be shorter than the
     * purchase list. The callback receives the purchase list as given.
     */
    public void consumeMultiPurchase(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
    {
        final List<Integer> results = new ArrayList<Integer>();

        for (Purchase thisPurchase : purchases)
        {
            int ret = consume(thisPurchase);
            if( ret != 0)
            {
                results.add(ret);
                break;
            }
            else
                results.add(ret);
        }

        if(listener != null)
            listener.onConsumeMultiFinished(purchases, results);
    }


    /**
     * Returns the store's consume response. A null or empty purchase token gives -10003 without
     * calling the store, and an exception from reading the token or from the call leaves -10001.
     */
    private int consume(Purchase itemInfo)
    {
        int ret = -10001;
        try
        {
            String token = itemInfo.getToken();
            String sku = itemInfo.getSku();
            if (token == null || token.equals(""))
            {
                ret = -10003;
            }
            else
            {
                Log.d("ljx", " consume token:" + token + " sku:" + sku);
                ret = mGoogleService.consumePurchase(3,mContext.getPackageName(), token);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Posts a form body with clientID, userID and hashedPasswd fields and waits for the HTTP
     * status. It returns 0 whenever no exception is thrown, whatever the status, and -10005
     * otherwise.
     */
    private int preparePayload(final List<String> payloads)
    {
        int error_no = 0;
        String url = "https://auth.vendor.example/index.php/tools/ec/get_payload.php";

        StringBuilder sb = new StringBuilder();
        String mUserId  = null ;
        String mHashPasswd = null;
        sb.append("clientID").append('=').append(ApkUtil.getClientID(mContext)).append('&').append("userID").append('=').append(mUserId).append('&').append("hashedPasswd").append('=').append(mHashPasswd);

        byte[] entity = sb.toString().getBytes();
        try
        {
            HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            // Waits up to 60 seconds to connect but only 2 seconds for each read.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entity);

            // Reading the status sends the request and waits for the server's reply before
            // disconnecting.
            conn.getResponseCode();

            conn.disconnect();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            error_no = -10005;
        }

        return error_no;
    }

    /**
     * Queries owned purchases and consumes them in order until the first failure. It uses no
     * Handler and no callback, so it can be called from any thread and reports nothing to the
     * caller.
     */
    public synchronized void consumeForGoogleTest()
    {
        Thread async = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                final List<Purchase> purchases = new ArrayList<Purchase>();
                final List<Integer> results = new ArrayList<Integer>();

                int retCode = queryPurchase(purchases);
                if(retCode == 0)
                {
                    for(Purchase purchase : purchases)
                    {
                        retCode = BillingController.this.consume(purchase);
                        if(retCode !=0)
                        {
                            results.add(retCode);
                            break;
                        }
                    }
                }
            }
        });
        async.start();
    }

    /**
     * responseCode is 0 on success, the store's isBillingSupported code, 3 when the service cannot
     * be bound, or -10001 when the check throws.
     */
    public static interface OnBindFinishedListener
    {
        public void onBindFinished(boolean success, int responseCode);
    }

    /**
     * result is -10002 with null products when not bound; otherwise it is 0, a store code or
     * -10001.
     */
    public static interface OnQuerySkuDetailsListener
    {
        public void onQuerySkuDetailFinished(int result, ArrayList<Product> products);
    }

    public static interface OnRequestPurchaseFinishedListener
    {
        public void onRequestPurchaseFinished(int result);
    }

    /**
     * purchase is non-null only when responseCode is 0.
     */
    public static interface OnPurchaseFinishedListener
    {
        public void onPurchaseFinished(int responseCode, Purchase purchase);
    }

    public static interface OnConsumeFinishedListener
    {
        public void onConsumeFinished(Purchase itemInfo, int result);
    }

    public static interface OnConsumeMultiFinishedListener
    {
        public void onConsumeMultiFinished(List<Purchase> purchases, List<Integer> resultList);
    }

    public static interface OnConsumeLastPurchaseFinishedListener
    {
        public void onConsumeLastPurchaseFinished(List<Purchase> purchases, List<Integer> resultList);
    }
}
