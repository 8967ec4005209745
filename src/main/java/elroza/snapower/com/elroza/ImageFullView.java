package elroza.snapower.com.elroza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one prescription image full screen. The "imgPath" extra is a local file path or a URL;
 * Glide loads either.
 */
public class ImageFullView extends AppCompatActivity {

    ImageView imgBack, imgFullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgFullView = (ImageView) findViewById(R.id.imgFullView);

        Glide.with(this).load(getIntent().getStringExtra("imgPath")).into(imgFullView);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
