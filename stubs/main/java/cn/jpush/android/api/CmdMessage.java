// Stand-in for the JPush client (cn.jpush.android): a command result (never delivered here).
package cn.jpush.android.api;

public class CmdMessage {
}
