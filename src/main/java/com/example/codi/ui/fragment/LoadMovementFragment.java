package com.example.codi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.codi.databinding.ActivityLoadMovementBinding;
import com.example.codi.ui.adapter.FileAdapter;

/**
 * The movement list: every RecordFile, newest first, each with FileAdapter's menu. source is
 * handed to the adapter ("compare" makes the next row tapped the second file of a comparison).
 */
public class LoadMovementFragment extends DialogFragment {
    private String source;

    public static LoadMovementFragment newInstance(String source) {
        LoadMovementFragment fragment = new LoadMovementFragment();
        fragment.source = source;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityLoadMovementBinding binding = ActivityLoadMovementBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter observes the RecordFile table with the activity's lifecycle and opens its
        // dialogs through the activity's fragment manager.
        binding.recyclerView.setAdapter(new FileAdapter(requireActivity(), source, this, getParentFragmentManager()));
        binding.closeButton.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
