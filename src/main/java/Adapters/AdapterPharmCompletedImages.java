/*
 * Shows the images of a completed pharmacy order. For each row it builds URLs.BASE_IMAGE_URL plus
 * the row map's "filename", logs that URL and loads it with Glide. Tapping the image opens
 * ImageFullViewPharma with the same URL in "imgPath". It follows the same steps as
 * ActiveFullViewImage, plus a log line per row.
 */
package Adapters;

import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

public class AdapterPharmCompletedImages extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String,Object>> list;
    String imgUrl;

    public AdapterPharmCompletedImages(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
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

        // A row without "filename" throws on toString. imgUrl is overwritten per row, so it holds
        // the last URL drawn.
        imgUrl=URLs.BASE_IMAGE_URL+list.get(position).get("filename").toString();

        Log.i("ActiveFullViewImage","imgUrl : "+imgUrl);

        Glide.with(context)
                .load(imgUrl)
                .into(imgActiveOrderImages);

        imgActiveOrderImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, ImageFullViewPharma.class);
                // The URL is rebuilt from the captured position rather than read from imgUrl,
                // which by tap time may belong to another row.
                i.putExtra("imgPath",URLs.BASE_IMAGE_URL+list.get(position).get("filename").toString());
                context.startActivity(i);
            }
        });

        return v;
    }
}
