/*
 * Builds the header controls once in onCreate, then on every onResume posts one order-list request
 * whose response OrderParsingClass parses into shared static lists. The first successful parse
 * attaches a two-page FragmentPagerAdapter; each parse then posts setActiveAdapter and
 * setCompletedAdapter, which write new recycler adapters straight into static fields of the two
 * fragments. Tab labels and pager pages stay in step through setTab, called from the page listener
 * and once at start. A status of "400" on the order request clears stored preferences and restarts
 * at LoginActivity, as logout does.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Fragments.FragmentPharmOrderActive;
import Fragments.FragmentPharmOrderCompleted;

import RecyclerAdapters.RecyclerPharmOrderActive;
import RecyclerAdapters.RecyclerPharmOrderCompleted;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pharmacist's home: Active and Completed orders in a two-page pager, filled from orderList as
 * HomeActivity fills the customer's order tabs, and fetched again each time the screen comes back.
 * The header leads to the filter, the shop's address, the notifications and logout.
 */
public class PharmacistOrderActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by the request listeners and SP calls that run later.
     */
    Context context;
    ViewPager pharmPager;
    TextView txtPharmActive, txtPharmCompleted, txtPharmLogout;
    ImageView imgPharmFilter, imgPharmAddress, imageAnimation;
    RelativeLayout rlPharmBell, layProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_order);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;

        // Loading overlay; fetchOrders shows it and each of its listeners hides it.
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        Glide.with(this).load(R.drawable.output).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        pharmPager = (ViewPager) findViewById(R.id.pharmPager);
        txtPharmActive = (TextView) findViewById(R.id.txtPharmActive);
        txtPharmCompleted = (TextView) findViewById(R.id.txtPharmCompleted);
        txtPharmLogout = (TextView) findViewById(R.id.txtPharmLogout);
        imgPharmFilter = (ImageView) findViewById(R.id.imgPharmFilter);
        imgPharmAddress = (ImageView) findViewById(R.id.imgPharmAddress);
        rlPharmBell = (RelativeLayout) findViewById(R.id.rlPharmBell);

        txtPharmActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps only move the pager; the label colours follow through
                // onPageSelected.
                pharmPager.setCurrentItem(0);
            }
        });

        txtPharmCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pharmPager.setCurrentItem(1);
            }
        });

        pharmPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Called for swipes and for the header taps alike.
                setTab(position);
            }
        });
        // No page-selected event fires for the first page, so its colours are set here by hand.
        setTab(0);

        imgPharmFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PharmacistOrderActivity.this, PharmacistFilterSearch.class);
                // When the filter screen closes, onResume fetches the list again.
                startActivity(i);
            }
        });

        imgPharmAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PharmacistOrderActivity.this, PharmacistAddAddress.class);
                startActivity(i);
            }
        });

        rlPharmBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityNotification.class);
                startActivity(i);
            }
        });

        txtPharmLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored preferences go first, then the task is replaced by LoginActivity; this
                // screen is not finished by name but leaves with the cleared task.
                SP.clearPref(context);
                Intent i = new Intent(PharmacistOrderActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                Toast.makeText(PharmacistOrderActivity.this, "Logged out!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs after onCreate and on every return, so an order changed on another screen shows on its
     * new page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchOrders();
    }

    /**
     * Position 0 is Active and 1 is Completed, matching getItem; the chosen label turns white and
     * the other uses inactivetext. Any position other than 0 is treated as Completed.
     */
    public void setTab(int position) {
        if (position == 0) {
            txtPharmActive.setTextColor(getResources().getColor(R.color.white));
            txtPharmCompleted.setTextColor(getResources().getColor(R.color.inactivetext));
        } else {
            txtPharmActive.setTextColor(getResources().getColor(R.color.inactivetext));
            txtPharmCompleted.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void fetchOrders() {
        // Hidden by whichever listener runs; each onResume sends its own request.
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.MAIN_ORDER_LIST;
        JSONObject order = new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            order.put("sDate", "-1");
            order.put("eDate", "-1");
            order.put("status", "-1");
            order.put("addressid", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted as a JSON body; the listeners run on the main thread, so they can change views
        // directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, order,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.e("PharmacistOrder", "response   " + response);
                        // optString returns "" for a missing status, so only the exact string
                        // "400" logs out; every other response is parsed as orders.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            try {
                                // Parses the response into the static lists the two set-adapter
                                // methods read; an exception here skips both the pager and list
                                // update, leaving the earlier lists on screen.
                                OrderParsingClass.orderList(context, response);
                                // The fragments read OrderParsingClass's lists when their views are
                                // built, so the pager gets its pages once the first list is parsed.
                                if (pharmPager.getAdapter() == null) {
                                    // Only the first parsed response creates the adapter; later
                                    // fetches keep its pages and refresh them through the post
                                    // below.
                                    pharmPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                        @Override
                                        public Fragment getItem(int position) {
                                            // Position must match setTab: 0 is the Active
                                            // fragment, anything else Completed.
                                            if (position == 0)
                                                return new FragmentPharmOrderActive();
                                            else
                                                return new FragmentPharmOrderCompleted();
                                        }

                                        @Override
                                        public int getCount() {
                                            // Exactly two pages; the header has one label for
                                            // each.
                                            return 2;
                                        }
                                    });
                                }
                                // New pages are built on the next layout pass; posting runs the
                                // list update after it, on the fragments' own views.
                                pharmPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both run on every fetch, so each resume replaces the
                                        // adapters with new ones built on the freshly parsed
                                        // lists.
                                        setActiveAdapter();
                                        setCompletedAdapter();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                // Only a toast and a log; the pager keeps whatever the last successful fetch put
                // there, or stays empty if none has.
                Toast.makeText(PharmacistOrderActivity.this, Strings.SERVER_ERROR, Toast.LENGTH_SHORT).show();
                Log.e("PharmacistOrder", "error : " + error);
            }
        });
        // First timeout 10000 ms, up to 2 retries, each timeout grown by 1.5 times itself: 10 s,
        // 25 s, 62.5 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));
        MySingleton.getInstance(PharmacistOrderActivity.this).addToRequestQueue(jsObjRequest);
    }

    //ACTIVE ORDER ADAPTER SET
    public void setActiveAdapter() {
        try {
            // An empty list shows the not-found text and still gets an adapter, so rows from an
            // earlier fetch are cleared.
            if (OrderParsingClass.getactiveOrderList.size() == 0) {
                FragmentPharmOrderActive.txtPharmActiveNotFound.setVisibility(View.VISIBLE);
            } else {
                FragmentPharmOrderActive.txtPharmActiveNotFound.setVisibility(View.GONE);
            }
            // The adapter is stored in the fragment's static field, so the fragment and this
            // screen refer to the same instance.
            FragmentPharmOrderActive.adapterActive = new RecyclerPharmOrderActive(PharmacistOrderActivity.this, OrderParsingClass.getactiveOrderList);
            FragmentPharmOrderActive.recyclerPharmOrderActive.setAdapter(FragmentPharmOrderActive.adapterActive);
            FragmentPharmOrderActive.adapterActive.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //COMPLETED ORDER ADAPTER SET
    public void setCompletedAdapter() {
        try {
            // Same steps as the active list, on the completed fragment's static fields; an empty
            // list shows its not-found text.
            if (OrderParsingClass.getcompletedOrderList.size() == 0) {
                FragmentPharmOrderCompleted.txtPharmNotFoundCompleted.setVisibility(View.VISIBLE);
            } else {
                FragmentPharmOrderCompleted.txtPharmNotFoundCompleted.setVisibility(View.GONE);
            }
            FragmentPharmOrderCompleted.adapter = new RecyclerPharmOrderCompleted(PharmacistOrderActivity.this, OrderParsingClass.getcompletedOrderList);
            FragmentPharmOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentPharmOrderCompleted.adapter);
            FragmentPharmOrderCompleted.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
