// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not on Maven Central): the result of setting an alias or
// tags (responseCode 0 = success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
