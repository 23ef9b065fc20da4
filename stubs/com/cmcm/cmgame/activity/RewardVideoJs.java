/*
 * Stand-in for the host game SDK's RewardVideoJs: the "RewardVideo" bridge to the host's rewarded
 * video ads. The ad service is not rebuilt; this plain stand-in only lets the bridge be installed.
 */
package com.cmcm.cmgame.activity;

public class RewardVideoJs {

    public RewardVideoJs(H5GameActivity activity) {
    }

    public class RewardVideoJsInterface {
    }
}
