/*
 * Shows remote prescription images in an adapter-backed list or grid. For each row, getView builds
 * a URL by prefixing URLs.BASE_IMAGE_URL to the row map's "filename" value and loads it with
 * Glide. Tapping the image opens ImageFullViewPharma with that same URL in the "imgPath" extra.
 * The row count follows the list passed to the constructor.
 */
package Adapters;

import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import elroza.snapower.com.elroza.ImageFullViewPharma;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActiveFullViewImage extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String,Object>> presImages;
    String imgUrl;

    public ActiveFullViewImage(Context context, ArrayList<HashMap<String, Object>> presImages) {
        this.context=context;
        this.presImages=presImages;
    }

    @Override
    public int getCount() {
        return presImages.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as items, so callers get null here and 0 from getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row view is inflated on every call, and the passed-in view is not reused.
        View v = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_pres_image, viewGroup, false);
        ImageView imgActiveOrderImages = (ImageView)v.findViewById(R.id.imgActiveOrderImages);

        // Each row overwrites imgUrl, so the field holds the URL of the last row drawn. The click
        // handler rebuilds the URL from its own position instead of reading this field. A row
        // without "filename" throws here.
        imgUrl=URLs.BASE_IMAGE_URL+presImages.get(position).get("filename").toString();
        Glide.with(context)
                .load(imgUrl)
                .into(imgActiveOrderImages);

        imgActiveOrderImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, ImageFullViewPharma.class);
                i.putExtra("imgPath",URLs.BASE_IMAGE_URL+presImages.get(position).get("filename").toString());
                context.startActivity(i);
            }
        });


        return v;
    }
}
