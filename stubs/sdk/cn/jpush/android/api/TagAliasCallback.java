package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK (push service; not rebuilt): the answer to setAlias/setTags. Code 0
 * means success.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
