/*
 * Shows the notifications stored on the device as a list, newest first, and opens the matching
 * order screen from each row's button. initControls loads the rows from MyDatabase and drops any
 * whose title contains "Welcome". It copies the rest in reverse order into
 * newArrayListNotification, which NotificationAdapter renders. onResume starts a Timer that
 * redraws the list every minute through a main-thread Handler, and onDestroy cancels that Timer.
 * SP.isPharmacist picks the entry animation, decides whether yes/no buttons can appear, and
 * chooses which screens the start-ordering button opens.
 */
package elroza.snapower.com.elroza;

import Constants.SP;

import Database.MyDatabase;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityNotification extends Activity
{
    ListView listNotification;
    TextView txtNoNotification;
    ImageView imgNotificationBack;
    MyDatabase notificationDb;
    Timer timer;
    Handler handler;
    NotificationAdapter notificationAdapter;
    Context context;

    /**
     * Raw rows from the database. initControls replaces this list with the one
     * getdataOfNotification returns, then filters it in place.
     */
    ArrayList<HashMap<String,String>> arrayListNotification=new ArrayList<>();
    /**
     * Reversed copies that the adapter reads. The Yes/No handlers update the "read" value in these
     * maps, not in the raw rows.
     */
    ArrayList<HashMap<String,String>> newArrayListNotification=new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;

        // Pharmacists get a different pair of enter animations. Both calls come after
        // setContentView and before the list is built.
        if(!SP.isPharmacist(context)) {
            overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_in_right);
        }else{
            // slide in_left ka animation
            overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
        }
        initControls();
    }

    private void initControls()
    {
        listNotification=(ListView)findViewById(R.id.listViewNotification);
        txtNoNotification=(TextView)findViewById(R.id.txtNoNotification);
        imgNotificationBack=(ImageView)findViewById(R.id.imgNotificationBack);
        imgNotificationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        arrayListNotification.clear();
        // A database error, or a row with no "order_title" value, ends this block early. The list
        // is then left without an adapter, and the exception is only printed.
        try
        {
            notificationDb = new MyDatabase(this);
            arrayListNotification=notificationDb.getdataOfNotification();
            // This check runs before the Welcome filter below. If the store holds only Welcome
            // rows, the list shows empty and this message stays hidden.
            if(arrayListNotification .size()==0)
            {
                txtNoNotification.setVisibility(View.VISIBLE);
            }

            else
            {
                for(int j=0;j<arrayListNotification.size();j++)
                {
                    // contains is case-sensitive, so only titles holding "Welcome" with that exact
                    // capital letter are removed.
                    if(arrayListNotification.get(j).get("order_title").contains("Welcome"))
                    {
                        arrayListNotification.remove(j);
                        // Stepping back re-checks the item that shifted into slot j. For example,
                        // with [A, Welcome1, Welcome2, B], removing at j=1 sets j to 0, the loop
                        // raises it to 1, and Welcome2 is checked and removed next.
                        j--;
                    }
                }

                // newest notifications first
                for( int i =arrayListNotification.size()-1; i>=0; i--)
                {
                    // Only these five keys are carried into each new map. Any other column the
                    // database returns is not available to the adapter.
                    String order_id=arrayListNotification.get(i).get("order_id");
                    String order_time=arrayListNotification.get(i).get("order_time");
                    String order_type=arrayListNotification.get(i).get("order_type");
                    String order_title=arrayListNotification.get(i).get("order_title");
                    String read=arrayListNotification.get(i).get("read");

                    HashMap<String,String> hashMap=new HashMap<String,String>();
                    hashMap.put("order_id",order_id);
                    hashMap.put("order_time",order_time);
                    hashMap.put("order_type",order_type);
                    hashMap.put("order_title",order_title);
                    hashMap.put("read",read);
                    newArrayListNotification.add(hashMap);
                }
                // The adapter keeps a reference to this list, so the Yes/No handlers change the
                // same maps the rows are drawn from.
                notificationAdapter = new NotificationAdapter(newArrayListNotification);
                listNotification.setAdapter(notificationAdapter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {


        // The timer is started only if the database held at least one row at resume time. The
        // count includes Welcome rows, which the list itself filters out.
        notificationDb=new MyDatabase(this);
        if(notificationDb.getdataOfNotification().size()>0) {
            // The null check keeps repeated onResume calls from stacking extra timers. After the
            // first one is created, the same Timer runs for the life of the activity.
            if (timer == null) {
                timer = new Timer();
                // The Handler is created here on the main thread, so posts from the Timer's
                // background thread run on the UI thread. That is where adapter changes must
                // happen.
                handler = new Handler();
                // refresh the list every minute so the "time ago" labels stay current
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // notifyDataSetChanged redraws every row, and each redraw
                                // recomputes the relative time from the stored order_time against
                                // the current clock.
                                notificationAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, 60000, 60000);
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The minute refresh runs on the Timer's own thread, which would otherwise outlive this
        // screen and keep it in memory.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // finish runs after the default back handling. The same path is used by the back image in
        // the header.
        super.onBackPressed();
        finish();
    }

    /**
     * Each call to getView inflates a fresh row and builds a new Holder; convertView is not
     * reused. Click handlers capture position and read list.get(position) when they fire.
     */
    public class NotificationAdapter extends BaseAdapter
    {
        LayoutInflater inflater=null;
        ArrayList<HashMap<String,String>> list;

        public NotificationAdapter(ArrayList<HashMap<String,String>> aList)
        {
            list=aList;
            // The inflater comes from the enclosing activity, so this adapter works only as an
            // inner class of ActivityNotification.
            inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            // getItem returns the position rather than the map. Code that needs a row's data reads
            // list directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final Holder holder=new Holder();
            View rowView;
            // Inflating with a null parent means the layout-params attributes on the row's root
            // are not applied.
            rowView=inflater.inflate(R.layout.notification_adapter_screen,null);
            holder.txtTime=(TextView)rowView.findViewById(R.id.txtTime);
            holder.txtTitle=(TextView)rowView.findViewById(R.id.txtTitle);
            holder.btnStartOrdering=(Button)rowView.findViewById(R.id.btnStartOrdering);
            holder.yesNoLayout=(LinearLayout) rowView.findViewById(R.id.yesNoLayout);
            holder.startOrderingLayout=(LinearLayout) rowView.findViewById(R.id.startOrderingLayout);
            holder.btnYes=(Button) rowView.findViewById(R.id.btnYes);
            holder.btnNo=(Button) rowView.findViewById(R.id.btnNo);
            holder.txtTitle.setText(list.get(position).get("order_title"));
            Typeface tf;
            // Unread rows, where "read" equals "No", use the medium font. Any other value uses the
            // regular font. Each call loads the font from assets again.
            if(list.get(position).get("read").equals("No")){
             tf = Typeface.createFromAsset(getAssets(), "poppins_medium.ttf");
                holder.txtTitle.setTypeface(tf);
            }else{
                tf = Typeface.createFromAsset(getAssets(), "font_reg.ttf");
                holder.txtTitle.setTypeface(tf);
            }

            try
            {
                // order_time must match this pattern, for example four-digit year, dash, month,
                // dash, day, then 24-hour clock time. If parsing fails, the exception is swallowed
                // and txtTime keeps whatever text the layout gave it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date mDate=sdf.parse(list.get(position).get("order_time"));
                long timeInMilliseconds=mDate.getTime();
                holder.txtTime.setText(TimeFunction.getTimeAgo(timeInMilliseconds,ActivityNotification.this));
            }

            catch (Exception e)
            {

            }

            // For pharmacists neither layout's visibility is set here, so both keep the visibility
            // declared in notification_adapter_screen.
            if(!SP.isPharmacist(context)) {
                // Order type "Y" swaps the start-ordering area for a yes/no choice. Every other
                // type shows the start-ordering button.
                if (list.get(position).get("order_type").equals("Y")) {
                    holder.startOrderingLayout.setVisibility(View.GONE);
                    holder.yesNoLayout.setVisibility(View.VISIBLE);
                    holder.btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                MyDatabase database = new MyDatabase(ActivityNotification.this);
                                database.readNotification(list.get(position).get("order_id"));
                                // The row is marked read in the database and in the in-memory map
                                // before the redraw. The title then switches to the regular font
                                // at once, without reloading from the database.
                                list.get(position).put("read", "Yes");
                                notifyDataSetChanged();
                                // This opens the page with whatever app handles ACTION_VIEW for
                                // the URL. If no app is installed, the catch below shows a toast.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://www.example-store.example/API/rateus.php")));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(ActivityNotification.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // This mirrors the Yes handler: it marks the row read and redraws. It then
                    // opens CustomerOrderIssue with the row's order_id instead of a web page.
                    holder.btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                MyDatabase database = new MyDatabase(ActivityNotification.this);
                                database.readNotification(list.get(position).get("order_id"));
                                list.get(position).put("read", "Yes");
                                notifyDataSetChanged();
                                Intent gotoCustomerOrderIssue = new Intent(ActivityNotification.this, CustomerOrderIssue.class);
                                gotoCustomerOrderIssue.putExtra("order_id", list.get(position).get("order_id"));
                                startActivity(gotoCustomerOrderIssue);
                            } catch (ActivityNotFoundException e) {

                            }
                        }
                    });
                } else {
                    holder.startOrderingLayout.setVisibility(View.VISIBLE);
                    holder.yesNoLayout.setVisibility(View.GONE);
                }
            }

            holder.btnStartOrdering.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                        String order_id=list.get(position).get("order_id");
                        String type=list.get(position).get("order_type");

                        // Routing by type: "-1" goes to the user's main screen, "P", "I" or "S"
                        // opens the active-order view, and any other value opens the
                        // completed-order view. The pharmacist and customer branches differ only
                        // in their target classes.
                        if (SP.isPharmacist(context)) {
                            if (type.equals("-1")) {
                                Intent i = new Intent(context, PharmacistOrderActivity.class);
                                // NEW_TASK together with CLEAR_TOP brings an existing instance of
                                // the target forward and clears activities above it. finish then
                                // removes this screen, so back does not return here.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else if (type.equals("P") || type.equals("I") || type.equals("S")) {
                                Intent i = new Intent(context, PharmacistOrderActiveFullView.class);

                                i.putExtra("order_id", order_id);
                                i.putExtra("notification", "yes");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(context, PharmacistOrderCompletedFullView.class);
                                i.putExtra("order_id", order_id);
                                i.putExtra("notification", "yes");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            // For customers, a type of "-1" leads to HomeActivity and carries no
                            // order_id extra. The other two branches pass order_id and the
                            // "notification" flag.
                            if (type.equals("-1")) {
                                Intent i = new Intent(context, HomeActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else if (type.equals("P") || type.equals("I") || type.equals("S")) {
                                Intent i = new Intent(context, FullActiveView.class);
                                i.putExtra("order_id", order_id);
                                i.putExtra("notification", "yes");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(context, FullCompletedView.class);
                                i.putExtra("order_id", order_id);
                                i.putExtra("notification", "yes");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            }
                        }
                }
            });

            // The row's own click listener does nothing. Only the buttons inside the row react to
            // taps.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                }
            });

            return rowView;
        }

        /**
         * Holder only groups the row's views for the current getView call. It is never attached to
         * the row with setTag, so it is not reused.
         */
        public class Holder
        {
            TextView txtTime,txtTitle;
            Button btnStartOrdering;
            LinearLayout yesNoLayout,startOrderingLayout;
            Button btnYes,btnNo;
        }


    }

}
