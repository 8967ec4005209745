/*
 * Holds the texts shown to the user as public static String fields that other code reads directly.
 */
package Constants;

/**
 * Message texts shown to the user
 * 
 */
public class Strings {
	// MESSAGES
	public static String connectionError = "Internet Connection Error.";
	/**
	 * someErrorOccurred and SOME_ERROR_OCCURED are separate fields with differently cased text, so
	 * changing one leaves the other as it is.
	 */
	public static String someErrorOccurred = "Some Error Occurred";

	public static String SENDING_OTP = "Please wait! Sending OTP to your mobile number.";

	public static String NOT_LOGIN_ACTIVE="Please login to view active orders.";
	public static String SERVER_ERROR="Internet Error";
	public static String NOT_LOGIN_COMPLETED="Please login to view completed orders.";
	public static String SLOW_INTERNET_CINNECTION="Slow internet connection";
	public static String SOME_ERROR_OCCURED="Some error occurred";
	public static String WRONG_OTP="Error! Wrong OTP";
	public static String REORDER="Are you sure you want to reorder selected order?";
	/**
	 * The two final fields are compile-time constants, so their text is copied into each class
	 * that uses them, and those classes must be recompiled after an edit. The non-final fields are
	 * read at run time and can be reassigned.
	 */
	public static final String No_Medicine_Found = "No medicine found";
	public static final String No_Internet_Connection = "Oops! No internet connection";
	public static String NO_ORDERS_FOUND = "No orders found";
	
	public static String KEY_NO_COMMENTS="No comments";
	
	public static String KEY_WANT_ALL="I want all the medicines mentioned in the prescription";
	public static String KEY_SPECIFY="Let me specify the medicines I want from the prescription";
	public static String KEY_INFORM_LATER="I'll inform the pharmacist when he calls to confirm my order";
	public static String DISCARD_CHANGES="Are you sure u want to discard these changes?";
}
