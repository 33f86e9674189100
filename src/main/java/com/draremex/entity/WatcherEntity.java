/*
 * Server-side logic for a stalking entity that appears near one target player, watches them, and
 * disappears. The behaviour state is kept as an ordinal in a synced data parameter, which the
 * animation predicate reads. The encounter mode is kept separately in commandEncounter,
 * caveStalkerActive and horrorScript, and the per-tick method checks them in that order and runs
 * only the first match. With no mode set, it runs the ambient routine: presence timeout,
 * confrontation retreat, hunt windows, an abandonment check and a stuck-navigation watchdog. Each
 * begin method sets its mode and target and sizes the presence window, and all but
 * beginCommandEncounter clear the other two modes.
 */
package com.draremex.entity;

import com.draremex.ai.WatcherBehaviorSettings;
import com.draremex.ai.WatcherGoalSelector;
import com.draremex.debug.WhispersDebug;
import com.draremex.events.HorrorDirector;
import com.draremex.fear.FearManager;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightPhase;
import com.draremex.registry.ModSounds;
import com.draremex.util.RayTraceUtil;
import com.draremex.util.SoundUtil;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WatcherSightUtil;
import com.draremex.util.WhispersScheduler;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.server.ServerWorld;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class WatcherEntity extends MonsterEntity implements IAnimatable {

    /**
     * 1200 ticks, passed to setBriefAppearance by beginCommandEncounter as the encounter's
     * presence limit.
     */
    public static final int COMMAND_ENCOUNTER_TICKS = 20 * 60;

    /**
     * Holds the WatcherState ordinal; getState turns it back into a state through
     * WatcherState.byId, so the enum's order and this stored number must stay in step.
     */
    private static final DataParameter<Integer> DATA_STATE =
        EntityDataManager.func_187226_a(WatcherEntity.class, DataSerializers.field_187192_b);

    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    /**
     * Remembered target; getTargetPlayer prefers this player and replaces it with the nearest
     * eligible player when it no longer qualifies.
     */
    @Nullable private UUID targetUuid;
    /**
     * Countdown set only by setTemporaryState; when it reaches zero in the ambient tick the state
     * drops back to IDLE, unless the state is CHASE.
     */
    private int stateTimer;

    private NightPhase cachedPhase = NightPhase.DAY;
    /**
     * Ticks until getPhase asks NightManager again; it is decremented only on the ambient tick
     * path.
     */
    private int phaseCacheTimer;

    /**
     * Grows by 40 at each 40-tick check that finds no eligible player nearby; 600 triggers vanish.
     */
    private int abandonedTicks;

    /**
     * presenceTicks counts up toward maxPresenceTicks, and reaching the limit calls vanish in the
     * command, script and ambient tick paths.
     */
    private int presenceTicks;
    private int maxPresenceTicks = 140;

    /**
     * Rises by 1 on each tick the target can see the watcher without staring at it, and falls by 2
     * otherwise; reaching the retreat threshold forces a retreat.
     */
    private int confrontationTicks;

    /**
     * NaN means there is no previous yaw sample yet, so the first tick after losing or gaining a
     * target never counts as a turn.
     */
    private float lastTargetYaw = Float.NaN;
    private int recentTurnTicks;

    /**
     * A non-zero huntWindowTicks means a hunt window is open. huntCooldownTicks blocks new windows
     * until it runs out.
     */
    private int huntWindowTicks;
    private int huntCooldownTicks;

    /**
     * Debug bookkeeping filled by recordAction, tickWatchdog and setActiveGoalHint, and read by
     * dumpAi and the getters.
     */
    private String lastActionType = "none";
    private long lastActionTick;
    private Vector3d lastPosition = Vector3d.field_186680_a;
    private int stuckTicks;
    private long lastProgressTick;
    private String activeGoalHint = "none";

    /**
     * When set, this mode takes precedence over every other mode in the tick method, even if
     * horrorScript or caveStalkerActive are also set.
     */
    private boolean commandEncounter;

    /** Cave stalker encounter; runs outside the horror scripts. */
    private boolean caveStalkerActive;

    /** Active horror script. */
    private HorrorScript horrorScript = HorrorScript.NONE;

    /**
     * Locomotion values saved before the pilgrim or window scripts change them. Both scripts write
     * savedNoPhysics, so beginning one overwrites what the other saved.
     */
    private float savedMaxUpStep = 0.6F;
    private boolean savedNoPhysics;

    /**
     * Only matters during the final script; when true, damage is passed to the superclass instead
     * of being absorbed.
     */
    private boolean finalVulnerable;

    // ── Constructor ──

    public WatcherEntity(EntityType<? extends MonsterEntity> type, World world) {
        super(type, world);
        this.field_70158_ak = true;
        this.field_70728_aV = 0;
        this.func_110163_bv();
    }

    /**
     * Adds five base attribute values on top of the defaults from func_234295_eP_; the registry
     * must use this map when the entity type is set up.
     */
    public static AttributeModifierMap.MutableAttribute createAttributes() {
        return MonsterEntity.func_234295_eP_()
            .func_233815_a_(Attributes.field_233818_a_, 80.0)
            .func_233815_a_(Attributes.field_233821_d_, 0.30)
            .func_233815_a_(Attributes.field_233823_f_, 0.0)
            .func_233815_a_(Attributes.field_233819_b_, 64.0)
            .func_233815_a_(Attributes.field_233820_c_, 1.0);
    }

    @Override
    protected void func_184651_r() {
        // Goal registration is delegated to WatcherGoalSelector, which receives this entity.
        WatcherGoalSelector.register(this);
    }

    @Override
    protected void func_70088_a() {
        // The superclass defines its own parameters first; DATA_STATE is then defined with IDLE as
        // its starting value.
        super.func_70088_a();
        this.field_70180_af.func_187214_a(DATA_STATE, WatcherState.IDLE.ordinal());
    }

    // ── State ──

    public WatcherState getState() {
        return WatcherState.byId(this.field_70180_af.func_187225_a(DATA_STATE));
    }

    public void setState(WatcherState state) {
        this.field_70180_af.func_187227_b(DATA_STATE, state.ordinal());
    }

    /**
     * Pairs a state with a countdown; e.g. (APPEAR, 30) shows APPEAR for 30 ambient ticks before
     * the state falls back to IDLE.
     */
    public void setTemporaryState(WatcherState state, int ticks) {
        setState(state);
        this.stateTimer = ticks;
    }

    /**
     * On the server, the phase is fetched at most once per 20 decrements of phaseCacheTimer. On a
     * client world this always returns DAY.
     */
    public NightPhase getPhase() {
        if (field_70170_p instanceof ServerWorld) {
            if (phaseCacheTimer <= 0) {
                cachedPhase = NightManager.getPhase((ServerWorld) field_70170_p);
                phaseCacheTimer = 20;
            }
            return cachedPhase;
        }
        return NightPhase.DAY;
    }

    @Nullable
    public PlayerEntity getTargetPlayer() {
        // The stored player is kept only while it passes func_70089_S and is not creative or
        // spectator. During a command encounter the creative/spectator check is waived.
        if (targetUuid != null) {
            PlayerEntity stored = field_70170_p.func_217371_b(targetUuid);
            if (stored != null && stored.func_70089_S()
                    && (commandEncounter || !isCreativeOrSpectator(stored))) {
                return stored;
            }
        }
        // Fallback: the player func_217362_a finds within 64 blocks becomes the new stored target,
        // unless it is creative or spectator, in which case null is returned and the old UUID is
        // kept.
        PlayerEntity nearest = field_70170_p.func_217362_a(this, 64.0);
        if (nearest != null && !isCreativeOrSpectator(nearest)) {
            targetUuid = nearest.func_110124_au();
            return nearest;
        }
        return null;
    }

    public void setTargetPlayer(@Nullable PlayerEntity player) {
        targetUuid = player == null ? null : player.func_110124_au();
    }

    public boolean isCommandEncounter() {
        return commandEncounter;
    }

    public boolean isCaveStalkerActive() {
        return caveStalkerActive;
    }

    public boolean isHorrorScriptActive() {
        return horrorScript != HorrorScript.NONE;
    }

    public HorrorScript getHorrorScript() {
        return horrorScript;
    }

    /**
     * Script entry points follow one pattern: set the mode, clear the other modes, set the target,
     * call the same flag setters, set a visible state, size the presence window, clear navigation,
     * zero motion and face the player.
     */
    public void beginFakeSight(ServerPlayerEntity player, int ticks) {
        this.horrorScript = HorrorScript.FAKE_SIGHT;
        this.caveStalkerActive = false;
        this.commandEncounter = false;
        setTargetPlayer(player);
        this.func_94061_f(true);
        this.func_184224_h(true);
        this.func_174810_b(true);
        setState(WatcherState.STARE);
        // The presence limit is raised twice: a request of 10 ticks becomes max(16, 10) = 16 here,
        // then 40 inside setBriefAppearance.
        setBriefAppearance(Math.max(16, ticks));
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        faceTowardPlayer(player);
        recordAction("fake-sight");
    }

    public void beginTunnelWatch(ServerPlayerEntity player) {
        this.horrorScript = HorrorScript.TUNNEL_WATCH;
        this.caveStalkerActive = false;
        this.commandEncounter = false;
        setTargetPlayer(player);
        this.func_94061_f(true);
        this.func_184224_h(true);
        setState(WatcherState.STARE);
        // Tunnel watch stays for 100 to 159 ticks unless the player comes within 11 blocks first.
        setBriefAppearance(100 + field_70146_Z.nextInt(60));
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        faceTowardPlayer(player);
        recordAction("tunnel-watch");
    }

    public void beginTurnScare(ServerPlayerEntity player) {
        this.horrorScript = HorrorScript.TURN_SCARE;
        this.caveStalkerActive = false;
        this.commandEncounter = false;
        setTargetPlayer(player);
        this.func_94061_f(true);
        this.func_184224_h(true);
        this.func_174810_b(true);
        setState(WatcherState.STARE);
        // The requested 16 to 29 ticks is always raised to the 40-tick minimum by
        // setBriefAppearance.
        setBriefAppearance(16 + field_70146_Z.nextInt(14));
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        faceTowardPlayer(player);
        recordAction("turn-scare");
    }

    public void beginPilgrimEncounter(ServerPlayerEntity player) {
        this.horrorScript = HorrorScript.PILGRIM;
        this.caveStalkerActive = false;
        this.commandEncounter = false;
        setTargetPlayer(player);
        this.func_94061_f(true);
        this.func_184224_h(true);
        // Locomotion is saved and changed before the state is set. endPilgrimEncounter restores
        // the saved values, so each begin should be matched by one end.
        applyPilgrimLocomotion();
        setState(WatcherState.STARE);
        // 1400 ticks are requested, but the pilgrim tick path only tracks turns and never advances
        // presenceTicks, so the encounter ends through endPilgrimEncounter or vanish.
        setBriefAppearance(20 * 70);
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        recordAction("pilgrim-start");
    }

    /** Saves step height and noclip, then lets the watcher step up a block and pass through terrain. */
    private void applyPilgrimLocomotion() {
        savedMaxUpStep = this.field_70138_W;
        savedNoPhysics = this.field_70145_X;
        this.field_70138_W = 1.0F;
        this.field_70145_X = true;
        this.func_189654_d(false);
    }

    private void clearPilgrimLocomotion() {
        this.field_70138_W = savedMaxUpStep;
        this.field_70145_X = savedNoPhysics;
        this.func_189654_d(false);
    }

    /**
     * Ignored unless the pilgrim script is running, so a stray call cannot switch the animation
     * state during other modes.
     */
    public void beginPilgrimStickWalk() {
        if (horrorScript != HorrorScript.PILGRIM) return;
        setState(WatcherState.PILGRIM_STICK_WALK);
        recordAction("pilgrim-stick-walk");
    }

    /**
     * Window scare: the watcher is frozen with noclip on and faces the player.
     * {@link #endWindowNeckLunge()} restores it when the sequence finishes.
     */
    public void beginWindowNeckLunge(ServerPlayerEntity player, BlockPos windowPos) {
        this.horrorScript = HorrorScript.WINDOW_NECK_LUNGE;
        this.caveStalkerActive = false;
        this.commandEncounter = false;
        // Saves the current value before overwriting it, so endWindowNeckLunge can put it back.
        this.savedNoPhysics = this.field_70145_X;
        this.field_70145_X = true;
        setTargetPlayer(player);
        this.func_94061_f(true);
        this.func_184224_h(true);
        this.func_174810_b(false);
        setState(WatcherState.WINDOW_NECK_LUNGE);
        setBriefAppearance(50);
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        faceTowardPlayer(player);
        recordAction("window-neck-lunge");
    }

    public void endWindowNeckLunge() {
        // The guard makes a second call, or a call after another script has started, do nothing.
        if (horrorScript != HorrorScript.WINDOW_NECK_LUNGE) return;
        horrorScript = HorrorScript.NONE;
        this.field_70145_X = savedNoPhysics;
        this.func_94061_f(false);
        this.func_70661_as().func_75499_g();
        recordAction("window-neck-lunge-end");
    }

    public boolean isWindowNeckLungeEncounter() {
        return horrorScript == HorrorScript.WINDOW_NECK_LUNGE;
    }

    /**
     * Unlike endWindowNeckLunge this has no script guard. Call it only after
     * beginPilgrimEncounter, since it restores the values saved there.
     */
    public void endPilgrimEncounter() {
        this.horrorScript = HorrorScript.NONE;
        clearPilgrimLocomotion();
        this.func_94061_f(false);
        this.func_70661_as().func_75499_g();
        recordAction("pilgrim-end");
    }

    public boolean isPilgrimEncounter() {
        return horrorScript == HorrorScript.PILGRIM;
    }

    public void beginCaveStalkerEncounter(ServerPlayerEntity player) {
        // The cave stalker is a flag rather than a HorrorScript, so horrorScript is reset to NONE.
        // The tick method then only tracks the player's turns for this mode.
        this.caveStalkerActive = true;
        this.horrorScript = HorrorScript.NONE;
        this.commandEncounter = false;
        setTargetPlayer(player);
        this.func_94061_f(true);
        setState(WatcherState.STARE);
        setBriefAppearance(220);
        this.func_70661_as().func_75499_g();
        recordAction("cave-stalker-start");
    }

    public void endCaveStalkerEncounter() {
        this.caveStalkerActive = false;
        this.func_94061_f(false);
        this.func_70661_as().func_75499_g();
        recordAction("cave-stalker-end");
    }

    /**
     * Does not touch horrorScript or caveStalkerActive. The tick method checks commandEncounter
     * first, so this mode wins anyway.
     */
    public void beginCommandEncounter(ServerPlayerEntity player) {
        this.commandEncounter = true;
        this.func_94061_f(true);
        setTargetPlayer(player);
        setState(WatcherState.STARE);
        setBriefAppearance(COMMAND_ENCOUNTER_TICKS);
        confrontationTicks = 0;
        abandonedTicks = 0;
        cancelHuntWindow();
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        faceTowardPlayer(player);
    }

    /**
     * Sets two things together: the flag read by func_70097_a, and func_184224_h with the opposite
     * value.
     */
    public void setFinalVulnerable(boolean vulnerable) {
        this.finalVulnerable = vulnerable;
        this.func_184224_h(!vulnerable);
    }

    public boolean isFinalVulnerable() {
        return finalVulnerable;
    }

    public void beginFinalWatcherEncounter(ServerPlayerEntity player, int ticks) {
        this.horrorScript = HorrorScript.FINAL_WATCHER;
        this.caveStalkerActive = false;
        this.commandEncounter = false;
        this.finalVulnerable = false;
        this.func_94061_f(true);
        this.func_184224_h(true);
        setTargetPlayer(player);
        setState(WatcherState.STARE);
        // At least 200 ticks are requested whatever the caller passes.
        setBriefAppearance(Math.max(200, ticks));
        confrontationTicks = 0;
        abandonedTicks = 0;
        cancelHuntWindow();
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        faceTowardPlayer(player);
        recordAction("final-watcher");
    }

    /**
     * Yaw is atan2(dz, dx) in degrees minus 90. A player straight along +z (dx 0, dz 5) gives 90 −
     * 90 = 0, and one along +x gives −90. Pitch is the negated elevation angle, so a player 3
     * blocks higher at 3 blocks away gives −45. All current and previous rotation fields get the
     * same values, so the turn shows with no interpolation.
     */
    public void faceTowardPlayer(PlayerEntity player) {
        double dx = player.func_226277_ct_() - this.func_226277_ct_();
        double dz = player.func_226281_cx_() - this.func_226281_cx_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        double dy = player.func_226280_cw_() - this.func_226280_cw_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        this.field_70177_z = yaw;
        this.field_70126_B = yaw;
        this.field_70761_aq = yaw;
        this.field_70760_ar = yaw;
        this.field_70125_A = pitch;
        this.field_70127_C = pitch;
        this.field_70759_as = yaw;
        this.field_70758_at = yaw;
    }

    /**
     * Turns only the head and pitch toward the player; body yaw is left as it is.
     */
    public void lookHeadAtPlayer(PlayerEntity player) {
        double dx = player.func_226277_ct_() - this.func_226277_ct_();
        double dz = player.func_226281_cx_() - this.func_226281_cx_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        double dy = player.func_226280_cw_() - this.func_226280_cw_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        this.field_70759_as = yaw;
        this.field_70758_at = yaw;
        this.field_70125_A = pitch;
        this.field_70127_C = pitch;
    }

    public void vanish() {
        // The script is captured before it is reset, because the major-event check below must know
        // which encounter is ending.
        HorrorScript scriptBeforeVanish = horrorScript;
        horrorScript = HorrorScript.NONE;
        // Drops this entity's entry in WatcherSightUtil before the world is checked, so the sight
        // record is cleared on client and server alike.
        WatcherSightUtil.clearWatcher(this.func_110124_au());

        if (field_70170_p instanceof ServerWorld) {
            ServerWorld world = (ServerWorld) field_70170_p;
            // Ends the target's matching Watcher/Tunnel Watcher major event on despawn.
            PlayerEntity target = getTargetPlayer();
            if (target instanceof ServerPlayerEntity) {
                ServerPlayerEntity sp = (ServerPlayerEntity) target;
                HorrorDirector.MajorEvent active = HorrorDirector.getActiveMajor(sp.func_110124_au());
                if (active != null) {
                    // REAL_WATCHER is ended only for an ambient watcher: no script, no cave
                    // stalker and no command encounter. TUNNEL_WATCHER is ended only when the
                    // vanishing watcher was running tunnel watch. Any other active major event is
                    // left alone.
                    if (active == HorrorDirector.MajorEvent.REAL_WATCHER
                            && scriptBeforeVanish == HorrorScript.NONE
                            && !caveStalkerActive
                            && !commandEncounter) {
                        HorrorDirector.endMajor(world, sp, HorrorDirector.MajorEvent.REAL_WATCHER, "watcher_vanish");
                    } else if (active == HorrorDirector.MajorEvent.TUNNEL_WATCHER
                            && scriptBeforeVanish == HorrorScript.TUNNEL_WATCH) {
                        HorrorDirector.endMajor(world, sp, HorrorDirector.MajorEvent.TUNNEL_WATCHER, "watcher_vanish");
                    }
                }
            }
            world.func_195598_a(ParticleTypes.field_197594_E,
                func_226277_ct_(), func_226278_cu_() + 1, func_226281_cx_(), 25, 0.3, 0.7, 0.3, 0.02);
            field_70170_p.func_184133_a(null, func_233580_cy_(),
                SoundEvents.field_187552_ah, SoundCategory.HOSTILE, 0.3F, 0.5F);
        }
        // Removal comes last, so the target lookup and effects above still see a live entity.
        this.func_70106_y();
    }

    // ── AI tick ──

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Everything after the superclass tick runs only when field_72995_K is false.
        if (field_70170_p.field_72995_K) return;

        // Mode dispatch: each special mode runs its own handler and returns, skipping the ambient
        // timers, the abandonment check and the watchdog below.
        if (commandEncounter) {
            tickCommandEncounter();
            return;
        }

        if (caveStalkerActive) {
            tickTargetTurnTracking();
            return;
        }

        if (horrorScript == HorrorScript.PILGRIM) {
            tickTargetTurnTracking();
            return;
        }

        if (horrorScript == HorrorScript.WINDOW_NECK_LUNGE) {
            tickWindowNeckLunge();
            return;
        }

        if (horrorScript != HorrorScript.NONE) {
            tickHorrorScript();
            return;
        }

        if (phaseCacheTimer > 0) phaseCacheTimer--;
        // The pre-decrement means a timer of 1 reverts on this tick. A timer already at 0 never
        // reverts, because the first condition fails.
        if (stateTimer > 0 && --stateTimer == 0
                && getState() != WatcherState.CHASE) {
            setState(WatcherState.IDLE);
        }

        tickTargetTurnTracking();
        tickPresenceAndConfrontation();
        tickHuntPressure();

        // Checked every 40 ticks, so 600 abandoned ticks means 15 checks in a row with no eligible
        // player within 80 blocks. One eligible player resets the count.
        if (field_70173_aa % 40 == 0) {
            PlayerEntity near = field_70170_p.func_217362_a(this, 80);
            if (near == null || isCreativeOrSpectator(near)) {
                abandonedTicks += 40;
                if (abandonedTicks >= 600) {
                    vanish();
                }
            } else {
                abandonedTicks = 0;
            }
        }

        if (field_70173_aa % 20 == 0) {
            tickWatchdog();
        }
    }

    /**
     * Restarts presence counting and sets the limit to at least 40 ticks; e.g. 25 becomes 40,
     * while 220 stays 220.
     */
    public void setBriefAppearance(int maxTicks) {
        this.maxPresenceTicks = Math.max(40, maxTicks);
        this.presenceTicks = 0;
    }

    /**
     * Each tick navigation is cleared and motion zeroed, so the watcher stays in place. It
     * vanishes when no target is found or when presenceTicks reaches the limit.
     */
    private void tickCommandEncounter() {
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        PlayerEntity target = getTargetPlayer();
        if (target == null) {
            vanish();
            return;
        }
        faceTowardPlayer(target);
        presenceTicks++;
        if (presenceTicks >= maxPresenceTicks) {
            vanish();
        }
    }

    /** Window scare: holds still and keeps facing the target. */
    private void tickWindowNeckLunge() {
        this.func_70661_as().func_75499_g();
        this.func_213293_j(0, 0, 0);
        PlayerEntity target = getTargetPlayer();
        if (target != null) {
            faceTowardPlayer(target);
        }
    }

    private void tickHorrorScript() {
        if (horrorScript == HorrorScript.WINDOW_NECK_LUNGE) {
            tickWindowNeckLunge();
            return;
        }
        // Every script routed here faces its target each tick. Only tunnel watch also checks
        // distance.
        PlayerEntity target = getTargetPlayer();
        if (target != null) {
            faceTowardPlayer(target);
        }
        if (horrorScript == HorrorScript.TUNNEL_WATCH && target != null) {
            // The square root of func_70068_e is compared with 11, so a player 10.9 blocks away
            // ends the tunnel watch at once.
            double dist = Math.sqrt(func_70068_e(target));
            if (dist <= 11.0) {
                vanish();
                return;
            }
        }
        presenceTicks++;
        if (presenceTicks >= maxPresenceTicks) {
            vanish();
        }
    }

    @Override
    public boolean func_70067_L() {
        // The fake sight, turn scare and window scripts answer false here. The override below also
        // excludes pilgrim, while still deferring for tunnel watch.
        if (horrorScript == HorrorScript.FAKE_SIGHT
                || horrorScript == HorrorScript.TURN_SCARE
                || horrorScript == HorrorScript.WINDOW_NECK_LUNGE) {
            return false;
        }
        return super.func_70067_L();
    }

    @Override
    public boolean func_70104_M() {
        if (horrorScript != HorrorScript.NONE && horrorScript != HorrorScript.TUNNEL_WATCH) {
            return false;
        }
        return super.func_70104_M();
    }

    @Override
    public boolean func_241845_aY() {
        if (horrorScript == HorrorScript.FAKE_SIGHT
                || horrorScript == HorrorScript.TURN_SCARE
                || horrorScript == HorrorScript.WINDOW_NECK_LUNGE) {
            return false;
        }
        return super.func_241845_aY();
    }

    private void tickPresenceAndConfrontation() {
        // Ambient mode only. The BREAK state also pauses presence counting and confrontation.
        if (caveStalkerActive || horrorScript != HorrorScript.NONE) return;
        WatcherState state = getState();
        if (state == WatcherState.BREAK) return;

        PlayerEntity target = getTargetPlayer();
        // Staring cancels any hunt window and turns an active chase into WATCH. The local state
        // still holds CHASE, so this tick does not count presence and returns at the chase check.
        if (target != null && WatcherSightUtil.isStaring(target, this)) {
            cancelHuntWindow();
            if (state == WatcherState.CHASE) {
                this.func_70661_as().func_75499_g();
                setState(WatcherState.WATCH);
            }
        }

        // Presence is not counted while chasing, so a chase never hits the presence timeout.
        if (state != WatcherState.CHASE) {
            presenceTicks++;
            if (presenceTicks >= maxPresenceTicks) {
                vanish();
                return;
            }
        }

        if (target == null || state == WatcherState.CHASE) return;

        // A direct stare never builds confrontation, so the retreat responds only to being seen
        // without a stare.
        if (WatcherSightUtil.isStaring(target, this)) {
            return;
        }

        if (RayTraceUtil.playerCanSee(target, this, 30.0)) {
            confrontationTicks++;
            if (confrontationTicks >= WatcherBehaviorSettings.CONFRONTATION_RETREAT_TICKS) {
                confrontationTicks = 0;
                retreatFromConfrontation(target, "view-retreat");
            }
        } else {
            // Decays twice as fast as it grows: 10 seen ticks followed by 3 unseen ticks leaves 10
            // − 6 = 4.
            confrontationTicks = Math.max(0, confrontationTicks - 2);
        }
    }

    /** Either repositions around the target or vanishes. */
    public boolean retreatFromConfrontation(@Nullable PlayerEntity target, String reason) {
        // Returns false without acting when field_72995_K is set or when func_70089_S fails. Every
        // other path returns true, whether the watcher moved or vanished.
        if (field_70170_p.field_72995_K || !func_70089_S()) return false;
        cancelHuntWindow();
        this.func_70661_as().func_75499_g();
        recordAction(reason);

        if (target != null && field_70170_p instanceof ServerWorld) {
            ServerWorld world = (ServerWorld) field_70170_p;
            if (field_70146_Z.nextFloat() < WatcherBehaviorSettings.RETREAT_REPOSITION_CHANCE) {
                // Tries an orbit point around the target first, then an observation spot. With
                // neither, it falls through to vanishing.
                BlockPos pos = WatcherPlacementUtil.orbitGroundFrom(
                    world, target, field_70146_Z, func_226277_ct_(), func_226281_cx_());
                if (pos == null) {
                    pos = WatcherPlacementUtil.findObservationGround(world, target, field_70146_Z);
                }
                if (pos != null) {
                    Vector3d eye = WatcherPlacementUtil.eyeAt(pos);
                    // The move is done when the new eye point is outside the target's 24-wide view
                    // cone. Inside the cone it still happens on a 30% roll, so some repositions
                    // land where the player is looking.
                    if (!RayTraceUtil.isInViewCone(target, eye, 24.0) || field_70146_Z.nextFloat() < 0.30F) {
                        world.func_195598_a(ParticleTypes.field_197594_E,
                            func_226277_ct_(), func_226278_cu_() + 1, func_226281_cx_(), 14, 0.3, 0.6, 0.3, 0.02);
                        SoundUtil.playAt(world, func_233580_cy_(), ModSounds.WHISPER,
                            "whisper", SoundCategory.HOSTILE, 0.45F, 0.58F);
                        // The watcher is placed at the block centre. The facing yaw uses the
                        // block's corner coordinates, in the same atan2 minus 90 form as
                        // faceTowardPlayer.
                        func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5,
                            (float) Math.toDegrees(Math.atan2(
                                target.func_226281_cx_() - pos.func_177952_p(),
                                target.func_226277_ct_() - pos.func_177958_n())) - 90.0F,
                            0.0F);
                        setState(WatcherState.WATCH);
                        // The sight record is cleared after the move, so staring state from the
                        // old spot does not carry over.
                        WatcherSightUtil.clearWatcher(this.func_110124_au());
                        return true;
                    }
                }
            }
        }

        // Fallback when there is no target, no server world, a failed reposition roll or no usable
        // spot: state DISAPPEAR, effects, then vanish.
        setState(WatcherState.DISAPPEAR);
        if (field_70170_p instanceof ServerWorld) {
            ServerWorld world = (ServerWorld) field_70170_p;
            world.func_195598_a(ParticleTypes.field_197594_E,
                func_226277_ct_(), func_226278_cu_() + 1, func_226281_cx_(), 18, 0.3, 0.7, 0.3, 0.02);
            SoundUtil.playAt(world, func_233580_cy_(), ModSounds.WHISPER,
                "whisper", SoundCategory.HOSTILE, 0.5F, 0.55F);
        }
        WatcherSightUtil.clearWatcher(this.func_110124_au());
        vanish();
        return true;
    }

    private void tickTargetTurnTracking() {
        PlayerEntity target = getTargetPlayer();
        if (target == null) {
            lastTargetYaw = Float.NaN;
            recentTurnTicks = 0;
            return;
        }
        float yaw = target.field_70177_z;
        if (!Float.isNaN(lastTargetYaw)) {
            // The wrapped yaw change from the last tick is compared with 42 degrees; e.g. 10 to 60
            // gives 50, which sets the window to 22 ticks. Smaller changes let it run down by one
            // per tick.
            float delta = Math.abs(MathHelper.func_76142_g(yaw - lastTargetYaw));
            if (delta >= 42.0F) {
                recentTurnTicks = 22;
            } else if (recentTurnTicks > 0) {
                recentTurnTicks--;
            }
        }
        lastTargetYaw = yaw;
    }

    public boolean playerRecentlyTurned() {
        return recentTurnTicks > 0;
    }

    private void tickHuntPressure() {
        // Hunt pressure applies only in phases where atLeast(5) holds. In other phases an open
        // window is dropped without ending the burst, so the cooldown is not reset.
        if (!getPhase().atLeast(5)) {
            huntWindowTicks = 0;
            return;
        }
        // Order matters: an open window counts down first, then the cooldown, and only when both
        // are zero can a new window be rolled.
        if (huntWindowTicks > 0) {
            huntWindowTicks--;
            if (huntWindowTicks == 0) {
                endHuntBurst();
            }
            return;
        }
        if (huntCooldownTicks > 0) {
            huntCooldownTicks--;
            return;
        }
        PlayerEntity target = getTargetPlayer();
        if (target == null || isCreativeOrSpectator(target)) return;
        // Rolled on ticks that are multiples of 80, with a 1-in-HUNT_OPEN_ROLL chance, and only
        // for a target between 14 and 48 blocks away.
        if (field_70173_aa % 80 == 0 && field_70146_Z.nextInt(WatcherBehaviorSettings.HUNT_OPEN_ROLL) == 0) {
            double dist = Math.sqrt(func_70068_e(target));
            if (dist > 48.0 || dist < 14.0) return;
            openHuntWindow(WatcherBehaviorSettings.HUNT_WINDOW_MIN + field_70146_Z.nextInt(WatcherBehaviorSettings.HUNT_WINDOW_VAR));
        }
    }

    public boolean isHuntWindowActive() {
        return huntWindowTicks > 0;
    }

    /**
     * Windows last at least 20 ticks. Opening one clears any remaining cooldown, so callers can
     * force a hunt at any time.
     */
    public void openHuntWindow(int ticks) {
        huntWindowTicks = Math.max(20, ticks);
        huntCooldownTicks = 0;
        recordAction("hunt-window-open");
    }

    public void cancelHuntWindow() {
        // The cooldown is started only when a window was actually open; cancelling with no window
        // open changes nothing.
        if (huntWindowTicks > 0) {
            huntWindowTicks = 0;
            endHuntBurst();
        }
    }

    private void endHuntBurst() {
        huntCooldownTicks = WatcherBehaviorSettings.HUNT_COOLDOWN_MIN + field_70146_Z.nextInt(WatcherBehaviorSettings.HUNT_COOLDOWN_VAR);
        if (getState() == WatcherState.CHASE) {
            this.func_70661_as().func_75499_g();
            setState(WatcherState.WATCH);
        }
        recordAction("hunt-window-end");
    }

    /**
     * Sampled every 20 ticks. Movement counts as progress when func_72436_e against the previous
     * sample exceeds 0.25, and the sample is replaced each time.
     */
    private void tickWatchdog() {
        Vector3d now = this.func_213303_ch();
        boolean navigating = !this.func_70661_as().func_75500_f();
        boolean progressed = now.func_72436_e(lastPosition) > 0.25;
        lastPosition = now;

        // Stuck time grows by 20 per sample while navigating without progress. From 60 (three
        // samples) a debug line is logged every sample, and from 100 (five samples) navigation is
        // also cleared every sample until progress resumes or navigation stops.
        if (!progressed && navigating) {
            stuckTicks += 20;
            if (stuckTicks >= 60) {
                PlayerEntity debugTarget = getTargetPlayer();
                String stuckMsg = "stuck watcher=" + func_110124_au()
                    + " stuckTicks=" + stuckTicks
                    + " lastAction=" + lastActionType
                    + " goal=" + activeGoalHint;
                if (debugTarget != null) {
                    WhispersDebug.ai(debugTarget.func_110124_au(), stuckMsg);
                } else {
                    WhispersDebug.ai(stuckMsg);
                }
            }
            if (stuckTicks >= 100) {
                this.func_70661_as().func_75499_g();
            }
        } else {
            if (progressed) lastProgressTick = field_70170_p.func_82737_E();
            stuckTicks = 0;
        }
    }

    public void recordAction(String actionType) {
        this.lastActionType = actionType;
        this.lastActionTick = field_70170_p.func_82737_E();
    }

    public void setActiveGoalHint(String hint) {
        this.activeGoalHint = hint == null ? "none" : hint;
    }

    public String getLastActionType() {
        return lastActionType;
    }

    public int getIdleTicks() {
        // With no recorded action, the entity's own tick count field_70173_aa is returned instead
        // of world time.
        if (lastActionTick == 0L) return field_70173_aa;
        return (int) (field_70170_p.func_82737_E() - lastActionTick);
    }

    public int getStuckTicks() {
        return stuckTicks;
    }

    public int getTicksSinceProgress() {
        // Integer.MAX_VALUE marks "never progressed". The difference below is cast from long to
        // int.
        if (lastProgressTick == 0L) return Integer.MAX_VALUE;
        return (int) (field_70170_p.func_82737_E() - lastProgressTick);
    }

    public String dumpAi() {
        long now = field_70170_p.func_82737_E();
        // One-line debug summary. "Never" cases print -1 or the word never, and navDone and
        // inProgress always print opposite values.
        return String.format(
            "state=%s | phase=%s | goal=%s | lastAction=%s (%d ticks ago) | idle=%d | stuck=%d | "
                + "huntWindow=%d | huntCooldown=%d | lastProgress=%s | navDone=%s | inProgress=%s | pos=%d,%d,%d",
            getState(),
            getPhase(),
            activeGoalHint,
            lastActionType,
            lastActionTick == 0L ? -1L : now - lastActionTick,
            getIdleTicks(),
            stuckTicks,
            huntWindowTicks,
            huntCooldownTicks,
            lastProgressTick == 0L ? "never" : (now - lastProgressTick) + " ticks ago",
            this.func_70661_as().func_75500_f(),
            !this.func_70661_as().func_75500_f(),
            func_233580_cy_().func_177958_n(),
            func_233580_cy_().func_177956_o(),
            func_233580_cy_().func_177952_p());
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // Attacks only add a small amount of fear to server players; the false return reports that
        // no hit landed.
        if (target instanceof ServerPlayerEntity) {
            FearManager.addTiny((ServerPlayerEntity) target, "watcher_attack");
        }
        return false;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p.field_72995_K) return false;
        // Checked in this order: the vulnerable final watcher takes any damage except the
        // field_76380_i source. Pilgrim and window scripts absorb everything, the field_76380_i
        // source always gets through otherwise, and any other hit triggers reactToAttack unless
        // the final script is running. All absorbed hits return false.
        if (horrorScript == HorrorScript.FINAL_WATCHER
            && finalVulnerable
            && source != DamageSource.field_76380_i) {
            return super.func_70097_a(source, amount);
        }
        if (isPilgrimEncounter() || isWindowNeckLungeEncounter()) {
            return false;
        }
        if (source == DamageSource.field_76380_i) {
            WatcherSightUtil.clearWatcher(this.func_110124_au());
            return super.func_70097_a(source, amount);
        }
        if (horrorScript != HorrorScript.FINAL_WATCHER) {
            reactToAttack(source.func_76346_g() instanceof PlayerEntity ? (PlayerEntity) source.func_76346_g() : null);
        }
        return false;
    }

    @Override
    public ActionResultType func_230254_b_(PlayerEntity player, Hand hand) {
        // During pilgrim and window scripts the interaction is passed on without reaching the
        // superclass.
        if (isPilgrimEncounter() || isWindowNeckLungeEncounter()) {
            return ActionResultType.PASS;
        }
        return super.func_230254_b_(player, hand);
    }

    private void reactToAttack(@Nullable PlayerEntity attacker) {
        if (!(field_70170_p instanceof ServerWorld)) return;
        ServerWorld world = (ServerWorld) field_70170_p;
        world.func_195598_a(ParticleTypes.field_197594_E,
            func_226277_ct_(), func_226278_cu_() + 1, func_226281_cx_(), 18, 0.3, 0.7, 0.3, 0.02);

        // A 25% chance to relocate, only for a player attacker during an open hunt window in
        // phases where atLeast(5) holds. Otherwise the hunt is cancelled and the watcher vanishes.
        if (attacker != null && getPhase().atLeast(5) && isHuntWindowActive()
                && field_70146_Z.nextFloat() < 0.25F) {
            // Up to four random points 14 to 24 blocks from the attacker. The casts truncate
            // toward zero, so x of −3.7 becomes −3. The first point whose eye (1.6 above the
            // heightmap surface) lies outside the attacker's 55-wide view cone is used.
            for (int attempt = 0; attempt < 4; attempt++) {
                double angle = field_70146_Z.nextDouble() * Math.PI * 2;
                double dist = 14 + field_70146_Z.nextDouble() * 10;
                int x = (int) (attacker.func_226277_ct_() + Math.cos(angle) * dist);
                int z = (int) (attacker.func_226281_cx_() + Math.sin(angle) * dist);
                int y = world.func_201676_a(
                    Heightmap.Type.MOTION_BLOCKING_NO_LEAVES, x, z);
                Vector3d eye = new Vector3d(x + 0.5, y + 1.6, z + 0.5);
                if (!RayTraceUtil.isInViewCone(attacker, eye, 55.0)) {
                    func_70012_b(x + 0.5, y, z + 0.5, this.field_70177_z, 0F);
                    setState(WatcherState.APPEAR);
                    recordAction("attack-reposition");
                    return;
                }
            }
        }

        cancelHuntWindow();
        vanish();
    }

    @Override
    public void func_70106_y() {
        // Every removal on the side where field_72995_K is false also clears the sight record,
        // including removals that do not go through vanish.
        if (!field_70170_p.field_72995_K) {
            WatcherSightUtil.clearWatcher(this.func_110124_au());
        }
        super.func_70106_y();
    }

    /**
     * Fixed answers: three predicates return false, three sound hooks return null, and
     * func_70599_aP returns 0.
     */
    @Override protected boolean func_225511_J_() { return false; }
    @Override public boolean func_184652_a(PlayerEntity player) { return false; }
    @Override public boolean func_213397_c(double distanceToClosestPlayer) { return false; }
    @Nullable @Override protected SoundEvent func_184639_G() { return null; }
    @Nullable @Override protected SoundEvent func_184601_bQ(DamageSource source) { return null; }
    @Nullable @Override protected SoundEvent func_184615_bR() { return null; }
    @Override protected float func_70599_aP() { return 0F; }

    @Override
    public void func_213281_b(CompoundNBT tag) {
        super.func_213281_b(tag);
        // The state is saved as its raw ordinal and the script by enum name. savedMaxUpStep,
        // savedNoPhysics, the hunt counters and finalVulnerable are not saved.
        tag.func_74768_a("State", field_70180_af.func_187225_a(DATA_STATE));
        tag.func_74768_a("StateTimer", stateTimer);
        tag.func_74778_a("HorrorScript", horrorScript.name());
        tag.func_74757_a("CaveStalker", caveStalkerActive);
        tag.func_74757_a("CommandEnc", commandEncounter);
        tag.func_74768_a("MaxPresence", maxPresenceTicks);
        tag.func_74768_a("Presence", presenceTicks);
        if (targetUuid != null) tag.func_186854_a("Target", targetUuid);
    }

    @Override
    public void func_70037_a(CompoundNBT tag) {
        super.func_70037_a(tag);
        // The raw ordinal is restored without a range check; getState relies on WatcherState.byId
        // to interpret it.
        field_70180_af.func_187227_b(DATA_STATE, tag.func_74762_e("State"));
        stateTimer = tag.func_74762_e("StateTimer");
        if (tag.func_186855_b("Target")) targetUuid = tag.func_186857_a("Target");
        if (tag.func_74764_b("HorrorScript")) {
            // An unrecognised script name loads as NONE. A missing key leaves the field at its
            // current value.
            try {
                horrorScript = HorrorScript.valueOf(tag.func_74779_i("HorrorScript"));
            } catch (IllegalArgumentException ignored) {
                horrorScript = HorrorScript.NONE;
            }
        }
        // Boolean flags read false when absent, so data saved without them loads as ambient mode.
        caveStalkerActive = tag.func_74767_n("CaveStalker");
        commandEncounter = tag.func_74767_n("CommandEnc");
        if (tag.func_74764_b("MaxPresence")) {
            maxPresenceTicks = tag.func_74762_e("MaxPresence");
        }
        if (tag.func_74764_b("Presence")) {
            presenceTicks = tag.func_74762_e("Presence");
        }
        // Encounters that cannot resume after a reload are cleared on the next tick.
        if (!field_70170_p.field_72995_K && (caveStalkerActive || horrorScript == HorrorScript.PILGRIM)) {
            this.func_94061_f(true);
            WhispersScheduler.schedule(1, () -> {
                if (func_70089_S()) vanish();
            });
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        // A single controller named "controller", with a 3-tick transition length, driven by
        // animationPredicate.
        data.addAnimationController(new AnimationController<>(
                this, "controller", 3, this::animationPredicate));
    }

    /**
     * The last state an animation was set for. It starts as IDLE, so a watcher that begins in IDLE
     * gets no animation set until its state first changes.
     */
    private WatcherState lastAnimState = WatcherState.IDLE;

    private static final boolean USE_STATIC_BIND_POSE = false;

    /**
     * Sets a new animation only when the synced state differs from lastAnimState, using the
     * state's own animation name and loop flag. Repeated calls with the same state leave the
     * running animation alone.
     */
    private <E extends IAnimatable> PlayState animationPredicate(AnimationEvent<E> event) {
        WatcherState state = getState();
        if (state == WatcherState.PILGRIM_STICK_WALK || state == WatcherState.WINDOW_NECK_LUNGE) {
            if (state != lastAnimState) {
                lastAnimState = state;
                event.getController().setAnimation(
                    new AnimationBuilder().addAnimation(state.animation, state.loop));
            }
            return PlayState.CONTINUE;
        }
        if (state != lastAnimState) {
            lastAnimState = state;
            event.getController().setAnimation(
                new AnimationBuilder().addAnimation(state.animation, state.loop));
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimationFactory getFactory() { return factory; }

    /**
     * True when either func_184812_l_ or func_175149_v holds. Such players are skipped as targets,
     * except as a stored target during a command encounter.
     */
    public static boolean isCreativeOrSpectator(PlayerEntity player) {
        return player.func_184812_l_() || player.func_175149_v();
    }

    public MobEntity asMob() { return this; }
}
