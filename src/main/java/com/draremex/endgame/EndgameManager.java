/*
 * Runs one player's endgame: it records the altar, builds an artifact shrine at a fixed offset
 * from the world position used as spawn, hands out a map to it, and gates the start of the final
 * encounter. Per-player progress lives in the EndgameSavedData entry for the player's id, and
 * every method that mutates an entry calls markChanged afterwards. The expected flow is
 * createArtifactMap at the altar, the player picking up the artifact, then startFromAltar passing
 * control to FinalWatcherEncounterManager.start. The package-private helpers place and build
 * arenas, break obelisks and move players in and out. Structures are drawn with StructureBuilder
 * using offsets relative to a base position.
 */
package com.draremex.endgame;

import com.draremex.registry.ModItems;
import com.draremex.story.StoryObjectiveManager;
import com.draremex.structure.StructureBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.RedstoneLampBlock;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.FilledMapItem;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

public final class EndgameManager {

    /**
     * Added to both the x and z of the base position to place the shrine target.
     */
    private static final int ARTIFACT_OFFSET = 512;
    /**
     * Fixed height for every arena center, which arenaCenter uses as its y.
     */
    private static final int ARENA_Y = 180;
    /**
     * Also sets the distance of the outer pillars and arches, and, plus 2, the half-width of the
     * cleared box.
     */
    private static final int ARENA_RADIUS = 17;

    private EndgameManager() {}

    /**
     * The altar is stored and marked activated before the shrine is built. A stored artifact
     * target is reused, so on a repeat call the shrine is rebuilt on the ground found from the
     * last saved position rather than at a new spot. The saved target is replaced by the ground
     * position the surface search returns.
     */
    public static ItemStack createArtifactMap(ServerWorld world, ServerPlayerEntity player, BlockPos altarPos) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        entry.setAltarPos(altarPos);
        entry.setAltarActivated(true);
        BlockPos target = entry.getArtifactTarget();
        if (target == null) target = artifactTarget(world, altarPos);
        BlockPos shrineGround = placeArtifactShrine(world, target);
        entry.setArtifactTarget(shrineGround);
        entry.setArtifactChestPlaced(true);
        data.markChanged();

        // The map's coordinates, display name and lore all use the shrine ground position, so they
        // match what was saved in the entry.
        ItemStack map = FilledMapItem.func_195952_a(world, shrineGround.func_177958_n(), shrineGround.func_177952_p(), (byte)1, true, true);
        map.func_200302_a(new StringTextComponent("Artifact Map: " + shrineGround.func_177958_n() + ", " + shrineGround.func_177952_p())
                .func_240699_a_(TextFormatting.DARK_PURPLE));
        addMapLore(map, shrineGround);
        player.func_145747_a(new StringTextComponent("Artifact Map target: X " + shrineGround.func_177958_n() + " / Z " + shrineGround.func_177952_p() + ". Look for the black hand shrine.")
                .func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
        player.func_145747_a(new StringTextComponent("Objective: find the shrine before the seventh night ends.")
                        .func_240699_a_(TextFormatting.RED),
                player.func_110124_au());
        return map;
    }

