// Stand-in for the ByteDance mediation SDK's AdSlot and its Builder: the request options the
// loaders set. The stand-in uses the image size and the ad count; the video option and style are
// accepted and have no effect here.
package com.bytedance.msdk.api;

public class AdSlot {
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final int adCount;

    private AdSlot(Builder builder) {
        imgAcceptedWidth = builder.imgAcceptedWidth;
        imgAcceptedHeight = builder.imgAcceptedHeight;
        adCount = builder.adCount;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        private int adCount = 1;

        public Builder setTTVideoOption(TTVideoOption videoOption) {
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            return this;
        }

        /**
         * A size of 0 leaves that side to the container.
         */
        public Builder setImageAdSize(int width, int height) {
            imgAcceptedWidth = width;
            imgAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
