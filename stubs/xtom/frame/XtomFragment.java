// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：像Activity一样在onCreate里setContentView(int)、findViewById(int)，
 * onCreateView交出这个根视图
 */
public class XtomFragment extends Fragment {
	private View rootView;

	/** 在super.onCreate之前调用，此时Fragment已附着到Activity */
	public void setContentView(int layoutResID) {
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
	}

	public void setContentView(View view) {
		rootView = view;
	}

	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null && rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}
}
