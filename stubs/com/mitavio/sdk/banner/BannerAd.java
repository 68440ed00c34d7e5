// Stand-in for the ad mediation SDK's BannerAd (com.mitavio.sdk.banner): loads a placeholder banner view for a placement.
package com.mitavio.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.mitavio.sdk.core.OmManager;

public class BannerAd {

    private final Activity mActivity;
    private final String mPlacementId;
    private final BannerAdListener mListener;
    private boolean mDestroyed;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed || mListener == null) {
                return;
            }
            if (!OmManager.getInstance().isInit()) {
                mListener.onAdFailed("SDK is not initialized");
            } else if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onAdFailed("placement id is empty");
            } else {
                mListener.onAdReady(createBannerView());
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }

    private TextView createBannerView() {
        float density = mActivity.getResources().getDisplayMetrics().density;
        TextView view = new TextView(mActivity);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLUE);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        view.setPadding(padding, padding, padding, padding);
        view.setMinWidth((int) (320 * density));
        view.setMinHeight((int) (50 * density));
        view.setOnClickListener(v -> {
            if (!mDestroyed) {
                mListener.onAdClicked();
            }
        });
        return view;
    }
}
