// Stand-in for the Five ad SDK's ad formats.
package com.five_corp.ad;

public enum FiveAdFormat {
    VIDEO_REWARD,
}
