/*
 * Pairs each watcher state with an animation name and a loop flag, and turns a numeric id back
 * into a state by its position in the declaration order.
 */
package com.draremex.entity;

public enum WatcherState {
    /**
     * Several states share one animation (WALK and PATROL, RUN and CHASE, WATCH and STARE, KNOCK
     * and BREAK) but stay distinct ids.
     */
    IDLE("animation.watcher.idle", true),
    WALK("animation.watcher.walk", true),
    RUN("animation.watcher.run", true),
    WATCH("animation.watcher.stare", true),
    STARE("animation.watcher.stare", true),
    WAVE("animation.watcher.wave", false),
    HIDE("animation.watcher.hide", true),
    PEEK_WINDOW("animation.watcher.peek_window", false),
    PEEK_DOOR("animation.watcher.peek_door", false),
    KNOCK("animation.watcher.break_block", true),
    PATROL("animation.watcher.walk", true),
    CRAWL("animation.watcher.crawl", true),
    BREAK("animation.watcher.break_block", true),
    CHASE("animation.watcher.run", true),
    JUMPSCARE("animation.watcher.jumpscare", false),
    DISAPPEAR("animation.watcher.disappear", false),
    APPEAR("animation.watcher.appear", false),
    SLEEP_HOVER("animation.watcher.sleep_hover", true),
    SLEEP_DROP("animation.watcher.sleep_drop", false),
    BLINK_STARE("animation.watcher.blink_stare", true),
    PILGRIM_STICK_WALK("animation.watcher.pilgrim_stick_walk", false),
    WINDOW_NECK_LUNGE("animation.watcher.window_neck_lunge", false);

    public final String animation;
    public final boolean loop;

    WatcherState(String animation, boolean loop) {
        this.animation = animation;
        this.loop = loop;
    }

    /**
     * Ids are ordinals 0 to 21 across the 22 constants, so reordering them changes what each id
     * means; any id outside that range, such as -1 or 22, falls back to IDLE.
     */
    public static WatcherState byId(int id) {
        WatcherState[] values = values();
        if (id < 0 || id >= values.length) {
            return IDLE;
        }
        return values[id];
    }
}
