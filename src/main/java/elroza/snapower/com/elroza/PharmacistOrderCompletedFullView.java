/*
 * Fills one read-only order view from either of two sources: intent extras plus a static image
 * list, or a network fetch by order id. When extras exist, onCreate puts "order_id" into
 * txtPharmCompOrderNo first, because notificationOrder reads the id back from that view for both
 * the database update and the request. Both paths end in showOrder, which maps the remark, status
 * and discount codes to text, and both give the image grid an AdapterPharmCompletedImages.
 * backHome, set only on the fetch path, decides what back does.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterPharmCompletedImages;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import RecyclerAdapters.RecyclerPharmOrderCompleted;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only detail of a finished pharmacist order. The list screens pass the order in extras and
 * the images through RecyclerPharmOrderCompleted.completedImagesList; a notification passes only
 * "order_id" with "notification" "yes", and the order is then fetched through getOrderDetail.
 */
public class PharmacistOrderCompletedFullView extends AppCompatActivity {

    TextView txtPharmCompOrderNo, txtPharmCompOrderDate, txtPharmCompOrderItems, txtPharmCompOrderRemarks,
            txtPharmCompOrderRemarksHeader, txtPharmCompPhoneNo, txtPharmCompOrderCoupon, btnPharmCompStatus;
    GridView gridPharmCompPrescription;
    RelativeLayout layProgress;
    ImageView imgPharmCompBack, imageAnimation;
    LinearLayout llPharmCompDiscount;
    Context context;
    /**
     * True when opened from a notification: back then rebuilds the task around
     * PharmacistOrderActivity.
     */
    boolean backHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_order_completed_full_view);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        context = this;
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        Glide.with(this).load(R.drawable.output).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        txtPharmCompOrderNo = (TextView) findViewById(R.id.txtPharmCompOrderNo);
        txtPharmCompOrderDate = (TextView) findViewById(R.id.txtPharmCompOrderDate);
        txtPharmCompOrderItems = (TextView) findViewById(R.id.txtPharmCompOrderItems);
        txtPharmCompOrderRemarks = (TextView) findViewById(R.id.txtPharmCompOrderRemarks);
        txtPharmCompOrderRemarksHeader = (TextView) findViewById(R.id.txtPharmCompOrderRemarksHeader);
        txtPharmCompPhoneNo = (TextView) findViewById(R.id.txtPharmCompPhoneNo);
        txtPharmCompOrderCoupon = (TextView) findViewById(R.id.txtPharmCompOrderCoupon);
        btnPharmCompStatus = (TextView) findViewById(R.id.btnPharmCompStatus);
        llPharmCompDiscount = (LinearLayout) findViewById(R.id.llPharmCompDiscount);
        gridPharmCompPrescription = (GridView) findViewById(R.id.gridPharmCompPrescription);
        gridPharmCompPrescription.setFocusable(false);
        imgPharmCompBack = (ImageView) findViewById(R.id.imgPharmCompBack);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is filled and no request is made; only the back arrow works.
        if (extras != null) {
            txtPharmCompOrderNo.setText(extras.getString("order_id"));
            String notification = extras.getString("notification");
            // A missing "notification" extra counts as the list path, and replacing null with ""
            // lets equals run without a NullPointerException.
            if (notification == null) {
                notification = "";
            }
            if (!notification.equals("yes")) {
                // Missing extras reach showOrder as null; its constant-first comparisons treat
                // them as no match, and TextView shows null text as empty.
                showOrder(extras.getString("order_date"), extras.getString("items"), extras.getString("remarks"),
                        extras.getString("remarks_key"), extras.getString("phone"), extras.getString("orderStatus"),
                        extras.getString("coupon_discount_type"), extras.getString("discount"));
                // The image list is read from the static field at this moment, so the list screen
                // must set it before starting this one.
                AdapterPharmCompletedImages adapterImages = new AdapterPharmCompletedImages(this, RecyclerPharmOrderCompleted.completedImagesList);
                gridPharmCompPrescription.setAdapter(adapterImages);
            } else {
                backHome = true;
                // order_id is already in the view, which this call reads.
                notificationOrder();
            }
        }

        imgPharmCompBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fills the fields. The status codes are those of the completed list; a discount type other
     * than "M" or "P" (none is passed from the filter results) hides the discount row.
     */
    public void showOrder(String orderDate, String items, String remarks, String remarksKey, String phone,
                          String status, String discountType, String discount) {
        // Date, items, remarks and phone are shown as given, with no formatting.
        txtPharmCompOrderDate.setText(orderDate);
        txtPharmCompOrderItems.setText(items);
        txtPharmCompOrderRemarks.setText(remarks);
        txtPharmCompPhoneNo.setText(phone);

        // Constant-first equals keeps a null key from throwing; a key outside "0" to "3" leaves
        // the header text as the layout set it.
        if ("0".equals(remarksKey)) {
            txtPharmCompOrderRemarksHeader.setText(Strings.KEY_NO_COMMENTS);
        } else if ("1".equals(remarksKey)) {
            txtPharmCompOrderRemarksHeader.setText(Strings.KEY_WANT_ALL);
        } else if ("2".equals(remarksKey)) {
            txtPharmCompOrderRemarksHeader.setText(Strings.KEY_SPECIFY);
        } else if ("3".equals(remarksKey)) {
            txtPharmCompOrderRemarksHeader.setText(Strings.KEY_INFORM_LATER);
        }

        // Same rule for status: only Y, N, R and L change the label, e.g. "R" shows REJECTED;
        // other values leave the layout's text.
        if ("Y".equals(status)) {
            btnPharmCompStatus.setText("COMPLETED");
        } else if ("N".equals(status)) {
            btnPharmCompStatus.setText("CANCELLED");
        } else if ("R".equals(status)) {
            btnPharmCompStatus.setText("REJECTED");
        } else if ("L".equals(status)) {
            btnPharmCompStatus.setText("ACCEPTED BY OTHER");
        }

        // Example: "M" with discount "50" shows "Rs. 50 off"; "P" with "10" shows "10 % off".
        if ("M".equals(discountType)) {
            txtPharmCompOrderCoupon.setText("Rs. " + discount + " off");
            llPharmCompDiscount.setVisibility(View.VISIBLE);
        } else if ("P".equals(discountType)) {
            txtPharmCompOrderCoupon.setText(discount + " % off");
            llPharmCompDiscount.setVisibility(View.VISIBLE);
        } else {
            // Hidden for null or any other type, so an order without a coupon shows no discount
            // row.
            llPharmCompDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the stored notification for this order as read, then fetches the order.
     */
    public void notificationOrder() {

        // Marked read before the request, so the notification counts as read even if the fetch
        // fails.
        MyDatabase database = new MyDatabase(this);
        database.readNotification(txtPharmCompOrderNo.getText().toString());

        // The overlay stays up until one of the two listeners hides it.
        layProgress.setVisibility(View.VISIBLE);

        String url = URLs.NOTIFICATION_FULL_VIEW;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", SP.getUserID(context));
            obj.put("secrethash", SP.getSecretToken(context));
            // Sent as text read back from the view, exactly as the "order_id" extra gave it.
            obj.put("order_id", txtPharmCompOrderNo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.e("PharmCompletedView", "Notification response" + response);
                        // Only "400" logs out; any other status, including a missing one, is
                        // parsed as an order.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            try {
                                // The order is entry 0 of the parsed list, whichever status list
                                // it went to.
                                HashMap<String, Object> orderMap = OrderParsingClass.orderList(context, response).get(0);
                                // The order's own fields sit in a nested map under "orderData";
                                // the medicines and images are separate lists beside it.
                                HashMap<String, Object> orderHashMap = (HashMap<String, Object>) orderMap.get("orderData");

                                StringBuffer nameBuffer = new StringBuffer();
                                ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) orderMap.get("medicineArray");
                                // Each medicine becomes "name (quantity),\n"; two rows A×2 and B×1
                                // give "A (2),\nB (1),\n", trailing separator included.
                                for (int m = 0; m < arrayListItems.size(); m++) {
                                    nameBuffer.append(arrayListItems.get(m).get("medicine_name").toString()).append(" (")
                                            .append(arrayListItems.get(m).get("quantity").toString()).append("),\n");
                                }

                                // Replaces the id with the server's copy before filling the rest.
                                txtPharmCompOrderNo.setText(orderHashMap.get("order_id").toString());
                                // Each value goes through toString, so a missing key throws here;
                                // the catch below then leaves everything but the order number
                                // unfilled.
                                showOrder(orderHashMap.get("order_date").toString(), nameBuffer.toString(),
                                        orderHashMap.get("remarks").toString(), orderHashMap.get("remarks_key").toString(),
                                        orderHashMap.get("phone").toString(), orderHashMap.get("status").toString(),
                                        orderHashMap.get("discount_type").toString(), orderHashMap.get("discount").toString());

                                // The grid gets its adapter only here, so it stays empty until
                                // this response arrives.
                                ArrayList<HashMap<String, Object>> imagesList = (ArrayList<HashMap<String, Object>>) orderMap.get("presDataArray");
                                // Unlike the list path, the images come from this response, not
                                // from RecyclerPharmOrderCompleted's static list.
                                AdapterPharmCompletedImages adapterImages = new AdapterPharmCompletedImages(PharmacistOrderCompletedFullView.this, imagesList);
                                gridPharmCompPrescription.setAdapter(adapterImages);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No toast here: on failure the screen keeps only the order number.
                layProgress.setVisibility(View.GONE);
                Log.e("PharmCompletedView", "Notification : " + error);
            }
        });
        // Timeouts of 10 s, then 25 s and 62.5 s for the up to 2 retries, each grown by 1.5 times
        // itself.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        // Queued on the app's shared Volley queue; the listeners run on the main thread.
        MySingleton.getInstance(PharmacistOrderCompletedFullView.this).addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // The list path just finishes, back to whichever screen started it; the notification path
        // starts the pharmacist home in a cleared task first.
        if (backHome) {
            Intent i = new Intent(PharmacistOrderCompletedFullView.this, PharmacistOrderActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }
}
