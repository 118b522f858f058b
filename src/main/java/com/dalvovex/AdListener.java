package com.dalvovex;

/**
 * This class provides various event callback that are listening to Ad's 
 * progress to perform whatever user defined action when warranted
 * 
 *
 */
public interface AdListener
{		
	/**
	 * This event gets called when an Ad ad is cached
	 */
	void onAdCached();		
	
	/**
	 * This event gets called when an Ad ad is clicked
	 */
	void onAdClicked();
			
	/**
	 * This event gets called when an Ad is successfully completed
	 */
	void onAdCompleted();
	
	/**
	 * This event gets called when an Ad was already completed
	 */
	void onAdAlreadyCompleted();
	
	/**
	 * This event gets called when an Ad reports progress
	 */
	void onAdProgress();
	
	/**
	 * This event gets called when an Ad has been paused
	 */
	void onAdPaused();	
	
	/**
	 * This event gets called when an Ad has been resumed
	 */
	void onAdResumed();
	
	/**
	 * This event gets called when an Ad is loaded
	 */
	void onAdLoaded();	
	
	/**
	 * This event gets called when an Ad has failed
	 */
	void onAdFailed();
	
	/**
	 * This event gets called when an Ad is closed
	 */
	void onAdClosed();
}
