/*
 * Supplies layout_suoyou as this fragment's whole view. It is inflated unattached because the
 * fragment framework adds it to the container itself.
 */
package com.ralneto.jiyibaomu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SuoyouFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.layout_suoyou,container,false);

        return view;
    }
}
