/*
 * Static logging front end over android.util.Log, with an on/off switch for each level, an
 * optional thread-name prefix on the tag, and wrapping of long messages into lines of lineCharNum
 * characters. Each level method joins its arguments with Util.string, wraps the text, then writes
 * it. The Throwable overloads log the localized message through the matching level and then print
 * the stack trace. All switches and settings are static, so a change affects every caller in the
 * process.
 */
package com.galriren.ingamelibrary.util;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {
	private static boolean log_debug = true;
	private static boolean log_error =  true;
	private static boolean log_info = true;
	private static boolean log_method = true;
	private static boolean log_verbose = true;
	private static boolean log_warning = true;
	private static boolean showThreadName = true;
	/**
	 * Sets the wrap width used by spliteMessage. setLineCharNum keeps it at 100 or above.
	 */
	private static int lineCharNum = 100;

	private static final String argsToString(Object... args){
		String result = Util.string(args);
		return result;
	}
	public static final void d(String tag,Object... args){
		if(log_debug ) {
			Log.d(getTag(tag), LogHelper.spliteMessage(argsToString(args)));
		}
	}
	public static final void e(String tag,Object... args){
		if(log_error ) {
			Log.e(getTag(tag), LogHelper.spliteMessage(argsToString(args)));
		}
	}
	public static final int getLineCharNum() {
		return lineCharNum;
	}
	private static final String getTag(String tag){
		String result;
		if(TextUtils.isEmpty(tag)) {
			// For an empty tag, the thread name alone is used, or "" when thread names are turned
			// off.
			result = LogHelper.showThreadName?Thread.currentThread().getName():"";
		} else {
			result = LogHelper.showThreadName?Util.string(Thread.currentThread().getName() , " ", tag): tag;
		}

		return result;
	}

	public static final void i(String tag,Object... args){
		if(log_info ) {
			Log.i(getTag(tag), LogHelper.spliteMessage(argsToString(args)));
		}
	}
	public static final boolean isShowThreadName() {
		return showThreadName;
	}
	/**
	 * Method-trace messages use the verbose priority but have their own switch, log_method,
	 * independent of log_verbose.
	 */
	public static final void m(String tag,Object... args){		
		if(log_method ) {
			Log.v(getTag(tag), LogHelper.spliteMessage(argsToString(args)));
		}
	}
	public static final void setIsShowThreadName(boolean show) {
		showThreadName = show;
	}
	/**
	 * Values below 100 are ignored, and the previous width is kept.
	 */
	public static final void setLineCharNum(int num) {
		if(num >= 100) {
			lineCharNum = num;
		}
	}
	public static final void setLogDebugStatus(boolean status){
		log_debug =  status;
	}
	public static final void setLogErrorStatus(boolean status){
		log_error =  status;
	}
	public static final void setLogInfoStatus(boolean status){
		log_info =  status;
	}
	public static final void setLogMethodStatus(boolean status){
		log_method =  status;
	}
	public static final void setLogVerboseStatus(boolean status){
		log_verbose =  status;
	}
	public static final void setLogWarningStatus(boolean status){
		log_warning =  status;
	}
	/**
	 * Inserts a newline before each multiple of lineCharNum. With a width of 100, a 250-character
	 * message becomes lines of 100, 100 and 50. Messages no longer than the width pass unchanged,
	 * and null becomes "".
	 */
	private static final String spliteMessage(String message) {
		String result;
		if(message == null || LogHelper.lineCharNum < 100) {
			result = message;
		} else if(message.length() <= LogHelper.lineCharNum) {
			result = message;
		} else {
			StringBuffer sb = new StringBuffer();
			char[] chars = message.toCharArray();
			for(int i = 0; i < chars.length; i++) {
				if(i != 0 && (i % LogHelper.lineCharNum == 0)) {
					sb.append('\n');
				}
				sb.append(chars[i]);
			}
			result = sb.toString();
		}


		if(result == null) {
			result = "";
		}
		return result;
	}
	public static final void v(String tag,Object... args){
		if(log_verbose ) {
			Log.v(getTag(tag), LogHelper.spliteMessage(argsToString(args)));
		}
	}
	public static final void w(String tag,Object... args){
		if(log_warning ) {
			Log.w(getTag(tag), LogHelper.spliteMessage(argsToString(args)));
		}
	}
	/**
	 * The localized message may be null, and it is passed on as one argument. The stack trace is
	 * printed to standard error, separately from the tagged log line.
	 */
	public static final void d(String tag,Throwable throwable){		
		if(log_debug && throwable != null) {
			LogHelper.d(tag,throwable.getLocalizedMessage());
			throwable.printStackTrace();
		}
	}
	public static final void e(String tag,Throwable throwable){
		if(log_error && throwable != null) {
			LogHelper.e(tag,throwable.getLocalizedMessage());
			throwable.printStackTrace();
		}
	}
	public static final void i(String tag,Throwable throwable){
		if(log_info && throwable != null) {
			LogHelper.i(tag,throwable.getLocalizedMessage());
			throwable.printStackTrace();
		}
	}
	public static final void v(String tag,Throwable throwable){	
		if(log_verbose && throwable != null) {
			LogHelper.v(tag,throwable.getLocalizedMessage());
			throwable.printStackTrace();
		}
	}
	public static final void w(String tag,Throwable throwable){		
		if(log_warning && throwable != null) {
			LogHelper.w(tag,throwable.getLocalizedMessage());
			throwable.printStackTrace();
		}
	}
}
