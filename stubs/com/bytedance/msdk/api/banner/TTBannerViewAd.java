// Stand-in for GroMore's TTBannerViewAd (com.bytedance.msdk): loads one placeholder banner view.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;

public class TTBannerViewAd extends TTBaseAd {

    private static final int ERROR_NO_ACTIVITY = 40003;

    private final Activity mActivity;
    /**
     * The refresh time and the close-button flag are only stored. This stub never reloads the
     * banner or draws a close button, unlike GroMore's real banner.
     */
    private int mRefreshTime;
    private boolean mAllowShowCloseBtn;
    private TTAdBannerListener mListener;
    private View mBannerView;
    private volatile boolean mDestroyed;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        super(adUnitId);
        mActivity = activity;
    }

    public void setRefreshTime(int refreshTime) {
        mRefreshTime = refreshTime;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        mAllowShowCloseBtn = allow;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        mListener = listener;
    }

    public void loadAd(AdSlot adSlot, TTAdBannerLoadCallBack callback) {
        AdError error = mActivity == null
                ? new AdError(ERROR_NO_ACTIVITY, "activity is null") : loadError();
        postMain(() -> {
            if (mDestroyed) {
                return;
            }
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            mBannerView = createBannerView();
            mReady = true;
            callback.onAdLoaded();
        });
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void destroy() {
        mDestroyed = true;
        mBannerView = null;
    }

    /**
     * A 320x50 dp green "AD" label. It counts as shown once it is attached to a window.
     */
    private View createBannerView() {
        float density = mActivity.getResources().getDisplayMetrics().density;
        TextView view = new TextView(mActivity);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF2E7D32);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(320 * density), Math.round(50 * density)));
        view.setOnClickListener(v -> {
            if (!mDestroyed && mListener != null) {
                mListener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mDestroyed) {
                    return;
                }
                mReady = false;
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
