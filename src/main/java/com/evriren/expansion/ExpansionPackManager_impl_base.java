package com.evriren.expansion;

/**
 * Implementations must run completeRunnable when init finishes, whether setup succeeded or failed.
 */
public interface ExpansionPackManager_impl_base
{
	public void init(Runnable completeRunnable);//initializes all data and start downloading process with popping up of ui
	
	public String getExpansionFilePath(boolean isCommonPath);//paths with C++ manner of marking directories

	public void onDestroy();//performs cleanup
	
	public void onStop();//call of "stop" fom c++

	public void onStart();//call of "resume" fom c++
	
}
