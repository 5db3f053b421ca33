/*
 * Static Android helpers for the clipboard, current-date strings, resource and package lookups,
 * permission checks, lenient number parsing, and joining and splitting strings. The only shared
 * mutable state is lastClickTime, which isFastClick reads and overwrites on every call to space
 * out repeated clicks. The digit Pattern is compiled once and reused by isStringBeNumber.
 */
package com.galriren.ingamelibrary.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	private static final String tag = "Util";

	public static void copyContentToClipboard( String text , Context context ) {
	    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    // "Label" is the clip's user-visible description, not its content.
	    ClipData clip = ClipData.newPlainText("Label", text);
	    clipboard.setPrimaryClip(clip);
	}

	public static Pattern numberPattern = Pattern.compile( "[0-9]*" );


	/*是否是快速点击*/
	private static long lastClickTime;
	private static final int MIN_CLICK_DELAY_TIME = 1000;

	/**
	 * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call, and
	 * records the current time on every call, so calls 400 ms apart keep returning false. The
	 * first call returns true because lastClickTime starts at 0.
	 */
	public static boolean isFastClick(){
		boolean flag = false;
		long curTime = System.currentTimeMillis();
		if( curTime - lastClickTime >= MIN_CLICK_DELAY_TIME ){
			flag = true;
		}
		lastClickTime = curTime;
		return flag;
	}
	/**
     * 获取现在时间
     *
     * @return 返回短时间字符串格式yyyy-MM-dd
     */
    public final static String getNowDateStringDay( ) {
    	// Returns null only if building the formatter throws; otherwise it returns today's date in
    	// the default time zone.
    	SimpleDateFormat sdf = null ;
    	Date now = new Date() ;
    	try {
    		sdf = new SimpleDateFormat( "yyyy-MM-dd" ) ;
    	} catch ( Exception e ) {
    		LogHelper.d( tag , e );
    	}
    	if ( null != sdf ) {
    		return sdf.format(now) ;
    	}
    	return null ;
    }
	/**
     * 获取现在时间
     *
     * @return 返回短时间字符串格式yyyy-MM-dd-HH-mm-ss
     */
    public final static String getNowDateStringSecond( ) {
    	// Every field is separated by a hyphen, so the result contains no spaces or colons.
    	SimpleDateFormat sdf = null ;
    	Date now = new Date() ;
    	try {
    		sdf = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss" ) ;
    	} catch ( Exception e ) {
    		LogHelper.d( tag , e );
    	}
    	if ( null != sdf ) {
    		return sdf.format(now) ;
    	}
    	return null ;
    }

    /**
     *
     * @param context
     * @param path_type : drawable , anim , layout , id , raw , color , date , string
     * @param path_name : drawable的资源路径 ， R.drawable.ic_login
     * @return 0 没有   ,   1231241 有
     */
    public static final int getResourcesId(Context context , String path_type , String path_name ) {
        // Returns 0 for null or empty arguments, and getIdentifier also returns 0 when no resource
        // matches, so callers test the result against 0.
        if( null == context || TextUtils.isEmpty(path_type) || TextUtils.isEmpty(path_name) ) {
            return 0 ;
        }
        Resources res = context.getResources();
        return res.getIdentifier(path_name, path_type , context.getPackageName());
    }

	public static final boolean isStringBeNumber( String s ) {
		if ( TextUtils.isEmpty( s ) ) {
			return false ;
		} else {
			// matches() requires the whole string to be digits. Because "[0-9]*" also matches
			// empty text, only the isEmpty check above rejects it; signs and decimal points fail.
			Matcher m = numberPattern.matcher( s ) ;
			return m.matches() ;
		}
	}

	public static final boolean isStringBeHttpUrl( String s ) {
		return ( ( null != s ) && ( s.startsWith( "http://" ) ) ) ;
	}

	/**
	 * Concatenates the non-null arguments through String.valueOf: a null array gives "", and ("a",
	 * null, 3) gives "a3".
	 */
	public static final String string( Object... args ) {
		if ( null == args ) {
			return "" ;
		}
		StringBuffer sb = new StringBuffer() ;
		for ( int i = 0 , l = args.length ; i < l ; ++i ) {
			if ( null == args[i] ) continue ;
			if ( args[i] instanceof String ) {
				sb.append( (String) args[i] ) ;
			} else {
				sb.append( String.valueOf( args[i] ) ) ;
			}
		}
		return sb.toString() ;
	}

	public static final int stringToInt( String s , int defaultInt ) {
		int inti = defaultInt ;
		try {
			inti = Integer.parseInt( s ) ;
		} catch ( NumberFormatException e ) {
		}
		return inti ;
	}

	/**
	 * Parses in the given radix: ("ff", 16, 0) gives 255, while ("zz", 16, 0) gives the default 0.
	 */
	public static final int stringToInt( String value , int radix , int defaultInt ) {
		int inti = defaultInt ;
		try {
			inti = Integer.parseInt( value , radix ) ;
		} catch ( NumberFormatException e ) {
		}
		return inti ;
	}

	public static final float stringToFloat( String s , float defaultFloat ) {
		float floati = defaultFloat ;
		try {
			floati = Float.parseFloat( s ) ;
		} catch ( NumberFormatException e ) {
		}
		return floati ;
	}

	public static boolean isApplicationAvilible(Context context, String appPackageName) {
		PackageManager packageManager = context.getPackageManager();
		// Scans every installed package for an exact package-name match.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null){
		for (int i = 0; i < pinfo.size(); i++) {
			if (appPackageName.equals(pinfo.get(i).packageName)) {
				return true;
			}
		}
		}
		return false;
	}
	public static boolean compareStartAndEnd(long startDate, long endDate){
		return startDate < endDate;
	}
	public static long getEndTime(long startDate, int validity){
		// Adds whole days as milliseconds: validity 30 gives 30 * 86400 = 2592000, and multiplying
		// by 1000L gives 2592000000 ms; the long literal makes only that last step long.
		return startDate+ validity * 24 * 60 * 60 * 1000L;
	}
	/**
	 * Splits on a literal separator, not a regex, and keeps empty pieces: "a,,b," with "," gives
	 * ["a", "", "b", ""]. The remainder is always added, so the result is never null.
	 */
	public static final String[] split ( String str , String separator ) {
		String[] result = null ;
		int     index = str.indexOf(separator) ;
		ArrayList<String> list = new ArrayList<String>() ;
		while ( index >= 0 ) {
			list.add( str.substring( 0 , index ) ) ;
			str = str.substring( index + separator.length() ) ;
			index = str.indexOf( separator ) ;
		}
		list.add( str ) ;
		if ( list.size() > 0 ) {
			result = new String[list.size()] ;
			for ( int i = 0 , l = list.size() ; i < l ; ++i ) {
				result[i] = list.get(i) ;
			}
		}

		return result ;
	}
	public static boolean isPermissonGranted(Context context, String permission) {
		if (context == null) {
			return false;
		}
		if (permission == null) {
			return false;
		}
		String pkgname = context.getPackageName();
		if (pkgname == null) {
			return false;
		}
		PackageManager pkgManager = context.getPackageManager();
		if (pkgManager == null) {
			return false;
		}
		// Checks the permission for this app's own package; any null along the way returns false.
		int result = pkgManager.checkPermission(permission, pkgname);
		return (result == PackageManager.PERMISSION_GRANTED);
	}
}
