// Stand-in for BluetoothKit (com.inuker.bluetooth:library, was on jcenter, not on Maven Central):
// the progress of a device search.
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
