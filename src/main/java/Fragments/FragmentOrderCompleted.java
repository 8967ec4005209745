/*
 * Inflates the completed orders screen and starts the GIF animation with Glide. It exposes the
 * recycler, the adapter slot, the not-found text and the progress layout as public static fields,
 * overwritten on each onCreateView. When the user skipped login, it replaces the list with the
 * NOT_LOGIN_COMPLETED message; otherwise it only logs and leaves the views as inflated.
 */
package Fragments;

import Constants.SP;
import Constants.Strings;

import RecyclerAdapters.RecyclerAdapterOrderCompleted;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import elroza.snapower.com.elroza.R;

public class FragmentOrderCompleted extends Fragment {

    public static RecyclerView recyclerOrderCompleted;
    public static RecyclerAdapterOrderCompleted adapter;
    public static TextView txtNotFoundCompleted;
    Context context;
    public static RelativeLayout layProgress;
    ImageView imageAnimation;


    public FragmentOrderCompleted() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_order_completed, container, false);
        context = getActivity();
        layProgress = (RelativeLayout)view.findViewById(R.id.layProgress);
        imageAnimation = (ImageView)view.findViewById(R.id.imageAnimation);

        // Same GIF and cache setup as the active orders screen, drawn into this view's own
        // imageAnimation.
        Glide.with(this)
                .load(R.drawable.output)
                .asGif().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);

        recyclerOrderCompleted = (RecyclerView)view.findViewById(R.id.recyclerOrderCompleted);
        txtNotFoundCompleted =  (TextView) view.findViewById(R.id.txtNotFoundCompleted);

        // A logged-in user takes this branch, which only writes a log line; the list and progress
        // views stay as the layout defines them.
        if(!SP.isSkipedLogin(context)){
            Log.e("FragmentOrderCompleted","&&&&&& in if &&&&&&&");
        }
        else {
            Log.e("FragmentOrderCompleted","&&&&&& in ELse &&&&&&&");
            // For a skipped login, the message is shown and the recycler and progress overlay are
            // set to GONE, so they take no space and the message is the only content.
            txtNotFoundCompleted.setText(Strings.NOT_LOGIN_COMPLETED);
            txtNotFoundCompleted.setVisibility(View.VISIBLE);
            recyclerOrderCompleted.setVisibility(View.GONE);
            layProgress.setVisibility(View.GONE);
        }

        return view;
    }

}
