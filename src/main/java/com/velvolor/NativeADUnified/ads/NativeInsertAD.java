/*
 * Shows a full-container image native ad and reloads it about every 31 seconds. Each ShowInsert
 * builds a new instance that clears the shared container, adds a background and an image view,
 * requests one ad and binds its image, and the static instance then points to that latest object.
 * Only an instance built while no tick loop runs starts the one-second Shandler loop, and that
 * loop calls ShowInsert to replace the instance. mContainer and mAdData are static and shared by
 * all instances, while the activity, ids and countdown belong to each instance.
 */
package com.velvolor.NativeADUnified.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class NativeInsertAD extends Activity {
	public static NativeAdContainer mContainer;
	private Activity mActivity;

	private String app_id;
	private String insert_id;
	
	private static volatile NativeInsertAD instance;
	private String TAG ="NativeBannerAD";
	private NativeUnifiedAD mAdManager;
	private ImageView adBackground,image;
	
	private AQuery mAQuery;
	

	/**
	 * Static so that a newly built instance can destroy the ad data bound by the previous one.
	 */
	public static NativeUnifiedADData mAdData;
	
	private int times = 0;
	
	
	/**
	 * Reposts itself every second through SetResh. Starting from times 0, the first tick reloads
	 * at once and resets to 30; the next 30 ticks count down, so reloads come about 31 s apart.
	 * The countdown uses the fields of the instance that owns this handler. Once that instance's
	 * activity is destroyed the ticks pass to the latest instance, or stop if it is this one.
	 */
	Handler Shandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mActivity.isDestroyed()){
				if(instance == NativeInsertAD.this) instance = null;
				else instance.SetResh();
				return;
			}
			// The next tick is queued before any reload, so the loop continues whichever branch
			// runs.
			SetResh();
			if(times==0){
				times = 30;
				if(isScreenOriatationPortrait(mActivity))
				{
					// This builds a fresh instance with the same activity, container and ids and
					// makes it the static instance; ticks still run on this handler.
					ShowInsert(mActivity,mContainer, app_id, insert_id);
				}
				else{
					ShowInsert(mActivity,mContainer, app_id, insert_id);
				}
			}
			else{
				times--;
			}
		};
	};
	
	
	
	/**
	 * Private, so instances come only from ShowInsert, which stores each one after this
	 * constructor returns.
	 */
	private NativeInsertAD(Activity activity,NativeAdContainer container,String Gdt_app_id,String Gdt_insert_id){
		mActivity = activity;
		mContainer = container;
		app_id = Gdt_app_id;
		insert_id = Gdt_insert_id;
		NativeInsertLoad();
	}
	
	public static NativeInsertAD getInstance(){
		return instance;
	}
	public static void ShowInsert(Activity activity,NativeAdContainer container,String Gdt_app_id,String Gdt_insert_id){
		instance = new NativeInsertAD(activity,container,Gdt_app_id,Gdt_insert_id);
	}
	public void NativeInsertLoad(){
		if(mAdData!=null)
		mAdData.destroy();
		if(mContainer!=null)
			mContainer.removeAllViews();
		// The container is used here without a null check, so ShowInsert needs a non-null
		// container.
		GDTTBSInsert();
		NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
			public void onADLoaded(List<NativeUnifiedADData> imageInfos) {
				// Only the first ad is used, matching the single-ad request below.
				mAdData = imageInfos.get(0);
				initAd(mAdData);
			}
			public void onNoAD(AdError error) {
				Log.d(TAG, "onNoAD ErrorCode:" + error.getErrorCode()
						+ "ErrorMsg:" + error.getErrorMsg());
			}
		};
		mAdManager = new NativeUnifiedAD(mActivity, app_id, insert_id,
				mNativeADUnifiedListener);
		mAdManager.loadData(1);
		// instance is assigned only after this constructor returns, so it is null here only while no
		// handler ticks (first construction, or after one stopped); later instances rely on that one.
		if(instance == null)
		SetResh();
		
	}
	
	private void GDTTBSInsert(){
		//背景
		FrameLayout.LayoutParams adBackgroundParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		adBackgroundParams.gravity = Gravity.CENTER;
		adBackground = new ImageView(mActivity);
		adBackground.setBackgroundResource(R.drawable.ad_banner_bg);
		// The background fills the container, and the image view added next sits over it at the
		// same size.
		mContainer.addView(adBackground,adBackgroundParams);
		
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		imageParams.gravity = Gravity.CENTER;
		image = new ImageView(mActivity);
		// Id 1 is the key renderAdUi uses to find this view through AQuery.
		image.setId(1);
		mContainer.addView(image,imageParams);
		
		mAQuery = new AQuery(mContainer);
	}
	
	private void initAd(NativeUnifiedADData data) {

		List<View> clickableViews = new ArrayList<View>();
		// Only the background view is registered as clickable for the ad.
		clickableViews.add(adBackground);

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
	
	private void renderAdUi(NativeUnifiedADData data) {
		// The ad's main image URL is loaded into the view with id 1.
		mAQuery.id(1).image(data.getImgUrl(), false, true);
	}
	
	public  void SetResh(){
		// Each call queues one more message and every handled message queues another, so extra
		// calls add parallel one-second tick chains.
		Shandler.sendMessageDelayed(Message.obtain(), 1000);
	}

	public static boolean isScreenOriatationPortrait(Context context) {
		// Compares the context's current configuration orientation with portrait.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
