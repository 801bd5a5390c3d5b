// Stand-in for the ByteDance mediation SDK's TTVideoOption: the video options an AdSlot carries.
// The stand-in plays no video, so it only keeps what its Builder was told.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private final boolean muted;

    private TTVideoOption(Builder builder) {
        muted = builder.muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public static class Builder {
        private boolean muted;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption(this);
        }
    }
}
