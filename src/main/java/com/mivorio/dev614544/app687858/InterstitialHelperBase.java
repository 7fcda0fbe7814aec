/*
 * Base class for interstitial ad helpers. Subclasses report an AdState and load and show ads,
 * while this class holds a single pending action. Depending on the state, that action runs at once
 * or waits until the ad closes or fails, and every such path calls
 * AdLoader.onInterstitialFinished. A nested receiver stores a parcelable item in pendingItem and
 * clears awaitingPlayback when a Paused state arrives while awaitingPlayback is set.
 */
package com.mivorio.dev614544.app687858;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase 
{
	protected abstract int getState();
	protected abstract boolean isLoaded();
	protected abstract boolean isLoading();
	protected abstract boolean canShow();
	protected abstract void load();
	protected abstract boolean showAd(Activity activity);
	
	protected void onDismissed()
	{
		// Do nothing
	}
	
    static Context appContext;
    
	private Runnable pendingAction;
	
	boolean enabled = true;

	protected final void onAdFailed()
	{
		// Run the pending action
		if (getState() == AdState.ON_CLOSE_OR_FAIL)
			runPendingAction();
		
		AdLoader.onInterstitialFinished();	
	}

	protected final void onAdClosed()
	{
		if (getState() == AdState.ON_CLOSE || getState() == AdState.ON_CLOSE_OR_FAIL)
			runPendingAction();
		
		AdLoader.onInterstitialFinished();
	}
	
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			// Cleared after running, so a later close or fail callback cannot run the same action
			// twice.
			pendingAction = null;
		}		
	}

    /**
     * Replaces any earlier pending action. NONE runs the action now and returns false. Under
     * IMMEDIATE, or when canShow is false, the action also runs now; otherwise it waits for
     * onAdClosed or onAdFailed. The returned canShow lets the caller decide whether to show the
     * ad.
     */
    public final boolean runWhenReady(Runnable runnable)
    {
		pendingAction = runnable;
		
		if (getState() == AdState.NONE)
		{
			// No ad for this action, just run the pending action
			runPendingAction();
			
			AdLoader.onInterstitialFinished();
			return false;
		}
		
		boolean canShow = canShow();
		
		if (!canShow || getState() == AdState.IMMEDIATE)
		{
			// Run it now
			runPendingAction();
			
			AdLoader.onInterstitialFinished();
		}
		
		return canShow;
    }
    
    static AudioItem pendingItem;
	static boolean awaitingPlayback;
    static AudioServiceReceiver serviceReceiver;
	
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && "".equals(intent.getAction()))
			{
				String stateText = intent.getStringExtra("");
				switch (AudioPlayback.PlaybackState.valueOf(stateText))
				{
					case Preparing:
					case Stopped:
					case Playing:
						break;
					case Paused:
						if (awaitingPlayback)
						{
							pendingItem = intent.getParcelableExtra("");
							awaitingPlayback = false;
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
