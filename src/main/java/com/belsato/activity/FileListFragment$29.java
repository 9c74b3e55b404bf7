package com.belsato.activity;

import com.google.android.gms.ads.AdListener;

class FileListFragment$29 extends AdListener
{

	/**
	 * Shows the interstitial as soon as the ad finishes loading.
	 */
	@Override
	public void onAdLoaded()
	{
		this$0.showInterstitial();
	}

	final FileListFragment this$0;

	FileListFragment$29(FileListFragment f)
	{
		this$0 = f;
	}
}
