/*
 * Checks the story parts of one host run. The guide book is given once per player on first join
 * and again by command. The Herald sanctum is built, fought and defeated, and it drops an item.
 * The night hint goes to every online player. Alex joins, leaves and rejoins to prove the book is
 * not given a second time. The player is then moved next to the sanctum for the fight.
 */
package com.draremex.story;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draremex.HostRun;
import java.util.List;
import org.junit.jupiter.api.Test;

class StoryTest {

    @Test
    void guideOncePerPlayerNightHintsAndTheHeraldSanctumFightAndDrop() {
        HostRun run = HostRun.run("/whispers endgame herald", "/getblock -320 64 288", "/getblock -320 65 288",
                "/inventory", "/whispers guide", "/inventory", "/join Alex", "/leave Alex", "/join Alex",
                "/tp -320.5 65 280.5", "/tick 40", "/attack 3 1000", "/tick 5", "/whispers endgame status",
                "/time set 13000", "/tick 20");
        // The book comes with Dev's first join, before any command runs, so the check looks at all
        // lines.
        assertTrue(run.lines.contains("[chat] Dev: A book was left for you: The Seven Nights."));
        assertTrue(run.after("/inventory", 0).contains("[host] slot 0: 1 minecraft:written_book (held)"));
        assertTrue(run.after("/whispers guide").contains("[feedback] [WHISPERS] The Seven Nights guide given to Dev."));
        // The guide command adds a second copy to the stack in slot 0.
        assertTrue(run.after("/inventory", 1).contains("[host] slot 0: 2 minecraft:written_book (held)"));
        assertTrue(run.after("/join Alex", 0).contains("[chat] Alex: A book was left for you: The Seven Nights."));
        // Index 1 is Alex's rejoin, which gets no book.
        assertFalse(String.join("\n", run.after("/join Alex", 1)).contains("A book was left"));

        List<String> sanctum = run.after("/whispers endgame herald");
        // The Herald is entity #3, the id that the attack command below hits for 1000.
        assertTrue(sanctum.contains("[entity] spawned whispers:watcher_herald #3 at -319.5 64.0 288.5"), sanctum.toString());
        assertTrue(sanctum.contains(
                "[chat] Dev: [WHISPERS] A black sanctum has opened at X -320 / Z 288. Defeat the Herald to learn the altar."),
                sanctum.toString());
        // The sanctum is marked with crying obsidian at y 64 and a lit lamp above it.
        assertTrue(run.after("/getblock -320 64 288").contains("[block] -320 64 288 minecraft:crying_obsidian"));
        assertTrue(run.after("/getblock -320 65 288").contains("[block] -320 65 288 minecraft:redstone_lamp[lit=true]"));

        String fight = String.join("\n", run.after("/tick 40"));
        assertTrue(fight.contains("[entity] spawned minecraft:small_fireball"), fight);
        assertTrue(fight.contains("[sound] world: whispers:final_watcher"), fight);
        assertTrue(fight.contains("[entity] spawned minecraft:falling_block"), fight);
        // The death messages may appear under the attack or under the tick after it, so both
        // outputs are searched together.
        String death = String.join("\n", run.after("/attack 3 1000")) + String.join("\n", run.after("/tick 5"));
        assertTrue(death.contains("[chat] Dev: [WHISPERS] The Herald is dead. Now build the altar."), death);
        assertTrue(death.contains("[chat] Dev: The Herald collapses. It leaves the altar pattern behind."), death);
        assertTrue(death.contains("[entity] spawned minecraft:item"), death);
        assertTrue(run.after("/whispers endgame status").contains(
                "[feedback] [WHISPERS] heraldSanctum=-320,63,288 heraldDefeated=true"), run.after("/whispers endgame status").toString());

        List<String> night = run.after("/tick 20");
        assertTrue(night.contains("[chat] Dev: [WHISPERS] Read The Seven Nights. Daylight is preparation time."), night.toString());
        // Nightfall at 13000 sends the hint to both online players.
        assertTrue(night.contains("[chat] Alex: [WHISPERS] Read The Seven Nights. Daylight is preparation time."), night.toString());
    }
}
