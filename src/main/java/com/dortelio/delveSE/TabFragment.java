/*
 * Makes one result-tab fragment whose layout is chosen from the position stored in its arguments,
 * so the same layout is picked again when the fragment is rebuilt from its saved arguments.
 */
package com.dortelio.delveSE;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One result tab (1 Ext, 2 Int, 3 Emails, 4 Images). MainActivity fills its scroll view when the
 * tab is selected.
 */
public class TabFragment extends Fragment {

    /**
     * Slot 0 is a filler, because position 0 is served by the input fragment; positions 1 to 4 map
     * to ext, int, emails and images.
     */
    static final int[] layouts = {0, R.layout.tab_ext, R.layout.tab_int, R.layout.tab_emails, R.layout.tab_images};

    public static TabFragment newInstance(int position) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A position outside 0 to 4 throws an index error.
        return inflater.inflate(layouts[getArguments().getInt("position")], container, false);
    }
}
