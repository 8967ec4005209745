/*
 * One page of TourActivity's pager: tapping the inner tour layout or anywhere on the root layout
 * moves TourActivity's static viewPager to page 1.
 */
package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import elroza.snapower.com.elroza.R;
import elroza.snapower.com.elroza.TourActivity;

public class FragmentTour extends Fragment {



    RelativeLayout mainLayoutSuper;


    LinearLayout rlTourlayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_tour, container, false);


        mainLayoutSuper = (RelativeLayout) view.findViewById(R.id.mainLayoutSuper);

        // Both this click handler and the root layout's handler set page 1, so a tap anywhere on
        // the page moves to the same next page.
        rlTourlayout=(LinearLayout) view.findViewById(R.id.rlNewTourlayout);
        rlTourlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TourActivity.viewPager.setCurrentItem(1);
            }
        });


        // Clicking anywhere on the layout also moves to the next page
        mainLayoutSuper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TourActivity.viewPager.setCurrentItem(1);

            }
        });


        return view;
}
}
