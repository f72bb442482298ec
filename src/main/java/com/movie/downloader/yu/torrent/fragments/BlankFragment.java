/*
 * Fragment that only inflates the fragment_blank layout and has no state or behaviour of its own;
 * newInstance attaches an empty arguments bundle.
 */
package com.movie.downloader.yu.torrent.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.movie.downloader.yu.torrent.R;

public class BlankFragment extends Fragment {

    public BlankFragment() {
    }

    public static BlankFragment newInstance(){

        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }
}
