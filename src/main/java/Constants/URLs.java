/*
 * Builds each server endpoint address by appending a script file name to BASE_URL, as public
 * static final strings that other code reads. All of them are computed once, in declaration order,
 * when the class is first initialized, so each captures whatever BASE_URL resolved to at that
 * moment. The entries after the PHARMACIST API marker form the pharmacist group.
 */
package Constants;

/**
 * Server endpoint addresses
 * 
 */
public class URLs {

	/**
	 * Ends with "/", so each endpoint below appends a bare file name. Without the slash, "API" and
	 * the file name would run together. The system property "elroza.base_url", when set, replaces
	 * the given address at run time (for example to point the app at a local server), so these
	 * are not compile-time constants and a run reaches that server without recompiling.
	 */
	public static final String BASE_URL = System.getProperty("elroza.base_url", "https://www.pharmacy-delivery.example/API/");
	/**
	 * Must stay below BASE_URL, because static fields initialize top to bottom and naming BASE_URL
	 * before its declaration would not compile. For a base ending in "API/", this value ends in
	 * "API/images/".
	 */
	public static final String BASE_IMAGE_URL = BASE_URL+"images/";

	/**
	 * Setting the system property after URLs has been initialized changes neither this nor any
	 * other endpoint, because the concatenation has already run.
	 */
	public static final String SEND_OTP = BASE_URL + "sendOtp.php";
	public static final String VERIFY_OTP = BASE_URL + "verifyOtp.php";
	public static final String SKIP_LOGIN = BASE_URL + "skipLogin.php";

	public static final String PREVIOUS_ADDRESSES = BASE_URL + "addresses.php";
	public static final String ADD_EDIT_ADDRESS = BASE_URL + "addEditAddress.php";
	public static final String DELETE_ADDRESS = BASE_URL + "delAddress.php";
	
	public static final String GET_LOCATION = BASE_URL + "getLocation.php";

	/**
	 * Split across two lines only for layout. The value is still BASE_URL followed by the file
	 * name.
	 */
	public static final String FETCH_PREVIOUS_PRESCRIPTION = BASE_URL
			+ "previousPrescription.php";

	public static final String DELETE_PRESCRIPTION = BASE_URL
			+ "prescription.php";

	public static final String PLACE_ORDER = BASE_URL + "placeOrderMerge.php";

	public static final String UPDATE_USER_PROFILE = BASE_URL + "updateProfileCustom.php";
	
	public static final String USER_CANCEL_ORDER = BASE_URL + "cancelOrder.php";
	public static final String MAIN_ORDER_LIST = BASE_URL + "orderList.php";
	public static final String NOTIFICATION_FULL_VIEW = BASE_URL + "getOrderDetail.php";
	public static final String FILTER_COMPLETED = BASE_URL + "orderHisCom.php";
	public static final String FILTER_ACTIVE = BASE_URL + "orderHisAct.php";
	public static final String MULTIPART_UPLOAD = BASE_URL + "upload.php";	
	public static final String GET_UPLOADED_PRESCRIPTION = BASE_URL + "receiveUploadPerscription.php";
	public static final String UPLOAD_PRESCRIPTION = BASE_URL + "uploadStrToImage.php";

	public static final String GET_State_Id = BASE_URL + "sendStates.php";
	public static final String GET_CITIES_Id = BASE_URL + "sendCityDetails.php";
	public static final String COUPON = BASE_URL + "coupon.php";
	public static final String SEARCH_MEDICINE  =BASE_URL + "searchmedicine.php";
	public static final String FEEDBACK = BASE_URL + "feedback.php";
	
	//PHARMACIST API
	public static final String PHARMACIST_LOGIN  = BASE_URL + "pharmacistLogin.php";
	/**
	 * Each file name is sent exactly as written, including its case and spelling, so renaming a
	 * constant is harmless but editing its string changes the script that is called.
	 */
	public static final String PHARMACIST_VERIFICATION  = BASE_URL + "pharamicistCheckStatus.php";
	public static final String PHARMACIST_REGISTER  = BASE_URL + "updateProfilePharmicist.php";
	public static final String PHARMACIST_ACTIVE_ORDER  = BASE_URL + "ActiveOrderPharmacist.php";
	public static final String PHARMACIST_COMPLETED_ORDER  = BASE_URL + "completedOrderPharmacist.php";
	public static final String PHARMACIST_FILTER_ORDER_ACTIVE  = BASE_URL + "pharmaOrderAct.php";
	public static final String PHARMACIST_FILTER_ORDER_COMPLETED  = BASE_URL + "pharmaOrderCom.php";
	
	public static final String PHARMACIST_REJECT_ORDER  = BASE_URL + "rejectByPharma.php";
	public static final String PHARMACIST_ACCEPT_ORDER  = BASE_URL + "acceptOrder.php";
	public static final String PHARMACIST_CANCEL_ORDER  = BASE_URL + "cancelOrderPharmacist.php";
	public static final String PHARMACIST_CLOSE_ORDER  = BASE_URL + "closeOrder.php";
}
