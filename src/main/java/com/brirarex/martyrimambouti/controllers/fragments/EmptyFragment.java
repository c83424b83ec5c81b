/*
 * Inflates the fragment_empty layout and does nothing more; with no container it returns null
 * instead of a view.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirarex.martyrimambouti.R;

public class EmptyFragment extends Fragment {

    /**
     * Holds the inflated layout, which is only returned from onCreateView.
     */
    private View vLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Inflate our content view
        vLayout = inflater.inflate(R.layout.fragment_empty, container, false);

        return vLayout;
    }
}
