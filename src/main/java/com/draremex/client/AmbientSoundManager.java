/*
 * Plays occasional positional ambient cues on the client from a per-tick handler on the Forge bus.
 * Templates become Cue objects once ModSounds reports the registry ready, and templates whose
 * sound resolves to null are dropped. Each end-phase tick refreshes cached indoor and watcher
 * factors on a timer and counts down a global cooldown. It then gates on overlays, a random roll
 * and a computed chance before a weighted pick that excludes recent cues. After a cue plays, the
 * cooldown, per-cue timestamps and recent list are updated; this static state is partly cleared on
 * logout by resetState.
 */
package com.draremex.client;

import com.draremex.client.ambient.AmbientEventHistory;
import com.draremex.client.ambient.AmbientSettings;
import com.draremex.entity.WatcherEntity;
import com.draremex.registry.ModSounds;
import com.draremex.util.SafeSoundResolver;
import com.draremex.util.SoundUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays infrequent, low-volume horror cues — never a steady soundtrack.
 */
@Mod.EventBusSubscriber(modid = "whispers", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AmbientSoundManager {

    private static final Random RNG = new Random();
    /**
     * Cue id to the world game time of its last play, compared with PER_CUE_COOLDOWN in selectCue.
     */
    private static final Map<String, Long> LAST_PLAYED = new HashMap<>();

    /**
     * Ticks left before any cue can roll; the refresh step still runs while it counts down.
     */
    private static int globalCooldown = AmbientSettings.INITIAL_GRACE_TICKS;
    private static String lastCueId = "";
    /**
     * Newest id first, capped at RECENT_CUE_MEMORY by rememberCue; ids here are excluded from
     * selection.
     */
    private static final Deque<String> RECENT_CUE_IDS = new ArrayDeque<>();
    private static boolean indoors;
    private static float watcherProximity;
    /**
     * Starts at zero, so the first tick pre-decrements it to -1 and refreshes at once; after that
     * a refresh happens every FACTOR_REFRESH_TICKS ticks.
     */
    private static int refreshTimer;

    /**
     * Built once after the registry is ready and then kept; resetState does not clear it.
     */
    private static Cue[] resolvedCues;
    private static CueTemplate[] cueTemplates;
    private static boolean warnHooked;

    private AmbientSoundManager() {
    }

    /**
     * Resolved cue; buildCues creates one only when its sound is non-null.
     */
    private static final class Cue {
        final String id;
        final SoundEvent sound;
        final float baseWeight;
        final float baseVolume;
        final float basePitch;
        final int minFear;
        final boolean nightPreferred;
        final boolean indoorPreferred;
        final boolean watcherPreferred;

        Cue(String id, SoundEvent sound, float baseWeight, float baseVolume, float basePitch,
            int minFear, boolean nightPreferred, boolean indoorPreferred, boolean watcherPreferred) {
            this.id = id;
            this.sound = sound;
            this.baseWeight = baseWeight;
            this.baseVolume = baseVolume;
            this.basePitch = basePitch;
            this.minFear = minFear;
            this.nightPreferred = nightPreferred;
            this.indoorPreferred = indoorPreferred;
            this.watcherPreferred = watcherPreferred;
        }
    }

    /**
     * Unresolved form of a Cue: id, fallback and modSoundIds go to SafeSoundResolver.resolveFirst,
     * and the numeric and preference fields are copied unchanged.
     */
    private static final class CueTemplate {
        final String id;
        final String[] modSoundIds;
        final SoundEvent vanillaFallback;
        final float baseWeight;
        final float baseVolume;
        final float basePitch;
        final int minFear;
        final boolean nightPreferred;
        final boolean indoorPreferred;
        final boolean watcherPreferred;

        CueTemplate(String id, SoundEvent vanillaFallback, float baseWeight, float baseVolume, float basePitch,
                int minFear, boolean nightPreferred, boolean indoorPreferred, boolean watcherPreferred,
                String... modSoundIds) {
            this.id = id;
            this.modSoundIds = modSoundIds;
            this.vanillaFallback = vanillaFallback;
            this.baseWeight = baseWeight;
            this.baseVolume = baseVolume;
            this.basePitch = basePitch;
            this.minFear = minFear;
            this.nightPreferred = nightPreferred;
            this.indoorPreferred = indoorPreferred;
            this.watcherPreferred = watcherPreferred;
        }
    }

    private static CueTemplate[] templates() {
        if (cueTemplates == null) {
            cueTemplates = buildCueTemplates();
        }
        return cueTemplates;
    }

    private static CueTemplate[] buildCueTemplates() {
        // Argument order is id, fallback, weight, volume, pitch, minFear, then night, indoor and
        // watcher preference, then the sound ids to try; a null fallback leaves a template
        // dependent on its listed ids.
        return new CueTemplate[]{
                new CueTemplate("distant_breathing", null, 1.0f, 0.36f, 0.86f, 32, true, true, true,
                        "distant_breathing", "breathing"),
                new CueTemplate("whisper_move", null, 0.88f, 0.30f, 0.76f, 28, true, false, true,
                        "whisper_move", "whisper"),
                new CueTemplate("fake_step", SoundEvents.field_187579_bV, 0.92f, 0.40f, 0.94f, 18, true, false, true,
                        "fake_step", "footstep"),
                new CueTemplate("distant_knock", SoundEvents.field_187927_ha, 0.78f, 0.34f, 0.88f, 12, false, true, false,
                        "distant_knock", "knock"),
                new CueTemplate("wood_creak", SoundEvents.field_187897_gY, 0.95f, 0.32f, 0.56f, 0, false, true, false,
                        "wood_creak"),
                new CueTemplate("metallic_groan", SoundEvents.field_187608_cH, 0.48f, 0.22f, 0.46f, 22, true, true, false,
                        "metal_groan", "metallic_groan"),
                new CueTemplate("cloth_rustle", SoundEvents.field_187554_ai, 0.62f, 0.30f, 0.68f, 8, false, true, false,
                        "cloth_rustle"),
                new CueTemplate("presence_hum", null, 0.42f, 0.24f, 0.62f, 40, true, true, true,
                        "presence_hum"),
                new CueTemplate("fake_place", SoundEvents.field_187891_gV, 0.58f, 0.34f, 0.90f, 18, true, true, false,
                        "fake_block"),
                new CueTemplate("fake_break", SoundEvents.field_187881_gQ, 0.50f, 0.32f, 0.84f, 26, true, true, false,
                        "fake_block")
        };
    }

    private static Cue[] cues() {
        // Before the registry is ready an empty array is returned without caching, so resolution
        // is retried on a later call.
        if (!ModSounds.registryReady()) {
            return new Cue[0];
        }
        if (resolvedCues == null) {
            resolvedCues = buildCues();
        }
        return resolvedCues;
    }

    private static void ensureWarnHook() {
        if (!warnHooked) {
            warnHooked = true;
            // The consumer reads debugAmbient at each warning, so toggling debug later takes
            // effect without rehooking.
            SafeSoundResolver.setWarnConsumer(id -> {
                if (ClientEventHandler.debugAmbient) {
                    ClientEventHandler.logAmbient("unresolved sound: " + id);
                }
            });
        }
    }

    private static Cue[] buildCues() {
        ensureWarnHook();
        List<Cue> built = new ArrayList<>();
        for (CueTemplate template : templates()) {
            SoundEvent sound = SafeSoundResolver.resolveFirst(
                    template.id, template.vanillaFallback, template.modSoundIds);
            // A null result drops the cue, so the array can be shorter than the template list.
            if (sound != null) {
                built.add(new Cue(template.id, sound, template.baseWeight, template.baseVolume, template.basePitch,
                        template.minFear, template.nightPreferred, template.indoorPreferred, template.watcherPreferred));
            }
        }
        return built.toArray(new Cue[0]);
    }

    /**
     * Clears play history and cooldown only; resolved cues, the cached indoor and watcher factors
     * and the refresh timer carry over.
     */
    public static void resetState() {
        LAST_PLAYED.clear();
        RECENT_CUE_IDS.clear();
        globalCooldown = AmbientSettings.INITIAL_GRACE_TICKS;
        lastCueId = "";
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        resetState();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        ClientPlayerEntity player = mc.field_71439_g;
        if (player == null || mc.field_71441_e == null) return;
        if (mc.func_147113_T()) return;

        if (!ModSounds.registryReady()) return;
        if (cues().length == 0) return;

        // The refresh comes before the cooldown check, so factors stay current while cues are held
        // back.
        if (--refreshTimer <= 0) {
            refreshTimer = AmbientSettings.FACTOR_REFRESH_TICKS;
            refreshWorldFactors(mc);
        }

        if (globalCooldown > 0) {
            globalCooldown--;
            return;
        }

        // Checked after the cooldown ticks down, so overlays pause cues without pausing the
        // cooldown.
        if (isHorrorOverlayActive()) return;

        // Passes on about one tick in ROLL_INTERVAL_TICKS; the value must be positive for nextInt.
        if (RNG.nextInt(AmbientSettings.ROLL_INTERVAL_TICKS) != 0) return;

        long now = mc.field_71441_e.func_82737_E();
        int fear = ClientEventHandler.visualFear();
        long dayTime = mc.field_71441_e.func_72820_D() % 24000L;
        // Night is the open range 13000..23000 of the day cycle: 18000 counts, 13000 and 23000 do
        // not.
        boolean night = dayTime > 13000L && dayTime < 23000L;

        float chance = computeChance(fear, night, watcherProximity, indoors, now);
        // Chances at or below 0.01 never fire; above that the cue fires with that probability, and
        // a chance of 1 or more always passes.
        if (chance <= 0.01f || RNG.nextFloat() > chance) return;

        Selection pick = selectCue(fear, night, indoors, watcherProximity, now);
        if (pick == null) return;

        play(mc, player, pick.cue);
        // The cooldown falls between GLOBAL_COOLDOWN_MIN plus POST_CUE_SILENCE_MIN and that sum
        // plus GLOBAL_COOLDOWN_VAR minus one.
        globalCooldown = AmbientSettings.GLOBAL_COOLDOWN_MIN + RNG.nextInt(AmbientSettings.GLOBAL_COOLDOWN_VAR)
                + AmbientSettings.POST_CUE_SILENCE_MIN;
        LAST_PLAYED.put(pick.cue.id, now);
        lastCueId = pick.cue.id;
        rememberCue(pick.cue.id);

        if (ClientEventHandler.debugAmbient) {
            ClientEventHandler.logAmbient(String.format("cue=%s fear=%d chance=%.3f cooldown=%d why=%s history=%s",
                    pick.cue.id, fear, chance, globalCooldown, pick.why, AmbientEventHistory.recentSummary(now)));
        }
    }

    private static void refreshWorldFactors(Minecraft mc) {
        ClientPlayerEntity player = mc.field_71439_g;
        // indoors is the negation of the world query at the block above the player's position.
        indoors = !mc.field_71441_e.func_226660_f_(player.func_233580_cy_().func_177984_a());
        watcherProximity = 0f;
        // best starts at the scan radius, so watchers in the corners of the cubic search box,
        // farther than the radius, are ignored.
        double best = AmbientSettings.WATCHER_SCAN_RADIUS;
        for (WatcherEntity watcher :
                mc.field_71441_e.func_217357_a(WatcherEntity.class,
                        player.func_174813_aQ().func_186662_g(AmbientSettings.WATCHER_SCAN_RADIUS))) {
            double d = player.func_70032_d(watcher);
            if (d < best) {
                best = d;
            }
        }
        if (best < AmbientSettings.WATCHER_SCAN_RADIUS) {
            // Linear falloff: a watcher at a quarter of the radius gives 0.75, and none within the
            // radius leaves 0.
            watcherProximity = 1f - (float) (best / AmbientSettings.WATCHER_SCAN_RADIUS);
        }
    }

    private static boolean isHorrorOverlayActive() {
        return ClientEventHandler.jumpscareTicks > 0
                || ClientEventHandler.blinkTicks > 0
                || ClientEventHandler.darknessTicks > 0
                || ClientEventHandler.peripheralTicks > 0;
    }

    /**
     * By day with fear below DAY_SILENCE_FEAR_MAX the result is zero; otherwise the night bonus,
     * fear scaled from 0..100, watcher proximity and the indoor bonus are summed and then scaled
     * by the history multiplier, e.g. fear 50 adds half of FEAR_CHANCE_SCALE.
     */
    private static float computeChance(int fear, boolean night, float watcherNear, boolean indoors, long now) {
        if (!night && fear < AmbientSettings.DAY_SILENCE_FEAR_MAX) {
            return 0f;
        }
        float chance = 0f;
        if (night) chance += AmbientSettings.NIGHT_CHANCE;
        chance += (fear / 100f) * AmbientSettings.FEAR_CHANCE_SCALE;
        chance += watcherNear * AmbientSettings.WATCHER_CHANCE_SCALE;
        if (indoors) chance += AmbientSettings.INDOOR_CHANCE_BONUS;
        return chance * AmbientEventHistory.chanceMultiplier(now);
    }

    private static final class Selection {
        final Cue cue;
        final String why;

        Selection(Cue cue, String why) {
            this.cue = cue;
            this.why = why;
        }
    }

    private static Selection selectCue(int fear, boolean night, boolean indoors, float watcherNear, long now) {
        List<Cue> eligible = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        List<String> reasons = new ArrayList<>();
        float total = 0f;

        for (Cue cue : cues()) {
            // Filters run before weighting: the last cue, anything in the recent list, cues
            // needing more fear and cues still within PER_CUE_COOLDOWN are skipped.
            if (cue.id.equals(lastCueId)) continue;
            if (RECENT_CUE_IDS.contains(cue.id)) continue;
            if (fear < cue.minFear) continue;

            Long last = LAST_PLAYED.get(cue.id);
            if (last != null && now - last < AmbientSettings.PER_CUE_COOLDOWN) continue;

            float weight = cue.baseWeight;
            StringBuilder why = new StringBuilder("base=").append(cue.baseWeight);

            // Night-preferred cues are boosted at night and damped by day, the damping not written
            // to why; e.g. fake_step at night, outdoors, no watcher, fear 60 gives 0.92 × 1.25 =
            // 1.15, then × 1.21 from fear = 1.3915 before the history multiplier.
            if (night && cue.nightPreferred) {
                weight *= 1.25f;
                why.append(",night");
            } else if (!night && cue.nightPreferred) {
                weight *= 0.65f;
            }
            if (indoors && cue.indoorPreferred) {
                weight *= 1.20f;
                why.append(",indoor");
            }
            // Needs proximity above 0.05; at proximity 1.0 the weight grows by a factor of 1.9.
            if (watcherNear > 0.05f && cue.watcherPreferred) {
                weight *= (1f + watcherNear * 0.9f);
                why.append(",watcher");
            }
            weight *= (1f + (fear / 100f) * 0.35f);
            if (fear >= 40) {
                why.append(",fear").append(fear);
            }
            weight *= AmbientEventHistory.cueWeightMultiplier(cue.id, now);
            // Cues pushed below 0.05, for example by a low history multiplier, are left out of the
            // draw.
            if (weight < 0.05f) continue;

            eligible.add(cue);
            weights.add(weight);
            // Reasons cover every eligible cue, not only the winner, so the debug line shows the
            // whole field.
            reasons.add(cue.id + '[' + why.append(",w=").append(String.format("%.2f", weight)) + ']');
            total += weight;
        }

        if (eligible.isEmpty()) return null;

        // Roulette pick: with weights 1.0 and 0.5 and a roll of 1.2, the first subtraction leaves
        // 0.2 and the second -0.3, so the second cue wins.
        float roll = RNG.nextFloat() * total;
        for (int i = 0; i < eligible.size(); i++) {
            roll -= weights.get(i);
            if (roll <= 0) {
                return new Selection(eligible.get(i), String.join(" ", reasons));
            }
        }
        // Reached only when float rounding leaves the roll just above zero; the last eligible cue
        // takes it.
        int last = eligible.size() - 1;
        return new Selection(eligible.get(last), String.join(" ", reasons));
    }

    private static void play(Minecraft mc, ClientPlayerEntity player, Cue cue) {
        if (cue.sound == null) return;

        double[] pos = pickCuePosition(player, cue);
        double x = pos[0], y = pos[1], z = pos[2];

        // Volume and pitch each scale their base by a factor drawn uniformly from MIN up to MIN
        // plus RANGE.
        float volume = cue.baseVolume * (AmbientSettings.VOLUME_JITTER_MIN + RNG.nextFloat() * AmbientSettings.VOLUME_JITTER_RANGE);
        float pitch = cue.basePitch * (AmbientSettings.PITCH_JITTER_MIN + RNG.nextFloat() * AmbientSettings.PITCH_JITTER_RANGE);

        // warnId is derived from the sound only when SoundUtil.isWhispersSound is true, and is
        // null otherwise.
        String warnId = SoundUtil.isWhispersSound(cue.sound) ? cue.sound.func_187503_a().func_110623_a() : null;
        ClientSoundHelper.playLocal(mc, x, y, z, cue.sound, warnId, SoundCategory.AMBIENT, volume, pitch);
        // This record feeds the history multipliers that computeChance and selectCue read.
        AmbientEventHistory.record("ambient");
    }

    private static double[] pickCuePosition(ClientPlayerEntity player, Cue cue) {
        float yawRad = (float) Math.toRadians(player.field_70177_z);
        int roll = RNG.nextInt(100);
        float edge = AmbientSettings.EDGE_PLACEMENT_BIAS;
        double angle;
        // Bands share one roll of 0..99: with EDGE_PLACEMENT_BIAS 1, rolls 0..44 place the sound
        // 62 to 100 degrees to a side, 45..69 within 25 degrees of straight behind, and the rest
        // anywhere.
        if (roll < (int) (edge * 45)) {
            double offset = Math.toRadians(62 + RNG.nextDouble() * 38);
            angle = yawRad + (RNG.nextBoolean() ? offset : -offset);
        } else if (roll < (int) (edge * 70)) {
            angle = yawRad + Math.PI + Math.toRadians(RNG.nextDouble() * 50 - 25);
        } else {
            angle = RNG.nextDouble() * Math.PI * 2;
        }

        double dist = AmbientSettings.MIN_DISTANCE
                + RNG.nextDouble() * (AmbientSettings.MAX_DISTANCE - AmbientSettings.MIN_DISTANCE);
        // Watcher-preferred cues near a watcher are pushed out to at least 14 + 6 × proximity,
        // e.g. 17 blocks at proximity 0.5.
        if (cue.watcherPreferred && watcherProximity > 0.1f) {
            dist = Math.max(dist, 14 + watcherProximity * 6.0);
        }

        // With x minus sine and z plus cosine, an angle equal to the yaw lies in front of the
        // player and yaw plus pi lies behind.
        double x = player.func_226277_ct_() - Math.sin(angle) * dist;
        double z = player.func_226281_cx_() + Math.cos(angle) * dist;
        double y = player.func_226278_cu_() + (RNG.nextInt(3) - 1);
        return new double[]{x, y, z};
    }

    private static void rememberCue(String id) {
        // Removing first keeps ids unique, so a repeat moves to the front; the oldest are then
        // trimmed from the tail.
        RECENT_CUE_IDS.remove(id);
        RECENT_CUE_IDS.addFirst(id);
        while (RECENT_CUE_IDS.size() > AmbientSettings.RECENT_CUE_MEMORY) {
            RECENT_CUE_IDS.removeLast();
        }
    }
}
