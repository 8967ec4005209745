package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elroza.snapower.com.elroza.R;

/**
 * Reminders page of the home pager. Reminders are not offered yet, so it only says they are
 * coming.
 */
public class FragmentReminders extends Fragment {

    public FragmentReminders() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reminders, container, false);
    }
}
