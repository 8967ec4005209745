/*
 * Converts a server JSON response holding an "orders" array into lists of HashMaps and reformats
 * order dates for display. orderList builds one entry per order with the keys "orderData", an
 * optional "presDataArray", "addressInfo" and "medicineArray", then sorts those same entry objects
 * into active and completed lists held in static fields. activeorderList and completeorderList
 * only return those fields, so they reflect the latest orderList call and are null before the
 * first one. filterList builds the same entry shape, with a few extra keys, into its own static
 * list and does no sorting. Both parsers pass order_date through formattedDateFromString.
 */
package Constants;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParsingClass {

	/**
	 * Kept so the loop in orderList can pass it to SP.isPharmacist when choosing which status
	 * field sorts an order.
	 */
	public static Context context;
	/**
	 * Each list is replaced by a new instance on every parse call, so a list a caller got earlier
	 * keeps its old contents instead of being refilled.
	 */
	public static ArrayList<HashMap<String, Object>> mainList, getcompletedOrderList, getactiveOrderList,
			getOnlycompletedOrderList, getfilterList;

	/**
	 * Returns every order that parsed fully, in input order. As side effects it fills
	 * getactiveOrderList, getcompletedOrderList and getOnlycompletedOrderList with the same map
	 * objects, so a change to an entry through one list shows in the others.
	 */
	public static ArrayList<HashMap<String, Object>> orderList(Context mainContext, JSONObject object)
	{
		context = mainContext;
		// Fresh lists are made before parsing, so orders from a previous response never carry over
		// into this result.
		mainList = new ArrayList<>();
		getactiveOrderList = new ArrayList<>();
		getcompletedOrderList = new ArrayList<>();
		getOnlycompletedOrderList = new ArrayList<>();

		mainList.clear();
		getactiveOrderList.clear();
		getcompletedOrderList.clear();
		getOnlycompletedOrderList.clear();

		JSONArray jsonArray = new JSONArray();
		// Without an "orders" array (no orders), optJSONArray gives null and the lists stay empty.
		jsonArray = object.optJSONArray("orders");

		// The null check sits in the loop condition, so a response without "orders" skips the loop
		// and returns an empty list instead of throwing.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject objectData = jsonArray.optJSONObject(i);
			HashMap<String, Object> tempHashList = new HashMap<>();
			HashMap<String, Object> hashMapOrders = new HashMap<>();

			// getString throws JSONException for any missing key below, which jumps to the outer
			// catch; that order is then left out of every list and the loop moves on to the next
			// one.
			try {
				hashMapOrders.put("delivery_time", objectData.getString("delivery_time"));
				hashMapOrders.put("pharma_id", objectData.getString("pharma_id"));
				hashMapOrders.put("assign_date", objectData.getString("assign_date"));
				hashMapOrders.put("assign", objectData.getString("assign"));
				hashMapOrders.put("remarks_key", objectData.getString("remarks_key"));
				hashMapOrders.put("delivered_by", objectData.getString("delivered_by"));
				hashMapOrders.put("product_id", objectData.getString("product_id"));
				hashMapOrders.put("ship_name", objectData.getString("ship_name"));
				hashMapOrders.put("coupon_code", objectData.getString("coupon_code"));
				// The JSON key "coupon_discount_type" is stored under the shorter key
				// "discount_type", so readers of orderData must use the stored name.
				hashMapOrders.put("discount_type", objectData.getString("coupon_discount_type"));
				hashMapOrders.put("remarks", objectData.getString("remarks"));
				hashMapOrders.put("order_id", objectData.getString("order_id"));
				hashMapOrders.put("bill_name", objectData.getString("bill_name"));
				hashMapOrders.put("order_amount", objectData.getString("order_amount"));
				hashMapOrders.put("op_id", objectData.getString("op_id"));
				hashMapOrders.put("address_id", objectData.getString("address_id"));
				hashMapOrders.put("user_id", objectData.getString("user_id"));
				hashMapOrders.put("quantity", objectData.getString("quantity"));
				// The stored order_date is already in display form, or "" if the server text did
				// not match the expected pattern.
				String getDate = formattedDateFromString(objectData.getString("order_date"));
				hashMapOrders.put("order_date", getDate);
				hashMapOrders.put("prescription_desc", objectData.getString("prescription_desc"));
				hashMapOrders.put("delivered_date", objectData.getString("delivered_date"));
				hashMapOrders.put("ship_address", objectData.getString("ship_address"));
				hashMapOrders.put("status", objectData.getString("status"));
				hashMapOrders.put("bid_date", objectData.getString("bid_date"));
				hashMapOrders.put("add_date", objectData.getString("add_date"));
				hashMapOrders.put("order_status", objectData.getString("order_status"));
				hashMapOrders.put("discount", objectData.getString("discount"));
				hashMapOrders.put("bill_address", objectData.getString("bill_address"));
				hashMapOrders.put("bid_amount", objectData.getString("bid_amount"));
				hashMapOrders.put("phone", objectData.getString("phone"));

				tempHashList.put("orderData", hashMapOrders);

				//Precription data//
				JSONArray arrPres = new JSONArray();
				arrPres = objectData.optJSONArray("prescription");
				// "presDataArray" is put only when the order has a "prescription" array, so
				// readers must handle the key being absent.
				if (arrPres != null)
				{
					ArrayList<HashMap<String, Object>> precription = new ArrayList<>();
					for (int k = 0; k < arrPres.length(); k++) {
						JSONObject jsonPres = arrPres.optJSONObject(k);
						HashMap<String, Object> hashMapPrecription = new HashMap<>();
						hashMapPrecription.put("file_id", jsonPres.getString("file_id"));
						hashMapPrecription.put("filename", jsonPres.getString("filename"));
						precription.add(hashMapPrecription);
					}
					tempHashList.put("presDataArray",precription);
				}

				//Address//
				try {
					// If "address_details" is absent, optJSONObject gives null and the first
					// getString throws; the inner catch swallows it, so the order keeps going
					// without an "addressInfo" key.
					JSONObject jsonAddress = objectData.optJSONObject("address_details");
					HashMap<String, Object> hashaddress = new HashMap<>();
					hashaddress.put("address_id", jsonAddress.getString("address_id"));
					hashaddress.put("user_id", jsonAddress.getString("user_id"));
					hashaddress.put("name", jsonAddress.getString("name"));
					hashaddress.put("house_no", jsonAddress.getString("house_no"));
					hashaddress.put("street_no", jsonAddress.getString("street_no"));
					hashaddress.put("latitude", jsonAddress.getString("latitude"));
					hashaddress.put("longitude", jsonAddress.getString("longitude"));
					hashaddress.put("city_id", jsonAddress.getString("city_id"));
					hashaddress.put("is_default", jsonAddress.getString("is_default"));
					hashaddress.put("address_title", jsonAddress.getString("address_title"));
					tempHashList.put("addressInfo", hashaddress);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//Medicine//
				try {
					ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
					JSONArray arrProductDetails = new JSONArray();
					// If "product_details" is absent, the null array fails at length() and the
					// catch below skips the rest of this block, so the order is added to no list
					// at all.
					arrProductDetails = objectData.optJSONArray("product_details");
					for (int k = 0; k < arrProductDetails.length(); k++) {
						HashMap<String, Object> hashMapMedicine = new HashMap<>();
						JSONObject JsonProductDetails = arrProductDetails.optJSONObject(k);
						hashMapMedicine.put("medicine_name", JsonProductDetails.getString("medicine_name"));
						hashMapMedicine.put("quantity", JsonProductDetails.getString("quantity"));
						hashMapMedicine.put("medicine_id", JsonProductDetails.getString("medicine_id"));
						hashMapMedicine.put("medicine_price", JsonProductDetails.getString("medicine_price"));
						medicineArrayList.add(hashMapMedicine);
					}
					tempHashList.put("medicineArray", medicineArrayList);
					// The order enters mainList only after every product parsed, and it is added
					// before sorting, so each parsed order is in mainList and in exactly one of
					// the active or completed lists.
					mainList.add(tempHashList);

					// Sorting reads "status" when SP.isPharmacist(context) is true and
					// "order_status" otherwise; both come from the same order object.
					if (SP.isPharmacist(context)) {
						String order_status = objectData.getString("status");
						// A status of "P" or "I" counts as active; any other value, including an
						// empty string, goes to the completed list.
						if (order_status.equals("P") || order_status.equals("I")) {
							getactiveOrderList.add(tempHashList);
						} else {
							getcompletedOrderList.add(tempHashList);
						}
					} else {
						String order_status = objectData.getString("order_status");
						if (order_status.equals("P") || order_status.equals("I")) {
							getactiveOrderList.add(tempHashList);
						} else {
							getcompletedOrderList.add(tempHashList);
						}

						// "Y" is not "P" or "I", so such an order is already in
						// getcompletedOrderList; this list is therefore a subset of it, and it is
						// only filled on the branch where SP.isPharmacist is false.
						if(order_status.equals("Y"))
						{
							getOnlycompletedOrderList.add(tempHashList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mainList;
	}

	/**
	 * Returns the list built by the last orderList call, not a copy, and does no parsing itself.
	 */
	public static ArrayList<HashMap<String, Object>> activeorderList()
	{
		return getactiveOrderList;
	}

	/**
	 * Same as activeorderList: it returns the stored completed list as is, so orderList must run
	 * first.
	 */
	public static ArrayList<HashMap<String, Object>> completeorderList()
	{
		return  getcompletedOrderList;
	}

	/**
	 * Parses the same "orders" shape as orderList but does no status sorting and needs no Context.
	 * It replaces getfilterList on each call and returns it with only the orders that parsed
	 * fully.
	 */
	public static ArrayList<HashMap<String, Object>> filterList(JSONObject object) {

		getfilterList = new ArrayList<>();
		getfilterList.clear();

		JSONArray jsonArray = new JSONArray();
		jsonArray = object.optJSONArray("orders");

		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject objectData = jsonArray.optJSONObject(i);
			HashMap<String, Object> tempHashList = new HashMap<>();
			HashMap<String, Object> hashMapOrders = new HashMap<>();

			try {
				hashMapOrders.put("delivery_time", objectData.getString("delivery_time"));
				hashMapOrders.put("pharma_id", objectData.getString("pharma_id"));
				hashMapOrders.put("assign_date", objectData.getString("assign_date"));
				hashMapOrders.put("assign", objectData.getString("assign"));
				hashMapOrders.put("remarks_key", objectData.getString("remarks_key"));
				hashMapOrders.put("delivered_by", objectData.getString("delivered_by"));
				hashMapOrders.put("product_id", objectData.getString("product_id"));
				hashMapOrders.put("ship_name", objectData.getString("ship_name"));
				hashMapOrders.put("coupon_code", objectData.getString("coupon_code"));
				hashMapOrders.put("discount_type", objectData.getString("coupon_discount_type"));
				hashMapOrders.put("remarks", objectData.getString("remarks"));
				hashMapOrders.put("order_id", objectData.getString("order_id"));
				hashMapOrders.put("bill_name", objectData.getString("bill_name"));
				hashMapOrders.put("order_amount", objectData.getString("order_amount"));
				hashMapOrders.put("op_id", objectData.getString("op_id"));
				hashMapOrders.put("address_id", objectData.getString("address_id"));
				hashMapOrders.put("user_id", objectData.getString("user_id"));
				hashMapOrders.put("quantity", objectData.getString("quantity"));
				String getDate = formattedDateFromString(objectData.getString("order_date"));
				hashMapOrders.put("order_date", getDate);
				hashMapOrders.put("prescription_desc", objectData.getString("prescription_desc"));
				hashMapOrders.put("delivered_date", objectData.getString("delivered_date"));
				hashMapOrders.put("ship_address", objectData.getString("ship_address"));
				hashMapOrders.put("status", objectData.getString("status"));
				hashMapOrders.put("bid_date", objectData.getString("bid_date"));
				hashMapOrders.put("add_date", objectData.getString("add_date"));
				hashMapOrders.put("order_status", objectData.getString("order_status"));
				hashMapOrders.put("discount", objectData.getString("discount"));
				// Unlike orderList, this parser requires "coupon_code_id", so an order without it
				// throws and is skipped here even though orderList would accept it.
				hashMapOrders.put("coupon_code_id", objectData.getString("coupon_code_id"));
				hashMapOrders.put("bill_address", objectData.getString("bill_address"));
				hashMapOrders.put("bid_amount", objectData.getString("bid_amount"));
				hashMapOrders.put("phone", objectData.getString("phone"));
				hashMapOrders.put("prescription_desc", objectData.getString("prescription_desc"));

				tempHashList.put("orderData", hashMapOrders);

				//Precription data//
				JSONArray arrPres = new JSONArray();
				arrPres = objectData.optJSONArray("prescription");
				if (arrPres != null)
				{
					ArrayList<HashMap<String, Object>> precription = new ArrayList<>();
					for (int k = 0; k < arrPres.length(); k++) {
						JSONObject jsonPres = arrPres.optJSONObject(k);
						HashMap<String, Object> hashMapPrecription = new HashMap<>();
						hashMapPrecription.put("file_id", jsonPres.getString("file_id"));
						hashMapPrecription.put("filename", jsonPres.getString("filename"));
						precription.add(hashMapPrecription);
					}
					tempHashList.put("presDataArray",precription);
				}

				//Address//
				try {
					JSONObject jsonAddress = objectData.optJSONObject("address_details");
					HashMap<String, Object> hashaddress = new HashMap<>();
					hashaddress.put("address_id", jsonAddress.getString("address_id"));
					hashaddress.put("user_id", jsonAddress.getString("user_id"));
					hashaddress.put("name", jsonAddress.getString("name"));
					hashaddress.put("house_no", jsonAddress.getString("house_no"));
					hashaddress.put("street_no", jsonAddress.getString("street_no"));
					hashaddress.put("latitude", jsonAddress.getString("latitude"));
					hashaddress.put("longitude", jsonAddress.getString("longitude"));
					hashaddress.put("city_id", jsonAddress.getString("city_id"));
					hashaddress.put("is_default", jsonAddress.getString("is_default"));
					hashaddress.put("address_title", jsonAddress.getString("address_title"));
					tempHashList.put("addressInfo", hashaddress);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//Medicine//
				try {
					ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
					JSONArray arrProductDetails = new JSONArray();
					arrProductDetails = objectData.optJSONArray("product_details");
					// Each product here must also carry medicine_packing, company_id, add_date and
					// medicine_salt; if any one is missing, the whole order is dropped, not just
					// that product.
					for (int k = 0; k < arrProductDetails.length(); k++) {
						HashMap<String, Object> hashMapMedicine = new HashMap<>();
						JSONObject JsonProductDetails = arrProductDetails.optJSONObject(k);
						hashMapMedicine.put("medicine_name", JsonProductDetails.getString("medicine_name"));
						hashMapMedicine.put("quantity", JsonProductDetails.getString("quantity"));
						hashMapMedicine.put("medicine_packing", JsonProductDetails.getString("medicine_packing"));
						hashMapMedicine.put("company_id", JsonProductDetails.getString("company_id"));
						hashMapMedicine.put("medicine_price", JsonProductDetails.getString("medicine_price"));
						hashMapMedicine.put("add_date", JsonProductDetails.getString("add_date"));
						hashMapMedicine.put("medicine_salt", JsonProductDetails.getString("medicine_salt"));
						hashMapMedicine.put("medicine_id", JsonProductDetails.getString("medicine_id"));
						medicineArrayList.add(hashMapMedicine);
					}
					tempHashList.put("medicineArray", medicineArrayList);
					// Added only after all products parsed, mirroring orderList, so a partly
					// parsed order never reaches the result.
					getfilterList.add(tempHashList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getfilterList;
	}

	/**
	 * This turns "yyyy-MM-dd HH:mm:ss" text into "dd/MM/yyyy HH:mm": the date is reordered to day
	 * first and the seconds are dropped. Null or unparseable input returns "" and logs the error.
	 */
	public static String formattedDateFromString(String inputDate) {

		String inputFormat = "";
		String outputFormat = "";
		// Both patterns start empty, so these branches always set the fixed input and output
		// patterns.
		if (inputFormat.equals("")) {
			inputFormat = "yyyy-MM-dd HH:mm:ss";
		}
		if (outputFormat.equals("")) {
			outputFormat = "dd/MM/yyyy HH:mm";
		}

		Date parsed = null;
		String outputDate = "";

		// Parsing and formatting both use the device locale, so locale-specific digits can appear
		// in the output.
		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

		try {
			// DateFormat.parse reads from the start of the string and ignores trailing text, so a
			// time such as "14:07:09.000" still parses and comes out as "14:07".
			parsed = df_input.parse(inputDate);
			outputDate = df_output.format(parsed);

		} catch (Exception e) {
			// Only the message is logged; the caller still gets the empty outputDate set above,
			// not an exception.
			Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
		}

		return outputDate;
	}
}
