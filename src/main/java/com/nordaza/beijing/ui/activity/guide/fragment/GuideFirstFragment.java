/*
 * Supplies the first guide page by inflating the guide_first_fragment layout with no parent,
 * keeping the view in a field, and returning it to the fragment manager as this fragment's
 * content.
 */
package com.nordaza.beijing.ui.activity.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.beijing.R;

public class GuideFirstFragment extends Fragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.guide_first_fragment,null);

        return view;
    }
}
