package com.torrerel.utils;

import android.content.Context;
import android.util.Log;

/**
 * 静简洁的日志显示控制类
 *
 */
public final class TraceLog {
	private static boolean bSecurity = false;
	private static boolean bLog2File = false;
	private static final String PREFIX = "JY";

	private TraceLog() {
	}

	/**
	 * Log初始化设置（当前为空实现）
	 * @param ctx
	 *             Application
	 */
	public static void Init(Context ctx) {
	}

	/**
	 * 输出Info类型的日志
	 * @param strClass
	 *             打印日志的类名 Ex.TraceLog.class.getSimpleName()
	 * @param strContent
	 *             日志内容
	 */
	public static void I(String strClass, String strContent) {
		showLog(strClass, LogType.Info, getLine() + strContent);
	}

	/**
	 * 输出Debug类型的日志
	 * @param strClass
	 *             打印日志的类名 Ex.TraceLog.class.getSimpleName()
	 * @param strContent
	 *             日志内容
	 */
	public static void D(String strClass, String strContent) {
		showLog(strClass, LogType.Debug, getLine() + strContent);
	}

	/**
	 * 输出Warning类型的日志
	 * @param strClass
	 *             打印日志的类名 Ex.TraceLog.class.getSimpleName()
	 * @param strContent
	 *             日志内容
	 */
	public static void W(String strClass, String strContent) {
		showLog(strClass, LogType.Warning, getLine() + strContent);
	}

	/***
	 * 输出Error类型的日志
	 * @param strClass
	 *             打印日志的类名 Ex.TraceLog.class.getSimpleName()
	 * @param strContent
	 *             日志内容
	 */
	public static void E(String strClass, String strContent) {
		showLog(strClass, LogType.Error, getLine() + strContent);
	}

	/***
	 * 输出Performance类型的日志
	 * @param strClass
	 * 			性能日志TraceInfo
	 * @param strContent
	 * 			内容
	 */
	public static void P(String strClass, String strContent){
		showLog(strClass, LogType.Performence, getLine() + strContent + " -- " 
				+ System.currentTimeMillis());
	}

	/**
	 * 封装的日志类型
	 */
	private class LogType {
		public final static int Info = 1;
		public final static int Debug = 2;
		public final static int Warning = 3;
		public final static int Error = 4;
		public final static int Performence = 5;
	}

	/**
	 * 获取日志的具体信息
	 * @return log detail info
	 */
	private static String getLine() {
		StringBuffer prefix = new StringBuffer();
		try {
			int line_Num = Thread.currentThread().getStackTrace()[4]
					.getLineNumber();
			prefix.append("(");
			prefix.append(line_Num);
			prefix.append(")");
			prefix.append("> ");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(PREFIX, e.toString());
		}

		return prefix.toString();
	}

	/**
	 * 根据类型显示log信息
	 * @param strClass
	 *            调用的类
	 * @param nType
	 *            日志类型
	 * @param strContent
	 *            日志内容
	 */
	private static void showLog(String strClass, int nType, String strContent) {
		if (bSecurity)
			return;

		String strMessage = PREFIX + "(" + strClass + ")" + "-->";
		switch (nType) {
		case LogType.Info:
			Log.i(strMessage, strContent);
			break;
		case LogType.Debug:
			Log.d(strMessage, strContent);
			break;
		case LogType.Warning:
			Log.w(strMessage, strContent);
			break;
		case LogType.Error:
			Log.e(strMessage, strContent);
			break;
		case LogType.Performence:
			Log.i(strMessage, strContent);
			break;
		default:
			Log.d(strMessage, strContent);
			break;
		}
		if (bLog2File){
			System.out.println(strMessage + " | " + strContent);
		}
	}
}
