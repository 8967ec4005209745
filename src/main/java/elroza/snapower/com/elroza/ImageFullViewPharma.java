package elroza.snapower.com.elroza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one prescription image full screen. The image URL comes from the "imgPath" extra.
 */
public class ImageFullViewPharma extends AppCompatActivity {

    ImageView imgFullView, imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view_pharma);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        imgFullView = (ImageView) findViewById(R.id.imgFullView);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        Glide.with(this).load(getIntent().getStringExtra("imgPath")).into(imgFullView);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
