/*
 * Collects the translation keys used across the code and maps a night number to its message key.
 */
package com.draremex.util;

public final class WhispersLang {

    public static final String ITEM_LIGHTER = "item.whispers.lighter";
    public static final String ITEM_GROUP = "itemGroup.whispers";
    public static final String ENTITY_WATCHER = "entity.whispers.watcher";

    public static final String SUBTITLE_STICK_TAP = "subtitles.whispers.stick_tap";
    public static final String SUBTITLE_JUMPSCARE = "subtitles.whispers.jumpscare";
    public static final String SUBTITLE_WHISPER = "subtitles.whispers.whisper";
    public static final String SUBTITLE_BREATHING = "subtitles.whispers.breathing";
    public static final String SUBTITLE_HEARTBEAT = "subtitles.whispers.heartbeat";

    public static final String SECOND_CHANCE_TITLE = "message.whispers.second_chance.title";
    public static final String SECOND_CHANCE_SUBTITLE = "message.whispers.second_chance.subtitle";
    public static final String SECOND_CHANCE_CHAT = "message.whispers.second_chance.chat";

    public static final String MESSAGE_PILGRIM = "message.whispers.pilgrim";
    public static final String MESSAGE_FALSE_CHUNK_FALL = "message.whispers.false_chunk_fall";
    public static final String MESSAGE_NIGHT_SECOND_CHANCE = "message.whispers.night_second_chance";

    private WhispersLang() {
    }

    /**
     * Nights 1 to 7 each have their own key, for example message.whispers.night_3 for night 3.
     * Night 8 and later reuse the second-chance key, and zero or a negative number returns null,
     * which callers must handle.
     */
    public static String nightSubtitleKey(int night) {
        if (night >= 1 && night <= 7) {
            return "message.whispers.night_" + night;
        }
        if (night >= 8) {
            return MESSAGE_NIGHT_SECOND_CHANCE;
        }
        return null;
    }
}
