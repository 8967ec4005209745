package Adapters;

import Constants.SP;
import Constants.URLs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import elroza.snapower.com.elroza.ImagePreviousFullView;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's earlier prescriptions. Each row is a string map with "filename", "file_id" and
 * "selected", where "selected" is "true" or "false". A row shows the image from
 * URLs.BASE_IMAGE_URL plus filename, and a marker where the blue drawable means unselected and red
 * means selected. Tapping the image opens ImagePreviousFullView. Tapping the marker or its
 * surrounding layout toggles selection. The toggle updates both the row's "selected" value and the
 * static imagesSelectedFromAllPres list. The current state is read back from the marker's drawable
 * through checkImageResource.
 */
public class AdapterAllPres extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String,String>> mainArrayList;
    int index;
    String IMAGES_NAME;
    SparseBooleanArray sparseCheck;
    String imgUrl;
    String fileId;
    /**
     * Static, so one list is shared by every instance and outlives any single adapter. Each entry
     * holds "file_id" and the bare "filename", without the base URL. This class only adds and
     * removes entries and never clears the list.
     */
    public static ArrayList<HashMap<String,Object>> imagesSelectedFromAllPres = new ArrayList<>();

    public AdapterAllPres(Context context, ArrayList<HashMap<String, String>> mainArrayList) {
        this.context=context;
        this.mainArrayList=mainArrayList;
        // The constructor reads mainArrayList.size(), so a null list throws here.
        sparseCheck = new SparseBooleanArray(mainArrayList.size());
    }

    @Override
    public int getCount() {
        return mainArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Views are rebuilt on every call, so the marker colour must be restored from each row's
        // "selected" value below rather than kept in the view.
        View v = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_all_prescription, viewGroup, false);
        final ImageView img_pres_image =(ImageView)v.findViewById(R.id.img_pres_image);
        index=position;
        final ImageView img_select_prescription =(ImageView)v.findViewById(R.id.img_select_prescription);

        imgUrl=URLs.BASE_IMAGE_URL+mainArrayList.get(position).get("filename");
        RelativeLayout select_img_layout = (RelativeLayout) v.findViewById(R.id.select_img_layout);
        Glide.with(context).load(imgUrl).into(img_pres_image);
        // When SP.isAllPrescription returns true, the marker is hidden. Its drawable is still
        // assigned below, so the layout click handler can still read and toggle it.
        if(SP.isAllPrescription(context)){
            img_select_prescription.setVisibility(View.GONE);
        }

        // A missing "selected" key throws here. Any value other than "false" shows the red,
        // selected marker.
        if(mainArrayList.get(position).get("selected").equals("false")){
            img_select_prescription.setImageResource(R.drawable.blue);
        }
        else {
            img_select_prescription.setImageResource(R.drawable.red);
        }



        img_pres_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index=position;

                try{
                    index=position;
                    // The preview receives both the full URL and the file id, under "file_name"
                    // and "file_id".
                    IMAGES_NAME = URLs.BASE_IMAGE_URL+mainArrayList.get(position).get("filename");
                    fileId=mainArrayList.get(position).get("file_id");

                    // Redraws all rows before the preview opens, and rebuilds marker colours from
                    // each row's "selected" value.
                    notifyDataSetChanged();
                    Intent i=new Intent(context, ImagePreviousFullView.class);
                    i.putExtra("file_id",fileId);
                    i.putExtra("file_name",IMAGES_NAME);
                    context.startActivity(i);
                }
                catch (Exception e){
                    Log.e("ActiveFullViewImage","Exception in imageADDED : " +e);
                }

            }
        });



        // Toggles selection from the marker. The drawable currently shown decides the direction,
        // so the view and the row's "selected" value must stay in step.
        img_select_prescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index=position;

                // Red means selected. This branch deselects by removing shared-list entries whose
                // filename equals this row's filename; file_id is not compared. The row becomes
                // "false" only when a match is found.
                if (checkImageResource(context, img_select_prescription, R.drawable.red)) {
                    img_select_prescription.setImageResource(R.drawable.blue);
                    for(int l = 0; l< imagesSelectedFromAllPres.size(); l++) {
                        String checkfilename= imagesSelectedFromAllPres.get(l).get("filename").toString();

                        if(checkfilename.equals(mainArrayList.get(index).get("filename").toString())){
                            imagesSelectedFromAllPres.remove(l);
                            mainArrayList.get(index).put("selected","false");

                        }
                    }

                }else if (checkImageResource(context, img_select_prescription, R.drawable.blue)) {
                    // Blue means unselected. For example, a row with file_id "7" and filename
                    // "x.jpg" becomes "selected"="true", and a new map {file_id "7", filename
                    // "x.jpg"} is appended to the shared list.
                    img_select_prescription.setImageResource(R.drawable.red);

                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("file_id",mainArrayList.get(index).get("file_id"));
                    hashMap.put("filename",mainArrayList.get(index).get("filename"));
                    mainArrayList.get(index).put("selected","true");
                    imagesSelectedFromAllPres.add(hashMap);
                }
            }
        });



        // Repeats the marker toggle so a tap anywhere in the surrounding layout has the same
        // effect. The two handlers must be changed together.
        select_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index=position;

                if (checkImageResource(context, img_select_prescription, R.drawable.red)) {
                    img_select_prescription.setImageResource(R.drawable.blue);
                    for(int l = 0; l< imagesSelectedFromAllPres.size(); l++) {
                        String checkfilename= imagesSelectedFromAllPres.get(l).get("filename").toString();

                        if(checkfilename.equals(mainArrayList.get(index).get("filename").toString())){
                            imagesSelectedFromAllPres.remove(l);
                            mainArrayList.get(index).put("selected","false");

                        }
                    }

                }else if (checkImageResource(context, img_select_prescription, R.drawable.blue)) {
                    img_select_prescription.setImageResource(R.drawable.red);

                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("file_id",mainArrayList.get(index).get("file_id"));
                    hashMap.put("filename",mainArrayList.get(index).get("filename"));
                    mainArrayList.get(index).put("selected","true");
                    imagesSelectedFromAllPres.add(hashMap);
                }

            }
        });

        return v;
    }

    @SuppressLint("NewApi")
    public static boolean checkImageResource(Context ctx, ImageView imageView, int imageResource){
        boolean result = false;

        if (ctx != null && imageView != null && imageView.getDrawable() != null) {

            Drawable.ConstantState constantState;

            // From Lollipop on, the theme-aware getDrawable overload is used. Older versions fall
            // back to the single-argument form, and @SuppressLint("NewApi") quiets lint about the
            // versioned call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                constantState = ctx.getResources().getDrawable(imageResource, ctx.getTheme()).getConstantState();
            } else {
                constantState = ctx.getResources().getDrawable(imageResource).getConstantState();
            }

            // This is a reference comparison, not an equals check on pixels or content.
            if (imageView.getDrawable().getConstantState() == constantState) {
                result = true;
            }
        }
        return result;
    }

}
