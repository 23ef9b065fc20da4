/*
 * Stand-in for the host game SDK's GameJs (the host game SDK is not served): the "GameJs" bridge
 * that the game page calls. Its methods belong to the host and none is called here.
 */
package com.cmcm.cmgame.activity;

public class GameJs {

    public GameJs(H5GameActivity activity) {
    }

    public class GameJsInterface {
    }
}
