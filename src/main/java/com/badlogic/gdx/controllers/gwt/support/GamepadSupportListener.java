/*
 * Callbacks told a gamepad index when it connects, disconnects or updates.
 */
package com.badlogic.gdx.controllers.gwt.support;

public interface GamepadSupportListener {
    void onGamepadConnected(int index);

    void onGamepadDisconnected(int index);

    void onGamepadUpdated(int index);
}
