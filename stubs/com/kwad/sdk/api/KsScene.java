// Stand-in for the Kuaishou ad SDK's KsScene and its Builder: the placement (pos id) a content page
// is loaded for. The stand-in serves the same page for every placement.
package com.kwad.sdk.api;

public class KsScene {

    public static class Builder {
        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
