// Stand-in for JPush's TagAliasCallback: the type of setAlias's callback; the stand-in never calls it.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
