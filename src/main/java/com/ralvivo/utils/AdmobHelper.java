/*
 * Sets up Google Mobile Ads for one activity: it initializes the SDK, builds an interstitial ad
 * from a string-resource unit id and starts loading it, then loads the banner with id adView from
 * the activity's current layout. The interstitial, activity and ids are static, so building a new
 * helper replaces the ones every instance uses. When the interstitial closes, the next one is
 * loaded and loadGame launches any game set through setGameDescription. Failed interstitial loads
 * are retried while the adChaye counter lasts, and a load or close resets it to 3.
 */
package com.ralvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.zenvidex.mame4droid.MAME4droid;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.mode.ActivityListViewItemData;

import java.io.File;

public class AdmobHelper {

	private static InterstitialAd mInterstitialAd = null;
	private static Activity mActivity = null;
	private static String APP_ID = "";
	private AdView mAdView = null;
	private static String AD_UNIT_ID = "";

	public AdmobHelper(Activity activity) {
		mActivity = activity;

		APP_ID = mActivity.getString(R.string.ap_ads_main);
		AD_UNIT_ID = mActivity.getString(R.string.ap_ads_chanye);

		MobileAds.initialize(mActivity);

		mInterstitialAd = new InterstitialAd(mActivity);
		mInterstitialAd.setAdUnitId(AD_UNIT_ID);

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adChaye = 3;
			}

			@Override
			public void onAdClosed() {
				adChaye = 3;
				loadInterstitialAd();
				loadGame();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);

				// With the counter at 3, failures take it to 2 and 1, each followed by a retry and
				// a log line; the third failure reaches 0 and stops without logging.
				--adChaye;

				if (adChaye <= 0) {
					return;
				}

				loadInterstitialAd();
				Log.e(AdmobHelper.class.getName(), "errorCode:" + errorCode.getCode() + "," + errorCode.toString());
			}
		});
		loadInterstitialAd();

		// The activity must already have a content view containing a view with id adView, because
		// the result is used without a null check.
		this.mAdView = (AdView) mActivity.findViewById(R.id.adView);


		this.mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(LoadAdError codeError) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdClicked() {
			}
		});

		this.mAdView.loadAd(new AdRequest.Builder().build());

	}

	private int adViewCount = 3;
	private int adChaye = 3;

	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	public boolean showInterstitial() {

		if (this.adViewCount <= 0) {
			this.adViewCount = 3;
		}

		// When no ad is ready this starts a new load and returns false; loadGame runs only from
		// onAdClosed, so no pending game is launched on this path.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			return true;
		} else {
			this.loadInterstitialAd();
			return false;
		}
	}

	private ActivityListViewItemData gameDescription = null;

	public void setGameDescription(ActivityListViewItemData desc) {
		this.gameDescription = desc;
	}

	/**
	 * Starts MAME4droid with an ACTION_VIEW intent whose data is the ROM path, but only when that
	 * file exists; the pending description is cleared either way, so a later close does not
	 * relaunch it.
	 */
	public void loadGame() {
		if (this.gameDescription != null) {

			String romPath = this.gameDescription.getGameNamePath();

			File romFile = new File(romPath);
			if (romFile.exists()) {

				Intent intent = new Intent(mActivity, MAME4droid.class);
				Uri uri = Uri.parse(romPath);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				mActivity.startActivity(intent);
			}
			this.gameDescription = null;
		}
	}

}
