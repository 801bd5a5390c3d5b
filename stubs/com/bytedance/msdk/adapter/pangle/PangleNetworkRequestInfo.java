// Stand-in for the ByteDance mediation SDK's PangleNetworkRequestInfo: the Pangle fallback placement
// (app id and ad unit id) a splash request names. The stand-in fills every request itself and never
// falls back, so it keeps neither.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {

    public PangleNetworkRequestInfo(String appId, String adUnitId) {
    }
}
