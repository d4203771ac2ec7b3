// Stand-in for Play services App Indexing (com.google.android.gms:play-services-appindexing, not on Maven Central):
// API is a GoogleApiClient API whose client never connects (it reports API_UNAVAILABLE), and the
// AppIndexApi calls record nothing.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class AppIndex {
    private static final String TAG = "AppIndex";

    private static final Api.ClientKey<InertClient> CLIENT_KEY = new Api.ClientKey<InertClient>();

    private static final Api.AbstractClientBuilder<InertClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<InertClient, Api.ApiOptions.NoOptions>() {
                @Override
                public InertClient buildClient(Context context, Looper looper, ClientSettings settings,
                                               Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                               GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new InertClient(looper);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private AppIndexApi() {
        }

        /**
         * Unlike the library's AppIndexApi, whose start gives back a PendingResult carrying the
         * call's Status, this start returns nothing and only writes a debug log line, whether or
         * not the client ever connected.
         */
        public void start(GoogleApiClient client, Action action) {
            Log.d(TAG, "start " + action.getType() + ": app indexing not available, nothing recorded");
        }

        /**
         * As with start, end here returns no PendingResult and records nothing, where the
         * library's end reports the outcome of ending the action.
         */
        public void end(GoogleApiClient client, Action action) {
            Log.d(TAG, "end " + action.getType() + ": app indexing not available, nothing recorded");
        }
    }

    /** A client of no service: every connect attempt ends with API_UNAVAILABLE. */
    private static final class InertClient implements Api.Client {
        /** The client's handler looper: the report must come on its thread. */
        private final Looper looper;

        InertClient(Looper looper) {
            this.looper = looper;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            new android.os.Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
