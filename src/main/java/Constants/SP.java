/*
 * Persists the app's profile, address, login-state and pharmacist flags as key/value entries in
 * one private SharedPreferences file, through static setter and getter pairs. A setter and a
 * getter are linked only by the string key they use, so they match even where their method names
 * differ. Every call reloads the file from the passed Context into the shared static pref field.
 * Setters then write one entry with a synchronous commit. Strings that were never set read as ""
 * and flags read as false, and clearPref empties the whole file at once.
 */
package Constants;

import android.content.Context;
import android.content.SharedPreferences;

public class SP {
	
	/**
	 * Name of the preferences file that every method here opens. It is public and not final, so
	 * reassigning it sends all later reads and writes to a different file, while values already
	 * written stay in the old one. SPTour uses a different name, so the two classes never share
	 * entries.
	 */
	public static String prefName="ElrozaPref";	
	/**
	 * Every method overwrites this before using it, so it holds only the handle loaded by the most
	 * recent call. Outside code that reads it gets whichever file the last call opened.
	 */
	public static SharedPreferences pref;
	
	/**
	 * commit() writes the change to storage on the calling thread before returning, and its
	 * boolean result is not checked. Passing null removes the userID key instead of storing a
	 * value, after which getUserID reads "". Every string setter below follows the same pattern.
	 */
	public static void setUserID(Context con,String userID){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("userID", userID).commit();
	}
	/**
	 * Returns "" both when no ID was ever stored and after clearPref, so an empty stored ID and a
	 * missing one look the same to callers.
	 */
	public static String getUserID(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("userID", "");
	}
	public static void setUserName(Context con,String userName){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("userName", userName).commit();
	}
	public static String getUserName(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("userName", "");
	}
	/**
	 * Writes key "nameAddress", the same key getNameAddress reads. This entry and the other
	 * "...Address" keys (mobileNoAddress, addressIDAddress, addressOfAddress) are separate from
	 * the keys in the ADDRESS block further down.
	 */
	public static void setNameOfAddress(Context con,String nameAddress){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("nameAddress", nameAddress).commit();
	}
	public static String getNameAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("nameAddress", "");
	}
	public static void setMobileNoAddress(Context con,String mobileNoAddress){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("mobileNoAddress", mobileNoAddress).commit();
	}
	public static String getMobileNoAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("mobileNoAddress", "");
	}
	/**
	 * Stores under "addressIDAddress", which is a different entry from "addressID" written by
	 * setAddressID, so updating one leaves the other unchanged.
	 */
	public static void setAddressIDofAddress(Context con,String addressIDAddress){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("addressIDAddress", addressIDAddress).commit();
	}
	public static String getAddressIDAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("addressIDAddress", "");
	}
	public static void setAddressofAddress(Context con,String addressOfAddress){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("addressOfAddress", addressOfAddress).commit();
	}
	public static String getAddressofAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("addressOfAddress", "");
	}
	public static void setDOB(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("dob", s).commit();
	}
	public static String getDOB(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("dob", "");
	}
	public static void setSaleTaxNumber(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("saleTaxNumber", s).commit();
	}
	public static String getSaleTaxNumber(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("saleTaxNumber", "");
	}
	public static void setBusinessName(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("businessName", s).commit();
	}
	public static String getBusinessName(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("businessName", "");
	}
	public static void setSecretToken(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("secretToken", s).commit();
	}
	/**
	 * Returns "" until a token is set, and again after clearPref, because clear removes it along
	 * with every other entry.
	 */
	public static String getSecretToken(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("secretToken", "");
	}
	/**
	 * 
	 * @param verifed True if otp is Verifed;
	 */
	public static void setOtpVerifed(Context con,boolean verifed){
		// Key "isVerifed" (spelled as here). isVerifed reads the same key and reports false when
		// nothing was stored.
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isVerifed", verifed).commit();
	}
	/**
	 * 
	 * @return True if otp is Verifed
	 */
	public static boolean isVerifed(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isVerifed", false);
	}
	
	/**
	 * 
	 * @param pharmacistVerifed True if pharmacist is Verifed;
	 */
	public static void setPharmacistVerifed(Context con,boolean pharmacistVerifed){
		// Key "isPharmacistVerifed" is a separate entry from "ispharmacistVerify" used by
		// setPharmacistVerify. Keys are case-sensitive, so setting one flag never changes what the
		// other getter returns.
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isPharmacistVerifed", pharmacistVerifed).commit();
	}
	/**
	 * 
	 * @return True if pharmacist is Verifed
	 */
	public static boolean isPharmacistVerifed(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isPharmacistVerifed", false);
	}
	/**
	 * This flag and isAllPrescription both read false when never written, so a fresh install or a
	 * cleared file treats them as off.
	 */
	public static void setSavedAddress(Context con,boolean s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isSavedAddress", s).commit();
	}
	public static boolean isSavedAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isSavedAddress", false);
	}
	public static void setAllPrescription(Context con,boolean s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isAllPrescription", s).commit();
	}
	public static boolean isAllPrescription(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isAllPrescription", false);
	}
	/**
	 * Writes key "newAddress", which isNewAddress reads. The key, not the method names, ties the
	 * two together.
	 */
	public static void setaddNewAddress(Context con,boolean newAddress){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("newAddress", newAddress).commit();
	}
	public static boolean isNewAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("newAddress", false);
	}
	public static void setMobileNo(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("mobileNo", s).commit();
	}
	public static String getMobileNo(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("mobileNo", "");
	}
	public static void setGender(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("gender", s).commit();
	}
	public static String getGender(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("gender", "");
	}
	/**
	 * Key "ispharmacist" with a lowercase p. isPharmacist reads the same key and returns false
	 * until true is stored.
	 */
	public static void setPharmacist(Context con,boolean ispharmacist){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("ispharmacist", ispharmacist).commit();
	}
	public static boolean isPharmacist(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("ispharmacist", false);
	}
	/**
	 * Stored under "ispharmacistVerify" and read back by ispharmacistVerify, independent of the
	 * isPharmacistVerifed entry.
	 */
	public static void setPharmacistVerify(Context con,boolean ispharmacistVerify){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("ispharmacistVerify", ispharmacistVerify).commit();
	}
	public static boolean ispharmacistVerify(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("ispharmacistVerify", false);
	}

	public static void setPharmacistRegister(Context con,boolean ispharmacistRegistered){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("ispharmacistRegistered", ispharmacistRegistered).commit();
	}
	public static boolean ispharmacistRegistered(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("ispharmacistRegistered", false);
	}
	/**
	 * Flag under "isSkipedLogin". isSkipedLogin reads false until it is set, and clearPref resets
	 * it to that default along with every other entry.
	 */
	public static void setSkipedLogin(Context con,boolean isSkipedLogin){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putBoolean("isSkipedLogin", isSkipedLogin).commit();
	}
	public static boolean isSkipedLogin(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getBoolean("isSkipedLogin", false);
	}
	/**
	 * "remarksKey" and "remarks" are two independent entries. Writing one does not touch the
	 * other, and nothing in this class keeps them in step.
	 */
	public static void setRemarksKey(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("remarksKey", s).commit();
	}
	public static String getRemarksKey(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("remarksKey", "");
	}
	public static void setRemarks(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("remarks", s).commit();
	}
	public static String getRemarks(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("remarks", "");
	}
	//ADDRESS
	public static void setAddressID(Context con,String s){
		// The ADDRESS block uses its own keys (addressID, address, houseNo, streetNo, cityID,
		// stateID, state, city, zipCode), none shared with the earlier "...Address" keys. The two
		// sets are written separately, but clearPref removes both.
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("addressID", s).commit();
	}
	public static String getAddressID(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("addressID", "");
	}
	public static void setAddress(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("address", s).commit();
	}
	public static String getAddress(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("address", "");
	}
	public static void setHouseNo(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("houseNo", s).commit();
	}
	public static String getHouseNo(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("houseNo", "");
	}
	public static void setStreetNo(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("streetNo", s).commit();
	}
	public static String getStreetNo(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("streetNo", "");
	}
	
	/**
	 * The city ID and the city name (setCity) live under separate keys, "cityID" and "city". No
	 * method here sets both, so they can disagree if only one is updated, and the same holds for
	 * stateID and state.
	 */
	public static void setCityID(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("cityID", s).commit();
	}
	public static String getCityID(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("cityID", "");
	}
	public static void setStateID(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("stateID", s).commit();
	}
	public static String getStateID(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("stateID", "");
	}
	public static void setState(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("state", s).commit();
	}
	public static String getState(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("state", "");
	}
	public static void setCity(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("city", s).commit();
	}
	public static String getCity(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("city", "");
	}
	/**
	 * Written as "zipCode" and read by getZipCode under the same key, despite the differing letter
	 * case in the method names.
	 */
	public static void setZIPCode(Context con,String s){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("zipCode", s).commit();
	}
	public static String getZipCode(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("zipCode", "");
	}
	//PHARMACIST STATUS
	public static void setPharacistStatus(Context con,String s){
		// Key "pharmacistStatus". getPharmacistStatus reads it and returns "" when it is unset.
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("pharmacistStatus", s).commit();
	}
	public static String getPharmacistStatus(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("pharmacistStatus", "");
	}
	//REDIRECT LINK
	public static void setRedirect(Context con,String s){
		// Writes "redirectLink", the key that getRedirectLink reads.
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pref.edit().putString("redirectLink", s).commit();
	}
	public static String getRedirectLink(Context con){
		pref=con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getString("redirectLink", "");
	}
	/**
	 * Removes every entry in the file named by prefName in one commit, so afterwards each string
	 * getter here returns "" and each flag getter returns false. Entries kept by SPTour live in
	 * the "Tour" file and are left as they were.
	 */
	public static void clearPref(Context con){
        pref = con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }
}
