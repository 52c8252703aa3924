/*
 * Supplies a fixed view inflated from layout_jinri, with no state or listeners of its own.
 */
package com.ralneto.jiyibaomu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class JinriFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.layout_jinri, container, false);
        return view;
    }
}
