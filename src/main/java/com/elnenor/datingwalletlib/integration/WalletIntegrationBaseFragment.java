/*
 * Base for the points screens: a subclass builds its view in onCreateContent and hands it over
 * with setRootView, and onCreateView returns whatever was handed over. It also offers helpers that
 * finish the hosting activity with a slide-out animation, pop the activity's back stack, and swap
 * fragments in an activity container with an optional animation.
 */
package com.elnenor.datingwalletlib.integration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.util.log.Logger;

public abstract class WalletIntegrationBaseFragment extends Fragment
{
	
	protected View rootView;
	
	/**
	 * Must be called from onCreateContent, or rootView stays null and onCreateView returns null.
	 */
	protected void setRootView(View rootView)
	{
		this.rootView = rootView;
	}
	
	public void popBackStackFragment()
	{
		// Does nothing while detached; the logged count is read before popping, so it includes the
		// entry being removed.
		if (getActivity() != null)
		{
			Logger
					.info("fuck", "backFragment: "+getActivity().getSupportFragmentManager().getBackStackEntryCount());
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	
	public void finishActivity()
	{
		try
		{
			// Any exception, such as the NullPointerException when getActivity is null after
			// detaching, is caught and only printed, so a late call has no effect.
			getActivity().finish();
			// Called right after finish so the closing activity slides out to the right.
			getActivity().overridePendingTransition(R.anim.slide_from_left,
					R.anim.slide_to_right);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		onCreateContent(inflater, container, savedInstanceState);
		return rootView;
	}
	
	protected abstract void onCreateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	/**
	 * Fragment切换过程
	 */
	public void replaceFragment(@IdRes int containerId, Fragment fragment, int transitionType, String fromFragment)
	{
		
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		
		// 6661 slides the new fragment in from the right and the old one out to the left, reversed
		// on pop; 6662 uses the standard close transition; any other value adds no animation.
		switch (transitionType)
		{
			case 6661:
				fragmentTransaction.setCustomAnimations(R.anim.slide_from_right,
						R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
				break;
			
			case 6662:
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				break;
			
		}
		// Uses the activity's manager, so containerId must be in the activity layout; fromFragment
		// names the back stack entry, and popping it restores the replaced fragment.
		fragmentTransaction.addToBackStack(fromFragment).replace(containerId, fragment).commit();
	}
	
}
