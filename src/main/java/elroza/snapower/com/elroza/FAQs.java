/*
 * Shows a fixed layout with the slide transition; the back arrow runs the normal back handling,
 * which closes the activity.
 */
package elroza.snapower.com.elroza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Plain page of frequently asked questions. The back arrow leaves it.
 */
public class FAQs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        // The slide pair replaces the default enter animation, as in the other activities in this
        // package.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
