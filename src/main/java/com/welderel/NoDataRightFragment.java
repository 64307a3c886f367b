/*
 * Right-pane placeholder for when there is no data, built from the same argument keys as the
 * full-width variant. The layout comes from frag_no_data_layout or the default no-data layout with
 * an optional image, and the background from frag_no_data_resource. It reports itself as not
 * preferred visible and has no drill-down class.
 */
package com.welderel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welderel.base.BaseFragment;

public class NoDataRightFragment extends BaseRightFragment
{
    @Override
    protected boolean isPreferredVisible()
    {
        return false;
    }

    @Override
    protected Class<? extends BaseFragment> getDrillDownClass()
    {
        // Null means the pane offers no drill-down target.
        return null;
    }

    @Override
    public void doResume(){
        super.doResume();
    }

	@Override
	public void initActionBar()
	{
		// do nothing

	}

	@Override
	public void initListeners(View view)
	{
		// do nothing

	}

	@Override
	public void initViews(View view)
	{
		// do nothing

	}

	@Override
	public void initViews(View view, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// The background is applied only when the argument is present.
		if (args != null && args.containsKey("frag_no_data_resource"))
		{
			view.setBackgroundResource(args.getInt("frag_no_data_resource"));
		}
	}

	@Override
	public boolean isRefreshable()
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=null;
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments()!=null && getArguments().containsKey("frag_no_data_layout")){
			view = inflater.inflate(getArguments().getInt("frag_no_data_layout"), container, false);
		}
		else {
			view = inflater.inflate(R.layout.fragment_no_data, container, false);
			// Bundle.getInt returns 0 for a missing key; 0 skips setting the image.
			int image= getArguments() != null ? getArguments().getInt("frag_no_data_image") : 0;
			if (image!=0) {
				ImageView imgV = (ImageView) view.findViewById(R.id.no_content_holder);
				imgV.setImageResource(image);
			}
		}
		// initViews reads getArguments and ignores the saved state passed to it.
		initViews(view, savedInstanceState);
		initListeners(view);
		return view;
	}
	
	

}
