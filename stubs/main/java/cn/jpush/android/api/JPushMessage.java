// Stand-in for the JPush client (cn.jpush.android): a tag/alias operation result (never
// delivered here).
package cn.jpush.android.api;

public class JPushMessage {
}
