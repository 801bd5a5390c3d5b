/*
 * A tab fragment that builds a bare full-size container in code. Once the view exists, it asks
 * KsAdSDK's load manager for a content page and places that page's fragment inside the container
 * as a child fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import ui.fragment.VisibilityFragment;

import vip.qufenqian.powermaster.R;

/**
 * The feed tab: loads the content page of the scene in the argument {@code ksContentId} and shows
 * its fragment inside this one. Without a load manager or a page the tab stays empty.
 */
public class KsFeedPageFragment extends VisibilityFragment {

    public FrameLayout container;
    /**
     * Kept after loading so the page object stays reachable through this fragment.
     */
    public KsContentPage contentPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        // A fixed id is needed because the child fragment transaction targets the container by id.
        container.setId(R.id.ks_feed_container);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key give scene id 0.
        long ksContentId = getArguments() == null ? 0 : getArguments().getLong("ksContentId", 0);
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            return;
        }
        contentPage = loadManager.loadContentPage(new KsScene.Builder(ksContentId).build());
        Fragment page = contentPage == null ? null : contentPage.getFragment();
        if (page != null) {
            // commitNow attaches the page before onViewCreated returns; allowing state loss keeps
            // it from throwing if state was already saved.
            getChildFragmentManager().beginTransaction().replace(container.getId(), page).commitNowAllowingStateLoss();
        }
    }
}
