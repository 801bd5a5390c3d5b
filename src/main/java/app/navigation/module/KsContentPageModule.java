/*
 * Tab backed by a content page from KsAdSDK. createFragment loads the page on first use and
 * returns the page's own fragment. loadContentPage reads the content id from the config's ext map,
 * asks the SDK's load manager for the page, and attaches listeners that only write log lines. When
 * the SDK gives no load manager or no page, createFragment returns null and the module counts as
 * invalid.
 */
package app.navigation.module;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

public class KsContentPageModule extends FragmentModule {

    /**
     * Cached page. It stays null if loading failed, and in that case the next createFragment call
     * tries again.
     */
    public KsContentPage contentPage;

    @Override
    public Fragment createFragment() {
        if (null == contentPage) {
            loadContentPage();
        }
        if (contentPage == null) {
            return null;
        }
        return contentPage.getFragment();
    }

    public final void loadContentPage() {
        // This stays 0 when ext is null, has no ksContentId entry, or holds text that does not
        // parse as a long, because the exception is swallowed. For example, "123" gives 123 and
        // "abc" gives 0.
        long ksContentId = 0;
        try {
            ksContentId = Long.parseLong(this.config.getExt().get("ksContentId").toString());
        } catch (Exception e) {

        }

        KsScene scene = new KsScene.Builder(ksContentId)
                .build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            return;
        }
        contentPage = loadManager.loadContentPage(scene);//初始化contentPage
        // Without a page no listeners are attached, and createFragment returns null.
        if (contentPage == null) {
            return;
        }

        // The page and video listeners only log the item position with the event name; they change
        // no module state.
        contentPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
                Log.e("ContentPage", "position: " + contentItem.position + "页面Enter");
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
                Log.e("ContentPage", "position: " + contentItem.position + "页面Leave");
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {
                Log.e("ContentPage", "position: " + contentItem.position + "页面Pause");
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {
                Log.e("ContentPage", "position: " + contentItem.position + "页面Resume");
            }
        });

        contentPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                //视频开始播放时触发
                Log.e("ContentPage", "position: " + contentItem.position + "视频PlayStart");

            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                //视频播放暂停时触发
                Log.e("ContentPage", "position: " + contentItem.position + "视频PlayPaused");
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                //视频播放暂停后被恢复时触发
                Log.e("ContentPage", "position: " + contentItem.position + "视频PlayResume");
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                //视频播放完成时触发
                Log.e("ContentPage", "position: " + contentItem.position + "视频PlayCompleted");
            }

            // Only the position is logged; the what and extra codes are not.
            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                //视频播放错误时触发
                Log.e("ContentPage", "position: " + contentItem.position + "视频PlayError");
            }
        });
    }
}
