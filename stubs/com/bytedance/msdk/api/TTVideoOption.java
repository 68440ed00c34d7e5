// Stand-in for GroMore's TTVideoOption (com.bytedance.msdk): video playback settings of an ad slot, made by its Builder.
package com.bytedance.msdk.api;

public class TTVideoOption {

    private boolean mMuted;
    private float mAdmobAppVolume;

    private TTVideoOption() {
    }

    public static class Builder {

        private final TTVideoOption mOption = new TTVideoOption();

        public Builder setMuted(boolean muted) {
            mOption.mMuted = muted;
            return this;
        }

        public Builder setAdmobAppVolume(float volume) {
            mOption.mAdmobAppVolume = volume;
            return this;
        }

        public TTVideoOption build() {
            return mOption;
        }
    }
}
