/*
 * Shows the shared project-update photo list as swipeable ViewPager pages with a dot indicator, or
 * a "no photos" message when that list is empty. onCreateView builds the pager over
 * AppGlobals.projectUpdatePhotos and ties the dots to it. onResume runs afterwards and shows
 * either the pager with its dots or the message alone, based on the list's size at that moment.
 */
package app.fragments;

import app.session.AppGlobals;
import app.ui.SlidingImageAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.viewpagerdots.DotsIndicator;
import com.norvarix.tcs.R;

/**
 * Shows the images in AppGlobals.projectUpdatePhotos as swipeable pages with a dot indicator.
 */
public class PhotoViewFragment extends Fragment
{

	public TextView emptyText;
	public ViewPager pager;
	public DotsIndicator dotsIndicator;

	public PhotoViewFragment()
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
		View view = inflater.inflate(R.layout.full_screen_view, container, false);
		emptyText = view.findViewById(R.id.textView99);
		pager = view.findViewById(R.id.pager);
		dotsIndicator = view.findViewById(R.id.dots);

		// The pager reads AppGlobals.projectUpdatePhotos directly and always opens on the first image.
		pager.setAdapter(new SlidingImageAdapter(getActivity(),AppGlobals.projectUpdatePhotos));
		pager.setCurrentItem(0);
	
		// The indicator follows this pager's pages, so it is attached only after the adapter has
		// been set.
		dotsIndicator.attachViewPager(pager); 

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		emptyText.setText(R.string.no_photos);
		// An empty list hides the pager and its dots together, so the indicator is never shown
		// without pages. The check repeats on each resume.
		if (AppGlobals.projectUpdatePhotos.size() > 0)
		{
			emptyText.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			dotsIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyText.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			dotsIndicator.setVisibility(View.GONE);
		}
	}
}
