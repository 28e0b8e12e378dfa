// Stand-in for the push SDK client (cn.jpush.android.api), written for this project from its callers (not the maker's code).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAlias; responseCode 0 means success.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
