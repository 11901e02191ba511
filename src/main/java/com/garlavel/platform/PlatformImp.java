/*
 * Base implementation behind Platform: each hook does nothing or returns a fixed default, and
 * subclasses override them. callTsFunc encodes an event payload and evaluates it as JavaScript on
 * the GL thread.
 */
package com.garlavel.platform;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PlatformImp
{
	protected Cocos2dxActivity mActivity = null;
	public PlatformImp(Cocos2dxActivity mActivity)
	{
		this.mActivity = mActivity;
		// init is overridable and runs inside this constructor, so a subclass's init runs before
		// that subclass's own field initializers and constructor body.
		init();
	}
	public Cocos2dxActivity getActivity()
	{
		return mActivity;
	}

	public void   init()
	{
		
	}

	public void   loge(String msg)
	{
		
	}

	public void   openLog(boolean enabled)
	{
		
	}

	public void   call(String module, String func, String params)
	{
		
	}

	public boolean callBool(String module, String func, String params)
	{
		return false;
	}

	public String callString(String module, String func, String params)
	{
		// Returns null, not the "" that Platform.callString gives when no implementation is set.
		return null;
	}

	public int callInt(String module, String func, String params)
	{
		return  -1;
	}

	public float callFloat(String module, String func, String params)
	{
		return  -1.f;
	}

	public void abnormalVoid(String funcName, String params)
	{

	}

	public String abnormalString(String funcName,String params)
	{
		return "";
	}

	public void callTsFunc(String data)
	{
		// null is treated as "", which skips encoding and evaluates window._onSdkEvent("").
		if(data==null)
		{

			data="";
		}
		if(!TextUtils.isEmpty(data))
		{
			// URL-encoding leaves only ASCII, so the Base64 bytes don't depend on charset, and the
			// output has no quote or backslash that would end the JS string literal.
			data = URLEncoder.encode(data);
			data = base64Encode(data);
			// Base64.DEFAULT wraps long output and ends with a newline. For example, "a b" becomes
			// "a+b", then "YSti\n", then "YSti".
			if(data.contains("\n"))
				data = data.replaceAll("[\\s\t\n\r]", "");
		}

		final String ts = String.format("window._onSdkEvent(\"%s\")", data.trim());
		// evalString is run on the GL thread, where the script engine runs.
		getActivity().runOnGLThread( new Runnable(){
			@Override
			public void run() {
				loge(ts);
				Cocos2dxJavascriptJavaBridge.evalString(ts);
			}
		});
	}

	public static String base64Encode(String str) {
		// getBytes and new String use the platform default charset.
		byte[] b = str.getBytes();
		return Base64.encodeToString(b,Base64.DEFAULT);
	}

	public static String base64Decode(String b64) {
		byte[] b= Base64.decode(b64,Base64.DEFAULT);
		return new String(b);
	}
}
