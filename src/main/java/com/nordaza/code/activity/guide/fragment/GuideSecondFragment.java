/*
 * Fragment that shows the guide_second_fragment layout, inflating it once per onCreateView call
 * and keeping the result in a field.
 */
package com.nordaza.code.activity.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.beijing.R;

public class GuideSecondFragment extends Fragment{

    private View view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the inflated view is not attached here; the fragment manager attaches
        // the returned view to its container.
        view = inflater.inflate(R.layout.guide_second_fragment,null);
        return view;
    }
}
