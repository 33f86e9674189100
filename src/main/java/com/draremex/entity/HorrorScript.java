/*
 * Declares the horror script kinds as plain enum constants with no fields or behaviour.
 */
package com.draremex.entity;

public enum HorrorScript {
    NONE,
    COMMAND,
    CAVE_STALK,
    FAKE_SIGHT,
    TUNNEL_WATCH,
    TURN_SCARE,
    PILGRIM,
    WINDOW_NECK_LUNGE,
    FINAL_WATCHER
}
