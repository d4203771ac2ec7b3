// Stand-in for BluetoothKit (com.inuker.bluetooth:library, was on jcenter, not on Maven Central):
// the search tasks (classic discovery or LE scan, each with a duration) run one after another.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    public static final int SEARCH_TYPE_CLASSIC = 1;
    public static final int SEARCH_TYPE_BLE = 2;

    private final List<Task> tasks;

    private SearchRequest(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Task {
        private final int searchType;
        private final int duration;

        Task(int searchType, int duration) {
            this.searchType = searchType;
            this.duration = duration;
        }

        public int getSearchType() {
            return searchType;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<Task>();

        public Builder searchBluetoothClassicDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new Task(SEARCH_TYPE_CLASSIC, duration));
            }
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new Task(SEARCH_TYPE_BLE, duration));
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<Task>(tasks));
        }
    }
}
