/*
 * Shows the new_fragment_location screen, where one button stores the first-time flag through
 * SPTour, opens LoginActivity and closes the host activity.
 */
package Fragments;

import Constants.SPTour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import elroza.snapower.com.elroza.LoginActivity;
import elroza.snapower.com.elroza.R;

public class FragmentLocation extends Fragment {

    FrameLayout mainLayoutSuper;
    Button btnGotoLogin;
    Context context;

    public FragmentLocation() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.new_fragment_location, container, false);

        mainLayoutSuper = (FrameLayout) view.findViewById(R.id.mainLayoutSuper);
        btnGotoLogin = (Button) view.findViewById(R.id.imgGotoLogin);

        // Stored at view creation for the click handler below to use.
        context = getActivity();

        btnGotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is written before finish() so the value is stored even though the host
                // activity ends right after.
                SPTour.setFirstTimeUser(context,true);
                Intent intent = new Intent(getContext(),LoginActivity.class);
                startActivity(intent);
                // Finishing the host removes it from the back stack, so pressing Back in
                // LoginActivity does not return here.
                getActivity().finish();

            }
        });

        return view;
    }
}
