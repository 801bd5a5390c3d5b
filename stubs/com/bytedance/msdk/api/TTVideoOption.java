// Stand-in for the ByteDance mediation SDK's TTVideoOption: the video options an AdSlot carries.
// The stand-in plays no video, so it holds no options.
package com.bytedance.msdk.api;

public class TTVideoOption {
}
