// Stand-in for BluetoothKit (com.inuker.bluetooth:library, was on jcenter, not on Maven Central): search, GATT
// connect, write and notify done directly with android.bluetooth. All responses arrive on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    private static final String TAG = "BluetoothClient";
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // ---- search state (main thread only) ----
    private SearchResponse mSearchResponse;
    private LinkedList<SearchRequest.Task> mSearchTasks;
    private SearchRequest.Task mCurrentTask;
    private BroadcastReceiver mClassicReceiver;

    private final Map<String, Connection> mConnections = new HashMap<String, Connection>();

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    // ------------------------------------------------------------------ search

    /**
     * Runs the request's tasks one after another. A search already running is cancelled first. With Bluetooth
     * off or absent the search stops at once without results.
     */
    public void search(final SearchRequest request, final SearchResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelSearch();
                mSearchResponse = response;
                mSearchTasks = new LinkedList<SearchRequest.Task>(request.getTasks());
                response.onSearchStarted();
                BluetoothAdapter adapter = getAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    Log.w(TAG, "search: bluetooth not available");
                    finishSearch();
                    return;
                }
                nextSearchTask();
            }
        });
    }

    public void stopSearch() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelSearch();
            }
        });
    }

    private final Runnable mTaskTimeout = new Runnable() {
        @Override
        public void run() {
            stopCurrentTask();
            nextSearchTask();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverFound(new SearchResult(device, rssi, scanRecord));
                }
            });
        }
    };

    private void deliverFound(SearchResult result) {
        if (mSearchResponse != null) {
            mSearchResponse.onDeviceFounded(result);
        }
    }

    private void nextSearchTask() {
        if (mSearchResponse == null) {
            return;
        }
        mCurrentTask = mSearchTasks.poll();
        if (mCurrentTask == null) {
            finishSearch();
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        boolean started = false;
        if (adapter != null) {
            if (mCurrentTask.getSearchType() == SearchRequest.SEARCH_TYPE_BLE) {
                started = adapter.startLeScan(mLeScanCallback);
            } else {
                mClassicReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        if (device != null) {
                            deliverFound(new SearchResult(device, rssi, null));
                        }
                    }
                };
                mContext.registerReceiver(mClassicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                started = adapter.startDiscovery();
            }
        }
        if (!started) {
            Log.w(TAG, "search task could not start, type " + mCurrentTask.getSearchType());
        }
        mHandler.postDelayed(mTaskTimeout, mCurrentTask.getDuration());
    }

    private void stopCurrentTask() {
        mHandler.removeCallbacks(mTaskTimeout);
        if (mCurrentTask == null) {
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        if (mCurrentTask.getSearchType() == SearchRequest.SEARCH_TYPE_BLE) {
            if (adapter != null) {
                adapter.stopLeScan(mLeScanCallback);
            }
        } else {
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
            if (mClassicReceiver != null) {
                mContext.unregisterReceiver(mClassicReceiver);
                mClassicReceiver = null;
            }
        }
        mCurrentTask = null;
    }

    private void finishSearch() {
        SearchResponse response = mSearchResponse;
        mSearchResponse = null;
        mSearchTasks = null;
        if (response != null) {
            response.onSearchStopped();
        }
    }

    private void cancelSearch() {
        if (mSearchResponse == null) {
            return;
        }
        stopCurrentTask();
        SearchResponse response = mSearchResponse;
        mSearchResponse = null;
        mSearchTasks = null;
        response.onSearchCanceled();
    }

    // ------------------------------------------------------------------ connect / write / notify

    /**
     * Connects over GATT and discovers the services, with the options' retries and timeouts. A device already
     * connected answers at once with its profile.
     */
    public void connect(final String mac, final BleConnectOptions options, final BleConnectResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Connection old = mConnections.get(mac);
                if (old != null && old.profile != null && old.connected) {
                    response.onResponse(Constants.REQUEST_SUCCESS, old.profile);
                    return;
                }
                if (old != null) {
                    old.close();
                }
                BluetoothAdapter adapter = getAdapter();
                if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                    response.onResponse(Constants.REQUEST_FAILED, null);
                    return;
                }
                Connection connection = new Connection(adapter.getRemoteDevice(mac), options, response);
                mConnections.put(mac, connection);
                connection.connect();
            }
        });
    }

    public void disconnect(final String mac) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.remove(mac);
                if (connection != null) {
                    connection.close();
                }
            }
        });
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value, final BleWriteResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(mac);
                BluetoothGattCharacteristic c = connection != null ? connection.find(service, character) : null;
                // A write made while another is still waiting for its GATT callback fails at once
                // here, whereas BluetoothKit queues the requests of each device and runs them in
                // turn.
                if (c == null || connection.writeResponse != null) {
                    response.onResponse(Constants.REQUEST_FAILED);
                    return;
                }
                c.setValue(value);
                connection.writeResponse = response;
                if (!connection.gatt.writeCharacteristic(c)) {
                    connection.writeResponse = null;
                    response.onResponse(Constants.REQUEST_FAILED);
                }
            }
        });
    }

    /**
     * Enables notifications of the characteristic (and its client configuration descriptor); every value it
     * notifies afterwards goes to response.onNotify.
     */
    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(mac);
                BluetoothGattCharacteristic c = connection != null ? connection.find(service, character) : null;
                if (c == null || !connection.gatt.setCharacteristicNotification(c, true)) {
                    response.onResponse(Constants.REQUEST_FAILED);
                    return;
                }
                connection.notifyResponses.put(service + "/" + character, response);
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    response.onResponse(Constants.REQUEST_SUCCESS);
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                connection.descriptorResponse = response;
                if (!connection.gatt.writeDescriptor(descriptor)) {
                    connection.descriptorResponse = null;
                    response.onResponse(Constants.REQUEST_FAILED);
                }
            }
        });
    }

    /**
     * One GATT connection. Its state is touched on the main thread only; the GATT callbacks post to it.
     */
    private class Connection extends BluetoothGattCallback {
        final BluetoothDevice device;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        boolean connected;
        boolean closed;
        BleGattProfile profile;
        int connectTries;
        int discoverTries;
        BleWriteResponse writeResponse;
        BleNotifyResponse descriptorResponse;
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<String, BleNotifyResponse>();

        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "connect timeout " + device.getAddress());
                retryConnect(Constants.REQUEST_TIMEDOUT);
            }
        };

        private final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "service discovery timeout " + device.getAddress());
                retryDiscover(Constants.REQUEST_TIMEDOUT);
            }
        };

        Connection(BluetoothDevice device, BleConnectOptions options, BleConnectResponse response) {
            this.device = device;
            this.options = options;
            this.connectResponse = response;
        }

        void connect() {
            connectTries++;
            connected = false;
            gatt = device.connectGatt(mContext, false, this);
            if (gatt == null) {
                retryConnect(Constants.REQUEST_FAILED);
                return;
            }
            mHandler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        void retryConnect(int code) {
            mHandler.removeCallbacks(connectTimeout);
            mHandler.removeCallbacks(discoverTimeout);
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            if (!closed && connectTries <= options.getConnectRetry()) {
                connect();
            } else {
                fail(code);
            }
        }

        void discover() {
            discoverTries++;
            if (!gatt.discoverServices()) {
                retryDiscover(Constants.REQUEST_FAILED);
                return;
            }
            mHandler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
        }

        void retryDiscover(int code) {
            mHandler.removeCallbacks(discoverTimeout);
            if (!closed && discoverTries <= options.getServiceDiscoverRetry()) {
                discover();
            } else {
                fail(code);
            }
        }

        void fail(int code) {
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            close();
            forget();
            if (response != null) {
                response.onResponse(code, null);
            }
        }

        void close() {
            closed = true;
            connected = false;
            mHandler.removeCallbacks(connectTimeout);
            mHandler.removeCallbacks(discoverTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        void forget() {
            if (mConnections.get(device.getAddress()) == this) {
                mConnections.remove(device.getAddress());
            }
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            if (gatt == null || !connected) {
                return null;
            }
            BluetoothGattService s = gatt.getService(service);
            return s != null ? s.getCharacteristic(character) : null;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (closed || g != gatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        mHandler.removeCallbacks(connectTimeout);
                        connected = true;
                        discover();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        connected = false;
                        if (connectResponse != null) {
                            retryConnect(Constants.REQUEST_FAILED);
                        } else {
                            Log.i(TAG, "disconnected " + device.getAddress());
                            close();
                            forget();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (closed || g != gatt || connectResponse == null) {
                        return;
                    }
                    mHandler.removeCallbacks(discoverTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        retryDiscover(Constants.REQUEST_FAILED);
                        return;
                    }
                    List<BleGattService> services = new ArrayList<BleGattService>();
                    for (BluetoothGattService s : g.getServices()) {
                        List<BleGattCharacter> characters = new ArrayList<BleGattCharacter>();
                        for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                            characters.add(new BleGattCharacter(c.getUuid(), c.getProperties()));
                        }
                        services.add(new BleGattService(s.getUuid(), characters));
                    }
                    profile = new BleGattProfile(services);
                    BleConnectResponse response = connectResponse;
                    connectResponse = null;
                    response.onResponse(Constants.REQUEST_SUCCESS, profile);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleWriteResponse response = writeResponse;
                    writeResponse = null;
                    if (response != null) {
                        response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = descriptorResponse;
                    descriptorResponse = null;
                    if (response != null) {
                        response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            final byte[] value = characteristic.getValue() != null ? characteristic.getValue().clone() : new byte[0];
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = notifyResponses.get(service + "/" + character);
                    if (response != null) {
                        response.onNotify(service, character, value);
                    }
                }
            });
        }
    }
}
