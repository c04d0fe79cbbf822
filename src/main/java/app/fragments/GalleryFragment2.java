/*
 * Shows the videos in the app-wide AppGlobals.projectUpdateVideos list as a three-column grid, or
 * a text message in its place when that list is empty. onCreateView finds the grid and the message
 * view and hands the shared list to GridAdapter. onResume runs after onCreateView and picks which
 * of the two views is visible from the list size at that moment.
 */
package app.fragments;

import app.session.AppGlobals;
import app.ui.GridAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryFragment2 extends Fragment {

    public RecyclerView recyclerView;
    public GridAdapter adapter;
    public TextView emptyView;

    public GalleryFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        recyclerView = view.findViewById(R.id.grid_view);
        emptyView = view.findViewById(R.id.textView109);

        // This local keeps whichever list object the global holds now, so a list later assigned to
        // the global is not reached through this reference.
        ArrayList<HashMap<String, String>> videos = AppGlobals.projectUpdateVideos;
        Context context = getContext();
        adapter = new GridAdapter(videos, context);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        emptyView.setText(R.string.no_videos);

        // Checked again on each resume, so with zero videos the message replaces the grid until a
        // later resume finds items.
        if (AppGlobals.projectUpdateVideos.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
