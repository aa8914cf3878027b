package com.evriren.expansion;

import com.evriren.AMTActivity;

/**
 * Wraps the activity's expansion implementation; with no implementation every call is a no-op and
 * paths are empty.
 */
public class ExpansionPackManager 
{
	ExpansionPackManager_impl_base mImpl = null;
	
	/**
	 * Creates new manager. 
	 * @param completeRunnable A runnable that will be run at the end of initialization process,
	 * no matter was it successful or not (in case of fail user code must recognize this cause and
	 * has other behavior logic. In some cases (if no implementation is available) 
	 * complete callback is run immediately in constructor context.
	 */
	public ExpansionPackManager(Runnable completeRunnable)
	{
		AMTActivity activity = AMTActivity.get();
		// With no activity, mImpl stays null and completeRunnable is never run.
		if (activity != null)
		{
			mImpl = activity.getExpansionManagerImpl();
			if (mImpl == null)
				completeRunnable.run();//no initialization needs
			else
			{
				mImpl.init(completeRunnable);
				
				// The implementation may be created after the activity has already started, so the
				// missed start call is replayed here.
				if (activity.isStarted())
					mImpl.onStart();
			}
		}
	}
	
	public String getExpansionFilePath(boolean isCommonPath)
	{
		// An empty string, not null, means there is no expansion file path.
		if (mImpl == null)
			return "";
		else
			return mImpl.getExpansionFilePath(isCommonPath);
	}
	

	public void onDestroy()
	{
		if (mImpl != null)
			mImpl.onDestroy();
	}

	public void onStart()
	{
		if (mImpl != null)
			mImpl.onStart();
	}

	public void onStop()
	{
		if (mImpl != null)
			mImpl.onStop();
	}
}
