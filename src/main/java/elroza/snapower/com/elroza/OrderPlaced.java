/*
 * Both the View Orders button and the system back key leave through the one onBackPressed
 * override, so any change to where the user lands is made there only.
 */
package elroza.snapower.com.elroza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Confirms a placed order. YourDetails starts it in a cleared task, so both ways out open
 * HomeActivity on its Orders tab ("fragment_number" "1").
 */
public class OrderPlaced extends AppCompatActivity {

    LinearLayout llViewOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        llViewOrders = (LinearLayout) findViewById(R.id.llViewOrders);
        llViewOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(OrderPlaced.this, HomeActivity.class);
        i.putExtra("fragment_number", "1");
        // Clearing the task leaves HomeActivity alone in it, so back from there cannot return
        // here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // Finishes here too, though the cleared task already removes this screen.
        finish();
    }
}
