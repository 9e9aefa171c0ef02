/*
 * Lists the four states of a player: playing, stopped, preparing and paused.
 */
package com.mivorio.dev614544.app686096;

public class PlayerStates {
    public enum PlayerState {
        Playing, Stopped, Preparing, Paused
    }
}
