// Stand-in for the Kuaishou ad SDK's KsLoadManager: a content page loads at once for any scene.
package com.kwad.sdk.api;

public class KsLoadManager {

    KsLoadManager() {
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }
}
