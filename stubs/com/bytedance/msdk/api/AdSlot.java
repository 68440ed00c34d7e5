// Stand-in for GroMore's AdSlot (com.bytedance.msdk): the request settings of one ad load, made by its Builder.
package com.bytedance.msdk.api;

/**
 * The Builder only stores these settings, and no stub code reads them back. Unlike GroMore's real
 * slot, whose settings shape the ad request, they have no effect on the placeholder ads.
 */
public class AdSlot {

    private TTVideoOption mVideoOption;
    private String mUserId;
    private int mOrientation;
    private int mAdStyleType;
    private int mBannerSize;
    private int mImageWidth;
    private int mImageHeight;

    private AdSlot() {
    }

    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setTTVideoOption(TTVideoOption videoOption) {
            mSlot.mVideoOption = videoOption;
            return this;
        }

        public Builder setUserID(String userId) {
            mSlot.mUserId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            mSlot.mAdStyleType = adStyleType;
            return this;
        }

        public Builder setBannerSize(int bannerSize) {
            mSlot.mBannerSize = bannerSize;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
