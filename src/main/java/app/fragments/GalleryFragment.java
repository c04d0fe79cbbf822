/*
 * Shows the shared project-update document list in a vertical RecyclerView, or a "no documents"
 * message when that list is empty. onCreateView binds the views and attaches the adapter over
 * AppGlobals.projectUpdateDocuments. onResume runs after it and picks which of the two views to
 * show from the list's size at that moment.
 */
package app.fragments;

import app.session.AppGlobals;
import app.ui.FileListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

/**
 * Lists the documents held in AppGlobals.projectUpdateDocuments. This fragment does no loading of its own.
 */
public class GalleryFragment extends Fragment
{
	public FileListAdapter adapter;
	public RecyclerView recyclerView;
	public TextView emptyText;

	public GalleryFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_gallery, container, false);
		recyclerView = view.findViewById(R.id.grid_view);
		// These fields are set here and read again in onResume, which the fragment lifecycle calls
		// after this method.
		emptyText = view.findViewById(R.id.textView109);

		// The adapter shares AppGlobals.projectUpdateDocuments directly, so it shows that list's current
		// contents.
		adapter = new FileListAdapter(getActivity(), AppGlobals.projectUpdateDocuments, getContext());
		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Visibility is checked again on every resume, so a list that filled or emptied while the
		// screen was hidden shows its new state when the screen returns. The adapter itself is not
		// notified here.
		emptyText.setText(R.string.no_documents);

		if (AppGlobals.projectUpdateDocuments.size() > 0)
		{
			emptyText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyText.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}
}
