/*
 * Builds a banner-style native ad inside a caller-supplied container and reloads it on demand or
 * on a timer. A load clears the previous ad and child views, adds a background, an icon, a title
 * and a description sized from the container's current size, then requests one ad whose icon,
 * title and description are written into those views when it arrives. Every field is static, so
 * ShowBanner, the constructor and SetResh all share one banner, and the latest caller's activity,
 * container and ids win. SetResh reuses the stored activity, container and ids, so ShowBanner or
 * the constructor must run first.
 */
package com.velvolor.NativeADUnified.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.example.gdttbsad_v1.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAD extends Activity {
	public static Activity mActivity;
	public static NativeAdContainer mContainer;
	
	public static int adWidth;
	public static int adHeight;

	public static String app_id;
	public static String banner_id;
	
	private static NativeBannerAD instance;
	public static String TAG ="NativeBannerAD";
	public static NativeUnifiedAD mAdManager;
	public static ImageView adBackground,iconImage;
	public static TextView titleText,descText;

	public static NativeADUnifiedListener mNativeADUnifiedListener;
	public static NativeUnifiedADData mAdData;
	
	public static AQuery mAQuery;
	
	public static int times = 30;
	
	/**
	 * Seconds between timed reloads, kept so the repeating runnable can pass the same interval
	 * back into SetResh.
	 */
	public static int refreshInterval = 0;
	
	/**
	 * Non-null only while a timed repeat is pending, so SetResh can cancel it through mRunnable
	 * before starting a new chain.
	 */
	public static Handler mHandler;
	
	public static Runnable mRunnable;
	
	public static NativeBannerAD getInstance(){
		return instance;
	}
	public static void ShowBanner(Activity activity,NativeAdContainer container,String Gdt_app_id,String Gdt_banner_id){
		mActivity = activity;
		mContainer = container;
		app_id = Gdt_app_id;
		banner_id = Gdt_banner_id;
		
		NativeBannerLoad();
	}

	public NativeBannerAD(Activity activity,NativeAdContainer container,String Gdt_app_id,String Gdt_banner_id){
		mActivity = activity;
		mContainer = container;
		app_id = Gdt_app_id;
		banner_id = Gdt_banner_id;
		
		NativeBannerLoad();
	}
	
	public static void NativeBannerLoad(){
		
		// The old ad data is destroyed and old views removed first, so repeated loads do not stack
		// views or keep earlier bindings alive.
		if(mAdData!=null)
		mAdData.destroy();
		if(mContainer!=null)
			mContainer.removeAllViews();
		// GDTTBSBanner reads mContainer's size with no null check, so a non-null container is
		// required here despite the guard above.
		GDTTBSBanner();

		mNativeADUnifiedListener = new NativeADUnifiedListener() {
			public void onADLoaded(List<NativeUnifiedADData> imageInfos) {
				// loadData(1) asks for a single ad, so only the first list entry is used.
				mAdData = imageInfos.get(0);
				initAd(mAdData);
			}
			public void onNoAD(AdError error) {
				Log.d(TAG, "onNoAD ErrorCode:" + error.getErrorCode()
						+ "ErrorMsg:" + error.getErrorMsg());
			}
		};
		mAdManager = new NativeUnifiedAD(mActivity, app_id, banner_id,
				mNativeADUnifiedListener);
		mAdManager.loadData(1);
	}
	
	private static void GDTTBSBanner(){
		// Size is read at call time, so a container not yet laid out gives 0 and zero-sized views;
		// with a height of 90 px the icon is 60 x 60 with a 15 px left margin.
		adWidth = mContainer.getWidth();
		adHeight = mContainer.getHeight();
		
		
		FrameLayout.LayoutParams adBackgroundParams = new FrameLayout.LayoutParams(
				adWidth, adHeight);
		adBackgroundParams.gravity = Gravity.CENTER;
		adBackground = new ImageView(mActivity);
		adBackground.setBackgroundResource(R.drawable.ad_bg);
		mContainer.addView(adBackground,adBackgroundParams);

		// icon
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
				adHeight*2/3,adHeight*2/3);
		iconParams.setMargins(adHeight/6, 0, 0, 0);
		iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		iconImage = new ImageView(mActivity);
		// Ids 0, 3 and 2 are the keys renderAdUi passes to AQuery to find the icon, title and
		// description.
		iconImage.setId(0);
		mContainer.addView(iconImage,iconParams);

		// title
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of adHeight clears the icon, which ends at adHeight/6 + 2*adHeight/3 = 5/6
		// of adHeight from the left edge.
		titleParams.setMargins(adHeight, adHeight/6, adHeight/6, 0);
		titleParams.gravity = Gravity.TOP;
		titleText = new TextView(mActivity);
		titleText.setId(3);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		setTextViewScroll(titleText);
		mContainer.addView(titleText, titleParams);

		// desc
		FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		descParams.setMargins(adHeight, 0, adHeight/6, adHeight/6);
		descParams.gravity = Gravity.BOTTOM;
		descText = new TextView(mActivity);
		descText.setId(2);
		descText.setSingleLine();
		descText.setTextColor(Color.WHITE);
		descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		setTextViewScroll(descText);
		mContainer.addView(descText, descParams);
		
		times = 0;
		
		// AQuery is rooted at the container so its id lookups find the views just added.
		mAQuery = new AQuery(mContainer);
	}
	

	public static void initAd(NativeUnifiedADData data) {
		List<View> clickableViews = new ArrayList<View>();
		// Only the background view is registered as clickable for the ad.
		clickableViews.add(adBackground);

		// Views are filled before the ad is bound to the container.
		renderAdUi(data);
		data.bindAdToView(mActivity, mContainer, null, clickableViews);
		data.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {
				Log.d(TAG, "onADExposed: ");
			}
			@Override
			public void onADClicked() {
				Log.d(TAG, "onADClicked: ");
			}
			@Override
			public void onADError(AdError error) {
				Log.d(TAG, "onADError ErrorCode:" + error.getErrorCode()
						+ "ErrorMsg:" + error.getErrorMsg());
			}
			@Override
			public void onADStatusChanged() {
				Log.d(TAG, "onADStatusChanged: ");
			}
		});
	}
	
	public static void renderAdUi(NativeUnifiedADData data) {
		mAQuery.id(0).image(data.getIconUrl(), false, true);
		mAQuery.id(2).text(data.getDesc());
		mAQuery.id(3).text(data.getTitle());
	}
	
	/**
	 * m is in seconds. Each call cancels the pending repeat, reloads one second later, then
	 * schedules itself again after m seconds, so with m = 30 reloads fall at 1, 31, 61 s and so
	 * on, until the activity last shown in is destroyed.
	 */
	public static void SetResh(int m){
	    if(mHandler!=null)
	    {
	        // Removing the pending runnable keeps a single repeat chain alive when SetResh is
	        // called again.
	        mHandler.removeCallbacks(mRunnable);
	        mHandler = null;
	    }
	    refreshInterval = m;
		// The reload runs one second later on the calling thread's looper, reusing the stored
		// activity, container and ids.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ShowBanner(
						mActivity, mContainer,app_id,banner_id);
			}
		}, 1000);
		
		if(mHandler == null)
	    {
	        mHandler = new Handler();
	        mRunnable = new Runnable() {
				
				@Override
				public void run() {
					// The chain stops once the stored activity is destroyed, since no new repeat
					// is scheduled.
					if(!mActivity.isDestroyed())
					SetResh(refreshInterval);
				}
			};
	    	mHandler.postDelayed(mRunnable, (refreshInterval)*1000);
	    }
	}
	
	/**
	 * @param textView
	 * 文本滚动
	 */
	public static void setTextViewScroll(TextView textView){
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setSingleLine(true);
		textView.setMarqueeRepeatLimit(3);
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
		// A marquee only scrolls on a focused single-line view; each call requests focus, so a
		// later view can take it from an earlier one.
		textView.requestFocus();
		textView.setHorizontallyScrolling(true);
	}
}
