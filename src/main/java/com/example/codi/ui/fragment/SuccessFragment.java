package com.example.codi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.example.codi.R;

/**
 * Confirms that a save, rename or delete went through; the button closes it.
 */
public class SuccessFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success, container, false);
        view.findViewById(R.id.done_button).setOnClickListener(v -> dismiss());
        return view;
    }
}
