/*
 * Sends warn and error messages to android.util.Log, all gated by the public isLog switch.
 * Overloads differ only in how the tag is built: flag plus a double underscore, a fixed dash tag,
 * or the simple class name of a passed object. Int content becomes text by string concatenation.
 */
package com.torrerel.utils;

import android.util.Log;

public class L {
	
	/**
	 * Mutable and shared by every caller; setting it false silences all methods at once.
	 */
	public static boolean isLog = true;

	public static final void w (String flag, String content) {
		if (isLog) {
			Log.w(flag + "__", content);
		}
	}
	public static final void w (String content) {
		if (isLog) {
			Log.w("------------", content);
		}
	}

	public static final void w (String flag, int content) {
		if (isLog) {
			Log.w(flag + "__", "" + content);
		}
	}
	
	public static final void w (int content) {
		if (isLog) {
			Log.w("------------", "" + content);
		}
	}

	public static final void e (String flag, String content) {
		if (isLog) {
			// When Util.isNotEmpty rejects the content, the literal text null is logged so an
			// entry still appears.
			if(Util.isNotEmpty(content)){
				Log.e(flag + "__", content);
			}else{
				Log.e(flag + "__", "null");
			}
		}
	}
	public static final void e (String content) {
		if (isLog) {
			if(Util.isNotEmpty(content)){
				Log.e("------------", content);
			}else{
				Log.e("------------", "null");
			}
		}
	}
	public static final void e (String flag, int content) {
		if (isLog) {
			Log.e(flag + "__", "" + content);
		}
	}
	public static final void e (int content) {
		if (isLog) {
			Log.e("------------", "" + content);
		}
	}

	public static final void w (Object o, String content) {
		if (isLog) {
			// Splitting the class name on dots keeps the last segment, so a.b.Foo gives tag Foo
			// and a nested class keeps its Outer$Inner form.
			String[] ss = o.getClass().getName().split("\\.");
			if(Util.isNotEmpty(content)){
				Log.w(ss[ss.length-1], "" + content);
			}else{
				Log.w(ss[ss.length-1], "null");
			}
		}
	}
	
	public static final void w (Object o, int content) {
		if (isLog) {
			String[] ss = o.getClass().getName().split("\\.");
			Log.w(ss[ss.length-1], "" + content + "'");
		}
	}
	
	
	public static final void e (Object o, String content) {
		if (isLog) {
			String[] ss = o.getClass().getName().split("\\.");
			if(Util.isNotEmpty(content)){
				Log.e(ss[ss.length-1], "" + content);
			}else{
				Log.e(ss[ss.length-1], "null");
			}
		}
	}
	
	public static final void e (Object o, int content) {
		if (isLog) {
			String[] ss = o.getClass().getName().split("\\.");
			Log.e(ss[ss.length-1], "" + content);
		}
	}
}
