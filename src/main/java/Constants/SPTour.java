/*
 * Keeps onboarding flags, the device token, the logged-in ID and the last latitude and longitude
 * in a private SharedPreferences file separate from SP's. Each method reloads that file into the
 * shared static pref before reading or writing one key, and setters commit synchronously. Because
 * the file differs, SP.clearPref leaves every value here in place.
 */
package Constants;

import android.content.Context;
import android.content.SharedPreferences;

public class SPTour {
	

	public static String prefName="Tour";
	
	public static SharedPreferences pref;
	public static void setFirstTimeUser(Context con,boolean isFirstTimeUser){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isFirstTimeUser", isFirstTimeUser).commit();
	}
	/**
	 * True once the tour has been seen: FragmentLocation stores true when it ends. Reads false when
	 * never written, so a first run shows the tour.
	 */
	public static boolean isFirstTimeUser(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isFirstTimeUser", false);
	}
	public static void setFirstTimeSearch(Context con,boolean isFirstTimeSearch){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isFirstTimeSearch", isFirstTimeSearch).commit();
	}
	/**
	 * Returns false when never written, as do isShowPrecription and getloginUserLogin.
	 */
	public static boolean isFirstTimeSearch(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isFirstTimeSearch", false);
	}
	public static void setShowPrecription(Context con,boolean isShowPrecription){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isShowPrecription", isShowPrecription).commit();
	}
	public static boolean isShowPrecription(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isShowPrecription", false);
	}
	public static void setDeviceToken(Context con,String devicetoken){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("deviceToken", devicetoken).commit();
	}
	public static String getDeviceToken(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("deviceToken", "");
	}
	/**
	 * Shares key "loginUserID" with setLoginPharmacistID, so the two setters overwrite each other,
	 * and getLoginUserID and getLoginPharmacistID always return the same value.
	 */
	public static void setLoginUserID(Context con,String loginUserID){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("loginUserID", loginUserID).commit();
	}
	public static String getLoginUserID(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("loginUserID", "");
	}
	/**
	 * Stored as "isUserLogin" and read back by getloginUserLogin.
	 */
	public static void setUserLogined(Context con,boolean isUserLogin){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isUserLogin", isUserLogin).commit();
	}
	public static boolean getloginUserLogin(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isUserLogin", false);
	}
	public static void setLoginPharmacistID(Context con,String loginUserID){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("loginUserID", loginUserID).commit();
	}
	public static String getLoginPharmacistID(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("loginUserID", "");
	}
	/**
	 * Stored as a float, which keeps about seven significant digits, so a latitude of 12.3456789
	 * reads back as roughly 12.345679. setLongitude behaves the same way.
	 */
	public static void setLatitude(Context con,float latitude){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putFloat("latitude", latitude).commit();
	}
	/**
	 * Returns 0 when no latitude was stored, the same value as a stored 0.0, so the two cases
	 * can't be told apart. getLongitude behaves the same way.
	 */
	public static float getLatitude(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getFloat("latitude", 0);
	}
	public static void setLongitude(Context con,float longitude){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putFloat("longitude", longitude).commit();
	}
	public static float getLongitude(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getFloat("longitude", 0);
	}
}
