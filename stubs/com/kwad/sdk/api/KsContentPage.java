// Stand-in for the Kuaishou ad SDK's KsContentPage (a page of short videos): its fragment shows one
// plain placeholder item, position 0. The item is entered when the fragment's view is created,
// resumed and paused with the fragment (its video starting and pausing with it), and left when the
// view goes.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class KsContentPage {
    private PageListener pageListener;
    private VideoListener videoListener;

    KsContentPage() {
    }

    public Fragment getFragment() {
        ContentFragment fragment = new ContentFragment();
        fragment.page = this;
        return fragment;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public static class ContentItem {
        public int position;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    /**
     * Nothing here ever calls onVideoPlayCompleted or onVideoPlayError, because playback neither
     * ends nor fails, unlike the real SDK.
     */
    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    /**
     * A fragment the system re-creates on its own has no page, and reports to no listener.
     */
    public static class ContentFragment extends Fragment {
        KsContentPage page;
        private final ContentItem item = new ContentItem();
        private boolean started;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("Video");
            view.setTextColor(Color.WHITE);
            view.setTextSize(18);
            view.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#455A64"));
            view.setBackground(shape);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            started = false;
            if (page != null && page.pageListener != null) {
                page.pageListener.onPageEnter(item);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page == null) {
                return;
            }
            if (page.pageListener != null) {
                page.pageListener.onPageResume(item);
            }
            if (page.videoListener != null) {
                if (started) {
                    page.videoListener.onVideoPlayResume(item);
                } else {
                    page.videoListener.onVideoPlayStart(item);
                }
            }
            started = true;
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page == null) {
                return;
            }
            if (page.videoListener != null) {
                page.videoListener.onVideoPlayPaused(item);
            }
            if (page.pageListener != null) {
                page.pageListener.onPagePause(item);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (page != null && page.pageListener != null) {
                page.pageListener.onPageLeave(item);
            }
        }
    }
}