    public static void rememberAltar(ServerWorld world, ServerPlayerEntity player, BlockPos altarPos) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        entry.setAltarPos(altarPos);
        data.markChanged();
    }

    public static void markArtifactClaimed(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        // The guard makes repeat calls silent: the flag is set, saved and announced only the first
        // time.
        if (!entry.isArtifactClaimed()) {
            entry.setArtifactClaimed(true);
            data.markChanged();
            player.func_145747_a(new StringTextComponent("The artifact is awake. Return to the altar.")
                    .func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
        }
    }

    public static String returnPrompt(ServerWorld world, ServerPlayerEntity player) {
        // get is used rather than getOrCreate, so asking for the prompt never creates an entry.
        // With no entry or no stored altar, the coordinates are left out.
        EndgameSavedData.Entry entry = EndgameSavedData.get(world).get(player.func_110124_au());
        BlockPos altar = entry == null ? null : entry.getAltarPos();
        if (altar == null) return "Return to the altar.";
        return "Return to the altar. (" + altar.func_177958_n() + ", " + altar.func_177956_o() + ", " + altar.func_177952_p() + ")";
    }

    public static boolean hasArtifact(ServerPlayerEntity player) {
        return player.field_71071_by.func_70431_c(new ItemStack(ModItems.WATCHER_ARTIFACT.get()));
    }

    /**
     * Refusals are checked in a fixed order: defeated, then deadline failed, then missing
     * artifact. Each sends its own message and returns false without touching the saved state.
     * Only when all pass is the artifact marked claimed and the altar position updated, and the
     * encounter's result is returned.
     */
    public static boolean startFromAltar(ServerWorld world, ServerPlayerEntity player, BlockPos altarPos) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        if (entry.isMonsterDefeated()) {
            player.func_145747_a(new StringTextComponent("The Watcher is already broken. The altar is silent.")
                    .func_240699_a_(TextFormatting.GRAY), player.func_110124_au());
            return false;
        }
        if (entry.isDeadlineFailed()) {
            player.func_145747_a(new StringTextComponent("The seven nights are over. The altar will not answer.")
                    .func_240699_a_(TextFormatting.RED), player.func_110124_au());
            return false;
        }
        if (!hasArtifact(player)) {
            player.func_145747_a(new StringTextComponent("The altar is awake. Bring back what it marked.")
                    .func_240699_a_(TextFormatting.DARK_PURPLE), player.func_110124_au());
            return false;
        }
        markArtifactClaimed(world, player);
        rememberAltar(world, player, altarPos);
        return FinalWatcherEncounterManager.start(world, player, altarPos, false);
    }

    /**
     * Skips every check in startFromAltar. When no altar was stored, the player's current block
     * position is saved as the altar, so later prompts and returns point there.
     */
    public static boolean forceStart(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        BlockPos altar = entry.getAltarPos();
        if (altar == null) {
            altar = player.func_233580_cy_();
            entry.setAltarPos(altar);
            data.markChanged();
        }
        return FinalWatcherEncounterManager.start(world, player, altar, true);
    }

    /**
     * The claimed flag is set and saved before the item is created. When the first inventory call
     * returns false, the stack goes to the second call instead.
     */
    public static void giveArtifact(ServerWorld world, ServerPlayerEntity player) {
        EndgameSavedData data = EndgameSavedData.get(world);
        EndgameSavedData.Entry entry = data.getOrCreate(player.func_110124_au());
        entry.setArtifactClaimed(true);
        data.markChanged();
        ItemStack stack = new ItemStack(ModItems.WATCHER_ARTIFACT.get());
        if (!player.field_71071_by.func_70441_a(stack)) player.func_71019_a(stack, false);
    }

    /**
     * The encounter is cleaned up while the saved entry still exists, and only then is the entry
     * cleared.
     */
    public static void reset(ServerWorld world, UUID playerId) {
        FinalWatcherEncounterManager.cleanup(world, playerId, true, "command_reset");
        EndgameSavedData.get(world).clear(playerId);
    }

    /**
     * With no entry, only one line is returned. Otherwise three state lines come first, then the
     * story objective lines. Unset positions print as "none".
     */
    public static List<String> statusLines(ServerWorld world, ServerPlayerEntity player) {
        List<String> lines = new ArrayList<>();
        EndgameSavedData.Entry entry = EndgameSavedData.get(world).get(player.func_110124_au());
        if (entry == null) {
            lines.add("No endgame state for " + player.func_200200_C_().getString() + ".");
            return lines;
        }
        lines.add("altar=" + fmt(entry.getAltarPos()) + " artifactTarget=" + fmt(entry.getArtifactTarget()));
        lines.add("activated=" + entry.isAltarActivated() + " chestPlaced=" + entry.isArtifactChestPlaced()
                + " artifactClaimed=" + entry.isArtifactClaimed());
        lines.add("encounterActive=" + entry.isEncounterActive() + " complete=" + entry.isEncounterComplete()
                + " arena=" + fmt(entry.getArenaCenter()) + " return=" + fmt(entry.getReturnPos()));
        lines.addAll(StoryObjectiveManager.statusLines(world, player));
        return lines;
    }

    /** Each player gets a fixed arena slot on a 64x64 grid derived from their UUID. */
    static BlockPos arenaCenter(ServerPlayerEntity player) {
        UUID id = player.func_110124_au();
        // XOR of the UUID halves, made absolute and reduced to 0..2047, gives 64 columns by 32
        // rows spaced 64 blocks apart. For example, slot 130 gives column 2 and row 2, so x = z =
        // 100128.
        int slot = Math.abs((int)(id.getLeastSignificantBits() ^ id.getMostSignificantBits())) % 2048;
        int x = 100_000 + (slot % 64) * 64;
        int z = 100_000 + (slot / 64) * 64;
        return new BlockPos(x, ARENA_Y, z);
    }

    static void buildArena(ServerWorld world, BlockPos center) {
        StructureBuilder b = new StructureBuilder(world, center.func_177977_b());
        // The box is cleared before any floor or pillar is placed, so the builds below start from
        // an emptied volume.
        b.clearBox(ARENA_RADIUS + 2, 1, 14, ARENA_RADIUS + 2);
        b.discFloor(ARENA_RADIUS, Blocks.field_235406_np_.func_176223_P(), Blocks.field_235399_ni_.func_176223_P(), Blocks.field_235411_nu_.func_176223_P());
        b.ring(ARENA_RADIUS - 5, 0, Blocks.field_235412_nv_.func_176223_P());
        b.ring(ARENA_RADIUS - 11, 0, Blocks.field_235399_ni_.func_176223_P());

        // Twelve pillars sit at 30-degree steps on the rim. Multiples of 90 are 10 tall and the
        // rest 6; multiples of 60 pass 0 as the fourth argument, the others 2. At 30 degrees, x =
        // round(14.72) = 15 and z = round(8.5) = 9.
        for (int angle = 0; angle < 360; angle += 30) {
            double radians = Math.toRadians(angle);
            int x = (int)Math.round(Math.cos(radians) * (ARENA_RADIUS));
            int z = (int)Math.round(Math.sin(radians) * (ARENA_RADIUS));
            int height = angle % 90 == 0 ? 10 : 6;
            b.brokenPillar(x, z, height, angle % 60 == 0 ? 0 : 2, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P());
        }
        b.archX(0, -ARENA_RADIUS, 5, 8, Blocks.field_235411_nu_.func_176223_P());
        b.archX(0, ARENA_RADIUS, 5, 8, Blocks.field_235411_nu_.func_176223_P());
        b.archZ(-ARENA_RADIUS, 0, 5, 8, Blocks.field_235411_nu_.func_176223_P());
        b.archZ(ARENA_RADIUS, 0, 5, 8, Blocks.field_235411_nu_.func_176223_P());

        // Draws a plus shape five blocks long on each axis through the center.
        for (int i = -2; i <= 2; i++) {
            b.forceSet(i, 0, 0, Blocks.field_235399_ni_.func_176223_P());
            b.forceSet(0, 0, i, Blocks.field_235399_ni_.func_176223_P());
        }
        b.forceSet(0, 1, 0, Blocks.field_150379_bu.func_176223_P().func_206870_a(RedstoneLampBlock.field_196502_a, true));
        b.forceSet(0, 8, 0, Blocks.field_180398_cJ.func_176223_P());
        // The four obelisks start inactive; activateArenaBreak redraws them in this same order.
        placeArenaObelisk(b, 9, 9, false);
        placeArenaObelisk(b, -9, 9, false);
        placeArenaObelisk(b, 9, -9, false);
        placeArenaObelisk(b, -9, -9, false);
        world.func_184133_a(null, center, SoundEvents.field_187814_ei, SoundCategory.HOSTILE, 0.8f, 0.55f);
    }

    static void activateArenaBreak(ServerWorld world, BlockPos center, int breaks) {
        StructureBuilder b = new StructureBuilder(world, center.func_177977_b());
        // The first `breaks` obelisks in this order get the active core, so the count must follow
        // the same order. The inner ring grows 3 per break from 6, so 0 gives 6, 2 gives 12, and 3
        // or more is capped at 15.
        int[][] obelisks = {{9, 9}, {-9, 9}, {9, -9}, {-9, -9}};
        for (int i = 0; i < obelisks.length; i++) {
            placeArenaObelisk(b, obelisks[i][0], obelisks[i][1], i < breaks);
        }
        int radius = Math.min(6 + breaks * 3, 15);
        b.ring(radius, 0, Blocks.field_235399_ni_.func_176223_P());
    }

    private static void placeArenaObelisk(StructureBuilder b, int x, int z, boolean active) {
        BlockState core = active ? Blocks.field_150379_bu.func_176223_P().func_206870_a(RedstoneLampBlock.field_196502_a, true)
                : Blocks.field_235399_ni_.func_176223_P();
        // The core at height 4 and the cap at 8 are forced in after the pillar. Calling this again
        // on an existing obelisk only swaps those blocks, which is how breaks are shown.
        b.pillar(x, z, 7, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P());
        b.forceSet(x, 4, z, core);
        b.forceSet(x, 8, z, Blocks.field_235366_md_.func_176223_P());
    }

    static void teleportToArena(ServerPlayerEntity player, BlockPos center) {
        // Adding 0.5 centers the player on the block, with fixed rotation values 180 and 0. The
        // two following lines reset velocity and the fall field.
        player.field_71135_a.func_147364_a(center.func_177958_n() + 0.5, center.func_177956_o(), center.func_177952_p() + 0.5, 180.0f, 0.0f);
        player.func_213317_d(Vector3d.field_186680_a);
        player.field_70143_R = 0;
        player.field_70133_I = true;
    }

    static void teleportBack(ServerPlayerEntity player, @Nullable BlockPos returnPos) {
        // A null return position falls back to the same world call artifactTarget uses as its
        // base. The player's current rotation is kept.
        BlockPos pos = returnPos == null ? player.func_71121_q().func_241135_u_() : returnPos;
        player.field_71135_a.func_147364_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, player.field_70177_z, player.field_70125_A);
        player.func_213317_d(Vector3d.field_186680_a);
        player.field_70143_R = 0;
        player.field_70133_I = true;
    }

    /**
     * y is left at 0 because findGround picks the height. With a base at x 0, z 0, the target is
     * (512, 0, 512). The altar is used only when the world call returns null.
     */
    private static BlockPos artifactTarget(ServerWorld world, BlockPos altarPos) {
        BlockPos spawn = world.func_241135_u_();
        if (spawn == null) spawn = altarPos;
        return new BlockPos(spawn.func_177958_n() + ARTIFACT_OFFSET, 0, spawn.func_177952_p() + ARTIFACT_OFFSET);
    }

    private static BlockPos placeArtifactShrine(ServerWorld world, BlockPos target) {
        BlockPos ground = findGround(world, target);
        buildArtifactShrine(world, ground);
        return ground;
    }

    private static void buildArtifactShrine(ServerWorld world, BlockPos ground) {
        StructureBuilder b = new StructureBuilder(world, ground);
        b.clearBox(13, 1, 10, 13);
        b.discFloor(12, Blocks.field_235406_np_.func_176223_P(), Blocks.field_235413_nw_.func_176223_P(), Blocks.field_235399_ni_.func_176223_P());
        b.ring(8, 0, Blocks.field_235412_nv_.func_176223_P());

        // Fingers of the hand, rising toward their tips.
        for (int x = -6; x <= 6; x += 3) {
            // Five fingers at x = -6, -3, 0, 3, 6. The middle one rises 8, the next pair 7, the
            // outer pair 6.
            int fingerHeight = x == 0 ? 8 : (x == -3 || x == 3 ? 7 : 6);
            for (int z = -3; z >= -10; z--) {
                // The finger lifts one block per two steps outward, using integer division. z = -3
                // gives 0, z = -5 gives 1, and z = -10 gives 7 / 2 = 3. From z = -8 on, a second
                // block sits on top.
                int lift = Math.max(0, (-z - 3) / 2);
                b.set(x, 1 + lift, z, Blocks.field_235411_nu_.func_176223_P());
                if (z <= -8) b.set(x, 2 + lift, z, Blocks.field_235399_ni_.func_176223_P());
            }
            b.pillar(x, -10, fingerHeight, Blocks.field_235411_nu_.func_176223_P(), Blocks.field_235399_ni_.func_176223_P());
            b.forceSet(x, fingerHeight + 1, -10, Blocks.field_235366_md_.func_176223_P());
        }

        // Palm narrowing toward the wrist.
        for (int z = -2; z <= 5; z++) {
            for (int x = -5; x <= 5; x++) {
                // The allowed half-width is 5 until z = 1, then narrows by one per row. z = 3
                // allows |x| up to 3, and z = 5 allows |x| up to 1.
                if (Math.abs(x) <= 5 - Math.max(0, z - 1)) b.set(x, 1, z, Blocks.field_235411_nu_.func_176223_P());
            }
        }
        // The wrist is two parallel lines at x = -2 and 2, with a block on the center line only on
        // even z.
        for (int z = 6; z <= 14; z++) {
            b.set(-2, 1, z, Blocks.field_235411_nu_.func_176223_P());
            b.set(2, 1, z, Blocks.field_235411_nu_.func_176223_P());
            if (z % 2 == 0) b.set(0, 1, z, Blocks.field_235399_ni_.func_176223_P());
        }

        b.archX(0, 3, 7, 7, Blocks.field_235411_nu_.func_176223_P());
        b.archX(0, -5, 8, 8, Blocks.field_235411_nu_.func_176223_P());
        b.archZ(-9, -1, 5, 6, Blocks.field_235411_nu_.func_176223_P());
        b.archZ(9, -1, 5, 6, Blocks.field_235411_nu_.func_176223_P());

        b.forceSet(0, 2, 0, Blocks.field_235399_ni_.func_176223_P());
        // The inventory lookup below reads the tile at the same (0, 3, 0) offset from ground. If
        // the block placed here or the builder's origin changes, the two must stay in step.
        b.forceSet(0, 3, 0, Blocks.field_150486_ae.func_176223_P());
        b.forceSet(0, 4, 0, Blocks.field_150379_bu.func_176223_P().func_206870_a(RedstoneLampBlock.field_196502_a, true));
        b.forceSet(0, 5, 0, Blocks.field_235366_md_.func_176223_P());
        b.redLamp(5, 1, 5);
        b.redLamp(-5, 1, 5);
        b.redLamp(5, 1, -5);
        b.redLamp(-5, 1, -5);

        TileEntity tile = world.func_175625_s(ground.func_177982_a(0, 3, 0));
        // If that tile is an inventory, the artifact goes into its slot 13. Otherwise it is
        // spawned as a loose item four blocks above ground.
        if (tile instanceof IInventory) {
            ((IInventory)tile).func_70299_a(13, new ItemStack(ModItems.WATCHER_ARTIFACT.get()));
        } else {
            world.func_217376_c(new ItemEntity(world, ground.func_177958_n() + 0.5, ground.func_177956_o() + 4.0, ground.func_177952_p() + 0.5,
                    new ItemStack(ModItems.WATCHER_ARTIFACT.get())));
        }
        world.func_184133_a(null, ground, SoundEvents.field_232817_mr_, SoundCategory.BLOCKS, 0.9f, 0.65f);
    }

    private static BlockPos findGround(ServerWorld world, BlockPos target) {
        // The search radius passed to the builder is 16.
        return StructureBuilder.surface(world, target, 16);
    }

    private static void addMapLore(ItemStack map, BlockPos target) {
        ListNBT lore = new ListNBT();
        // Each lore line is stored as a serialized text component. The list is written under the
        // display tag's "Lore" key, replacing any list already there.
        lore.add(StringNBT.func_229705_a_(ITextComponent.Serializer.func_150696_a(
                new StringTextComponent("Go to X " + target.func_177958_n() + " / Z " + target.func_177952_p()).func_240699_a_(TextFormatting.GRAY))));
        lore.add(StringNBT.func_229705_a_(ITextComponent.Serializer.func_150696_a(
                new StringTextComponent("Look for a black hand reaching out of the ground.").func_240699_a_(TextFormatting.DARK_PURPLE))));
        map.func_190925_c("display").func_218657_a("Lore", lore);
    }

    private static String fmt(@Nullable BlockPos pos) {
        if (pos == null) return "none";
        return pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p();
    }

}
