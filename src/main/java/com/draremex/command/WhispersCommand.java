/*
 * Builds the op-gated /whispers command tree and implements each branch as a static handler over
 * the mod's fear, night, event, co-op, endgame, home, sound and debug subsystems. register wires
 * literals and typed arguments to handlers. Those handlers take the world, and usually a player,
 * from the command context, call the relevant manager, and report through feedback or fail, which
 * both prefix "[WHISPERS]". Optional-target commands route their no-target form through the
 * matching ...Player method, so both forms share one code path. Debug toggles write per-player
 * categories in WhispersDebug and then push a sync packet so the client mirrors them.
 */
package com.draremex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.draremex.audio.JumpscareSoundDiagnostics;
import com.draremex.audio.JumpscareSounds;
import com.draremex.audio.PilgrimStickSound;
import com.draremex.audio.StickTapSoundDiagnostics;
import com.draremex.config.WhispersConfig;
import com.draremex.coop.CoopEventGuard;
import com.draremex.coop.CoopHorrorDirector;
import com.draremex.coop.CoopManager;
import com.draremex.debug.WhispersDebug;
import com.draremex.endgame.EndgameManager;
import com.draremex.entity.WatcherEntity;
import com.draremex.events.BlinkManager;
import com.draremex.events.CaveParanoiaManager;
import com.draremex.events.CaveStalkerManager;
import com.draremex.events.DaytimeScareManager;
import com.draremex.events.FakeSightingsManager;
import com.draremex.events.FalseChunkFallManager;
import com.draremex.events.HomeInvasionManager;
import com.draremex.events.HorrorDirector;
import com.draremex.events.HorrorPulseManager;
import com.draremex.events.PilgrimManager;
import com.draremex.events.RareEventManager;
import com.draremex.events.TunnelWatcherManager;
import com.draremex.events.TurnAroundScareManager;
import com.draremex.events.UncertaintyHorrorManager;
import com.draremex.events.WindowNeckLungeManager;
import com.draremex.fear.FearCapability;
import com.draremex.fear.FearManager;
import com.draremex.fear.FearVisualTier;
import com.draremex.fear.IFearData;
import com.draremex.home.HomeDetector;
import com.draremex.home.HomeSavedData;
import com.draremex.lights.LightEventManager;
import com.draremex.network.DebugSyncPacket;
import com.draremex.network.FearHudDebugPacket;
import com.draremex.network.FearSyncPacket;
import com.draremex.network.WhispersNetwork;
import com.draremex.nightsystem.NightCycleManager;
import com.draremex.nightsystem.NightEscalation;
import com.draremex.nightsystem.NightManager;
import com.draremex.nightsystem.NightProgression;
import com.draremex.nightsystem.NightSavedData;
import com.draremex.nightsystem.NightTitleNotifier;
import com.draremex.registry.ModEntities;
import com.draremex.story.HeraldManager;
import com.draremex.story.StarterGuideGiver;
import com.draremex.time.TimePacingManager;
import com.draremex.time.WorldTimePhase;
import com.draremex.util.WatcherPlacementUtil;
import com.draremex.util.WhispersScheduler;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.server.ServerWorld;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * {@code /whispers} commands for op level 2 — fear, night, forceevent, debug.
 */
public final class WhispersCommand {

    /**
     * Log4j logger named "WHISPERS". It is used here only to record a forced final night; other
     * diagnostics go through WhispersDebug helpers.
     */
    private static final Logger LOG = LogManager.getLogger("WHISPERS");

    /**
     * Operator level checked once on the root node, so every subcommand below inherits the same
     * gate.
     */
    private static final int PERMISSION = 2;

    /**
     * Builds suggestions by splitting the display string from RareEventManager.knownEventIds on ",
     * ". It therefore relies on that exact comma-space join, and each piece is trimmed before it
     * is offered.
     */
    private static final SuggestionProvider<CommandSource> EVENT_IDS = (ctx, builder) -> {
        for (String id : RareEventManager.knownEventIds().split(", ")) {
            builder.suggest(id.trim());
        }
        return builder.buildFuture();
    };

    /**
     * Static-only holder; never instantiated.
     */
    private WhispersCommand() {
    }

    private static final SuggestionProvider<CommandSource> DEBUG_CATEGORIES = (ctx, builder) -> {
        builder.suggest("stare");
        builder.suggest("events");
        builder.suggest("ai");
        builder.suggest("fog");
        builder.suggest("ambient");
        builder.suggest("hud");
        return builder.buildFuture();
    };

    /**
     * Registers the whole tree in one call. Argument bounds declared here, such as 0..100 for fear
     * and 1..31 for night, are enforced by the parser before any handler runs, so handlers do not
     * re-check them.
     */
    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        // The requires predicate sits on the root node, so a source below PERMISSION cannot see or
        // run any /whispers branch.
        LiteralArgumentBuilder<CommandSource> root = Commands.func_197057_a("whispers")
                .requires(source -> source.func_197034_c(PERMISSION));

        root.then(Commands.func_197057_a("help")
                .executes(WhispersCommand::help));

        root.then(Commands.func_197057_a("spawn")
                .then(Commands.func_197057_a("watcher")
                        .executes(WhispersCommand::spawnWatcher)));

        // Fear subtree. "status" without a target uses the source entity, so console callers must
        // name a player, while "status <target>" works from anywhere.
        LiteralArgumentBuilder<CommandSource> fear = Commands.func_197057_a("fear");
        fear.then(Commands.func_197057_a("status")
                .executes(WhispersCommand::fearStatus)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> fearStatusPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        // "set" has two shapes: "set <value>" for the source player and "set player <target>
        // <value>". The literal "player" keeps the second form from clashing with the integer
        // argument.
        fear.then(Commands.func_197057_a("set")
                .then(Commands.func_197056_a("value", IntegerArgumentType.integer(0, 100))
                        .executes(ctx -> setFear(ctx, IntegerArgumentType.getInteger(ctx, "value"))))
                .then(Commands.func_197057_a("player")
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .then(Commands.func_197056_a("value", IntegerArgumentType.integer(0, 100))
                                        .executes(ctx -> setFearPlayer(ctx,
                                                EntityArgument.func_197089_d(ctx, "target"),
                                                IntegerArgumentType.getInteger(ctx, "value")))))));
        // The amount may be negative, so the same node both raises and lowers fear within
        // -100..100.
        fear.then(Commands.func_197057_a("add")
                .then(Commands.func_197056_a("amount", IntegerArgumentType.integer(-100, 100))
                        .executes(ctx -> fearAdd(ctx, IntegerArgumentType.getInteger(ctx, "amount")))));
        fear.then(Commands.func_197057_a("reset")
                .executes(WhispersCommand::resetFear)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> resetFearPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        fear.then(Commands.func_197057_a("resetall")
                .executes(WhispersCommand::resetFearAll));
        // "visual off" is passed as -1. setFearVisual treats any negative value as "clear the
        // override" rather than as a fear level.
        fear.then(Commands.func_197057_a("visual")
                .then(Commands.func_197056_a("value", IntegerArgumentType.integer(0, 100))
                        .executes(ctx -> setFearVisual(ctx, IntegerArgumentType.getInteger(ctx, "value"))))
                .then(Commands.func_197057_a("off")
                        .executes(ctx -> setFearVisual(ctx, -1))));
        root.then(fear);

        // The event id is a single word and is not validated by the parser. Unknown ids reach
        // forceEvent, which reports them together with the known list. Without a target, null is
        // passed and CoopManager chooses the player.
        root.then(Commands.func_197057_a("forceevent")
                .then(Commands.func_197056_a("event_id", StringArgumentType.word())
                        .suggests(EVENT_IDS)
                        .executes(ctx -> forceEvent(ctx, StringArgumentType.getString(ctx, "event_id"), null))
                        .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                                .executes(ctx -> forceEvent(ctx, StringArgumentType.getString(ctx, "event_id"),
                                        EntityArgument.func_197089_d(ctx, "target"))))));

        LiteralArgumentBuilder<CommandSource> night = Commands.func_197057_a("night");
        night.then(Commands.func_197057_a("get")
                .executes(WhispersCommand::nightGet));
        // Requests are limited to 1..31 here, but nightSet reports the value NightProgression
        // actually applied, which it may adjust.
        night.then(Commands.func_197057_a("set")
                .then(Commands.func_197056_a("night", IntegerArgumentType.integer(1, 31))
                        .executes(ctx -> nightSet(ctx, IntegerArgumentType.getInteger(ctx, "night")))));
        night.then(Commands.func_197057_a("next")
                .executes(WhispersCommand::nightNext));
        night.then(Commands.func_197057_a("reset")
                .executes(WhispersCommand::nightReset));
        night.then(Commands.func_197057_a("show")
                .executes(WhispersCommand::nightShow));
        night.then(Commands.func_197057_a("unlocks")
                .executes(WhispersCommand::nightUnlocks));
        night.then(Commands.func_197057_a("final")
                .executes(WhispersCommand::forceFinalNight));
        root.then(night);

        root.then(Commands.func_197057_a("home")
                .then(Commands.func_197057_a("set")
                        .executes(WhispersCommand::homeSet))
                .then(Commands.func_197057_a("clear")
                        .executes(WhispersCommand::homeClear)));

        root.then(Commands.func_197057_a("guide")
                .executes(WhispersCommand::giveGuide)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> giveGuidePlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));

        root.then(Commands.func_197057_a("director")
                .then(Commands.func_197057_a("status")
                        .executes(WhispersCommand::directorStatus))
                .then(Commands.func_197057_a("reset")
                        .executes(WhispersCommand::directorReset)));

        root.then(Commands.func_197057_a("coop")
                .then(Commands.func_197057_a("status")
                        .executes(WhispersCommand::coopStatus))
                .then(Commands.func_197057_a("reset")
                        .executes(WhispersCommand::coopReset)));

        LiteralArgumentBuilder<CommandSource> endgame = Commands.func_197057_a("endgame");
        endgame.then(Commands.func_197057_a("status")
                .executes(WhispersCommand::endgameStatus)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> endgameStatusPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        endgame.then(Commands.func_197057_a("giveartifact")
                .executes(WhispersCommand::endgameGiveArtifact)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> endgameGiveArtifactPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        endgame.then(Commands.func_197057_a("setaltar")
                .executes(WhispersCommand::endgameSetAltar));
        endgame.then(Commands.func_197057_a("start")
                .executes(WhispersCommand::endgameStart)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> endgameStartPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        endgame.then(Commands.func_197057_a("reset")
                .executes(WhispersCommand::endgameReset)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> endgameResetPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        endgame.then(Commands.func_197057_a("herald")
                .executes(WhispersCommand::endgameHerald)
                .then(Commands.func_197056_a("target", EntityArgument.func_197096_c())
                        .executes(ctx -> endgameHeraldPlayer(ctx, EntityArgument.func_197089_d(ctx, "target")))));
        root.then(endgame);

        // "debug on|off" flips the global flag, and the five category nodes come from
        // debugCategoryLiteral. "hud" is built separately because it only toggles a client overlay
        // by packet and keeps no WhispersDebug state.
        root.then(Commands.func_197057_a("debug")
                .then(Commands.func_197057_a("on")
                        .executes(ctx -> debugGlobal(ctx, true)))
                .then(Commands.func_197057_a("off")
                        .executes(ctx -> debugGlobal(ctx, false)))
                .then(debugCategoryLiteral("stare", "Stare"))
                .then(debugCategoryLiteral("events", "Event"))
                .then(debugCategoryLiteral("ai", "AI"))
                .then(debugCategoryLiteral("fog", "Fog"))
                .then(debugCategoryLiteral("ambient", "Ambient"))
                .then(Commands.func_197057_a("hud")
                        .then(Commands.func_197057_a("on")
                                .executes(ctx -> debugFearHud(ctx, true)))
                        .then(Commands.func_197057_a("off")
                                .executes(ctx -> debugFearHud(ctx, false)))));

        root.then(Commands.func_197057_a("dumpai")
                .executes(WhispersCommand::dumpAi));

        LiteralArgumentBuilder<CommandSource> soundtest = Commands.func_197057_a("soundtest");
        soundtest.then(Commands.func_197057_a("stick_tap")
                .executes(WhispersCommand::soundtestStickTap));
        soundtest.then(Commands.func_197057_a("jumpscare")
                .executes(WhispersCommand::soundtestJumpscare));
        root.then(soundtest);

        root.then(Commands.func_197057_a("time")
                .then(Commands.func_197057_a("status")
                        .executes(WhispersCommand::timeStatus)));

        // Registering the fully built root publishes every branch at once. Nodes added to root
        // after this call would not be part of the registered tree.
        dispatcher.register(root);
    }

    /**
     * Builds "<literal> on|off" for one category. It maps the lowercase command word to the
     * capitalised key stored by WhispersDebug, e.g. "events" → "Event", and those are the same
     * keys syncClientDebug queries.
     */
    private static LiteralArgumentBuilder<CommandSource> debugCategoryLiteral(String literal, String category) {
        return Commands.func_197057_a(literal)
                .then(Commands.func_197057_a("on")
                        .executes(ctx -> debugToggle(ctx, category, true)))
                .then(Commands.func_197057_a("off")
                        .executes(ctx -> debugToggle(ctx, category, false)));
    }

    /**
     * Changes only the global switch. Per-player categories stay as they were and no sync packet
     * is sent, so client-side debug flags do not change here.
     */
    private static int debugGlobal(CommandContext<CommandSource> ctx, boolean on) {
        WhispersDebug.setGlobalEnabled(on);
        feedback(ctx, "WHISPERS global debug logging "
                + (on ? "ENABLED" : "DISABLED") + " (look for [WHISPERS] lines in latest.log).");
        return 1;
    }

    /**
     * Prints the per-player director lines for the source player first. The co-op world-wide
     * section is appended only while CoopHorrorDirector.isEnabled() returns true.
     */
    private static int directorStatus(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        feedback(ctx, "=== WHISPERS HorrorDirector ===");
        for (String line : HorrorDirector.statusLines(world, player)) {
            feedback(ctx, line);
        }
        if (CoopHorrorDirector.isEnabled()) {
            feedback(ctx, "=== Co-op global ===");
            for (String line : CoopHorrorDirector.statusLines(world)) {
                feedback(ctx, line);
            }
        }
        return 1;
    }

    /**
     * Reports world-level co-op state only, so it does not resolve a player from the source.
     */
    private static int coopStatus(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerWorld world = ctx.getSource().func_197023_e();
        feedback(ctx, "=== WHISPERS Co-op Status ===");
        for (String line : CoopManager.coopStatusLines(world)) {
            feedback(ctx, line);
        }
        return 1;
    }

    /**
     * Order matters here. Each player's co-op event guards are released first, tagged
     * "coop_reset", then CoopManager drops all global locks, and finally each player's director
     * cooldowns and rare-event memory are cleared. Only players listed by the source's world are
     * covered.
     */
    private static int coopReset(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        for (ServerPlayerEntity p : world.func_217369_A()) {
            CoopEventGuard.releasePlayerEvents(world, p, "coop_reset");
        }
        CoopManager.resetAll();
        for (ServerPlayerEntity p : world.func_217369_A()) {
            HorrorDirector.reset(p.func_110124_au());
            RareEventManager.forget(p.func_110124_au());
        }
        feedback(ctx, "Co-op global locks and per-player director cooldowns cleared.");
        return 1;
    }

    private static int giveGuide(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return giveGuidePlayer(ctx, ctx.getSource().func_197035_h());
    }

    /**
     * Hands the guide book to the given player. The no-argument form reaches here with the
     * source's own player.
     */
    private static int giveGuidePlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        StarterGuideGiver.giveBook(target);
        feedback(ctx, "The Seven Nights guide given to " + target.func_200200_C_().getString() + ".");
        return 1;
    }

    private static int endgameStatus(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return endgameStatusPlayer(ctx, ctx.getSource().func_197035_h());
    }

    /**
     * Status lines come from EndgameManager for the target, evaluated against the source's world
     * rather than the target's.
     */
    private static int endgameStatusPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        ServerWorld world = ctx.getSource().func_197023_e();
        feedback(ctx, "=== WHISPERS Endgame: " + target.func_200200_C_().getString() + " ===");
        for (String line : EndgameManager.statusLines(world, target)) {
            feedback(ctx, line);
        }
        return 1;
    }

    private static int endgameGiveArtifact(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return endgameGiveArtifactPlayer(ctx, ctx.getSource().func_197035_h());
    }

    /**
     * EndgameManager decides how the artifact is delivered. This handler only reports the
     * recipient's name.
     */
    private static int endgameGiveArtifactPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        EndgameManager.giveArtifact(ctx.getSource().func_197023_e(), target);
        feedback(ctx, "Watcher Artifact given to " + target.func_200200_C_().getString() + ".");
        return 1;
    }

    /**
     * Stores the source player's current block position as that player's altar, with no target
     * form.
     */
    private static int endgameSetAltar(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        EndgameManager.rememberAltar(ctx.getSource().func_197023_e(), player, player.func_233580_cy_());
        feedback(ctx, "Endgame altar set to your current position.");
        return 1;
    }

    private static int endgameStart(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return endgameStartPlayer(ctx, ctx.getSource().func_197035_h());
    }

    /**
     * forceStart reports success as a boolean. False becomes a failure message and result 0, so
     * command chains see the encounter did not begin.
     */
    private static int endgameStartPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        if (EndgameManager.forceStart(ctx.getSource().func_197023_e(), target)) {
            feedback(ctx, "Final Watcher encounter started for " + target.func_200200_C_().getString() + ".");
            return 1;
        }
        fail(ctx, "Could not start Final Watcher encounter.");
        return 0;
    }

    private static int endgameReset(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return endgameResetPlayer(ctx, ctx.getSource().func_197035_h());
    }

    /**
     * Endgame state is keyed by the target's UUID, so the reset clears the record even if the name
     * changes.
     */
    private static int endgameResetPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        EndgameManager.reset(ctx.getSource().func_197023_e(), target.func_110124_au());
        feedback(ctx, "Endgame state reset for " + target.func_200200_C_().getString() + ".");
        return 1;
    }

    private static int endgameHerald(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return endgameHeraldPlayer(ctx, ctx.getSource().func_197035_h());
    }

    /**
     * Delegates sanctum creation to HeraldManager for the target in the source's world.
     */
    private static int endgameHeraldPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        HeraldManager.ensureSanctum(ctx.getSource().func_197023_e(), target);
        feedback(ctx, "Herald sanctum opened for " + target.func_200200_C_().getString() + ".");
        return 1;
    }

    /**
     * Wipes every event manager's state for the source player only. The first four calls also
     * receive the world, while the remaining ones forget by UUID. The co-op director is told last,
     * with the world, so its global view drops this player too.
     */
    private static int directorReset(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        UUID id = player.func_110124_au();
        PilgrimManager.cleanup(world, id);
        CaveStalkerManager.cleanup(world, id);
        FalseChunkFallManager.cleanup(world, id);
        WindowNeckLungeManager.cleanup(world, id);
        HorrorDirector.reset(id);
        RareEventManager.forget(id);
        HorrorPulseManager.forget(id);
        DaytimeScareManager.forget(id);
        CaveParanoiaManager.forget(id);
        TunnelWatcherManager.forget(id);
        TurnAroundScareManager.forget(id);
        UncertaintyHorrorManager.forget(id);
        FakeSightingsManager.forget(id);
        BlinkManager.forget(id);
        HomeInvasionManager.forget(id);
        LightEventManager.forget(id);
        CoopHorrorDirector.forget(id, world);

        // Counts only the watchers actually vanished. For example, three watchers in range with
        // one failing func_70089_S give removed = 2.
        int removed = 0;
        // Search box is the player's bounding box grown by 160 blocks on each side, wider than
        // dumpai's 96-block box.
        for (WatcherEntity watcher : world.func_217357_a(WatcherEntity.class,
                player.func_174813_aQ().func_186662_g(160.0))) {
            if (watcher.func_70089_S()) {
                watcher.vanish();
                removed++;
            }
        }
        feedback(ctx, "Horror Director reset.");
        WhispersDebug.freq("director reset by command player=" + player.func_200200_C_().getString()
                + " removedWatchers=" + removed);
        return 1;
    }

    /**
     * Static help text, in the same mixed English and Ukrainian it is written in. Only the final
     * event-id line is computed at run time, from RareEventManager.
     */
    private static int help(CommandContext<CommandSource> ctx) {
        feedback(ctx, "=== WHISPERS (op level 2) ===");
        feedback(ctx, "");
        feedback(ctx, "ГРА — страх / ніч / події:");
        feedback(ctx, "  /whispers fear status [player]  — рівень страху, cap, ніч, decay");
        feedback(ctx, "  /whispers fear set <0-100>  — виставити свій страх");
        feedback(ctx, "  /whispers fear set player <name> <0-100>  — виставити страх гравця");
        feedback(ctx, "  /whispers fear add <-100..100>  — додати/зняти страх");
        feedback(ctx, "  /whispers fear reset [player] або fear resetall  — скинути страх");
        feedback(ctx, "  /whispers fear visual <0-100|off>  — тільки HUD/туман (без зміни реального страху)");
        feedback(ctx, "  /whispers night get|set|next|reset|show|unlocks|final");
        feedback(ctx, "  /whispers forceevent <id> [player]  — примусова подія");
        feedback(ctx, "  /whispers home set|clear  — база гравця для home-подій");
        feedback(ctx, "");
        feedback(ctx, "ДІАГНОСТИКА:");
        feedback(ctx, "  /whispers director status|reset  — HorrorDirector (locks, cooldowns)");
        feedback(ctx, "  /whispers coop status|reset  — co-op locks (якщо enableCoopMode=true)");
        feedback(ctx, "  /whispers endgame status|giveartifact|setaltar|start|reset  — тест фіналу");
        feedback(ctx, "  /whispers dumpai  — стан Watcher-ів поруч");
        feedback(ctx, "  /whispers time status  — pacing світу + фаза ночі");
        feedback(ctx, "  /whispers soundtest stick_tap|jumpscare  — перевірка звуків");
        feedback(ctx, "");
        feedback(ctx, "DEBUG (логи в latest.log, префікс [WHISPERS]):");
        feedback(ctx, "  /whispers debug on|off  — усі категорії одразу");
        feedback(ctx, "  /whispers debug <cat> on|off  — cat: stare|events|ai|fog|ambient|hud");
        feedback(ctx, "    stare=погляд Watcher, events=події, ai=шлях/цілі, fog=туман, ambient=атмосфера, hud=оверлей страху");
        feedback(ctx, "");
        feedback(ctx, "ТЕСТ:");
        feedback(ctx, "  /whispers spawn watcher  — Watcher на 3 блоки попереду, 60с");
        feedback(ctx, "");
        feedback(ctx, "Event ids: " + RareEventManager.knownEventIds());
        return 1;
    }

    /**
     * Spawns a command-driven Watcher encounter in front of the source player and schedules its
     * removal.
     */
    private static int spawnWatcher(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        // WatcherPlacementUtil returns null when nothing standable lies 3 blocks along the look
        // direction. That case fails with result 0 before any entity is created.
        BlockPos pos = WatcherPlacementUtil.positionAheadOfLook(world, player, 3.0);
        if (pos == null) {
            fail(ctx, "No standable position 3 blocks ahead.");
            return 0;
        }

        WatcherEntity watcher = ModEntities.WATCHER.get().func_200721_a(world);
        if (watcher == null) {
            fail(ctx, "Could not create Watcher.");
            return 0;
        }
        // Adding 0.5 to x and z centres the entity on the chosen block. For example, block (10,
        // 64, -3) gives (10.5, 64, -2.5). Yaw and pitch start at 0.
        watcher.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, 0.0F, 0.0F);
        // The encounter is bound to the player before the entity is added to the world, so it is
        // already set up when it enters the world.
        watcher.beginCommandEncounter(player);
        world.func_217376_c(watcher);

        // 60 × 20 = 1200 ticks, which is 60 seconds at 20 ticks per second. The task checks
        // func_70089_S first, so a watcher already gone is not vanished twice.
        WhispersScheduler.schedule(60 * 20, () -> {
            if (watcher.func_70089_S()) {
                watcher.vanish();
            }
        });

        WhispersDebug.spawn("command encounter 3 blocks ahead for " + player.func_200200_C_().getString()
                + " at " + pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p());
        feedback(ctx, "Watcher spawned 3 blocks ahead — staring at you for 60 seconds.");
        return 1;
    }

    /**
     * Resets only the source player. The targeted form is resetFearPlayer.
     */
    private static int resetFear(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        FearManager.resetFear(player);
        feedback(ctx, "Fear reset for " + player.func_200200_C_().getString() + ".");
        return 1;
    }

    private static int resetFearPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        FearManager.resetFear(target);
        feedback(ctx, "Fear reset for " + target.func_200200_C_().getString() + ".");
        return 1;
    }

    /**
     * Iterates the players of the source's world, so players in other dimensions are not reset by
     * this call.
     */
    private static int resetFearAll(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        for (ServerPlayerEntity p : world.func_217369_A()) {
            FearManager.resetFear(p);
        }
        feedback(ctx, "Fear reset for all online players.");
        return 1;
    }

    /**
     * Maps the 0..100 argument to the 0..1 level FearManager expects, e.g. 75 → 0.75F. The tier is
     * still derived from the integer value.
     */
    private static int setFearPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target, int value) {
        FearManager.setLevelForced(target, value / 100.0F);
        FearVisualTier tier = FearVisualTier.fromValue(value);
        feedback(ctx, "Fear set to " + value + " for " + target.func_200200_C_().getString()
                + " (tier: " + tier + ").");
        return 1;
    }

    /**
     * Same conversion as setFearPlayer, e.g. 40 → 0.40F. setLevelForced is the path the feedback
     * describes as bypassing caps.
     */
    private static int setFear(CommandContext<CommandSource> ctx, int value) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        FearManager.setLevelForced(player, value / 100.0F);
        FearVisualTier tier = FearVisualTier.fromValue(value);
        feedback(ctx, "Fear set to " + value + " (tier: " + tier + ", caps bypassed).");
        return 1;
    }

    /**
     * Reads the source entity directly instead of requiring a player, so a console caller gets a
     * usage hint and result 0 rather than a command exception.
     */
    private static int fearStatus(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        Entity entity = ctx.getSource().func_197022_f();
        if (!(entity instanceof ServerPlayerEntity)) {
            fail(ctx, "From console, specify a player: /whispers fear status <player>");
            return 0;
        }
        return printFearStatus(ctx, (ServerPlayerEntity) entity);
    }

    private static int fearStatusPlayer(CommandContext<CommandSource> ctx, ServerPlayerEntity target) {
        return printFearStatus(ctx, target);
    }

    /**
     * Builds a single status line from FearManager, night save data, night conditions and the fear
     * capability. A missing capability leaves decay reported as "active".
     */
    private static int printFearStatus(CommandContext<CommandSource> ctx, ServerPlayerEntity player) {
        ServerWorld world = ctx.getSource().func_197023_e();
        int fear = FearManager.get(player);
        float cap = FearManager.naturalCap(world, player);
        int night = NightSavedData.get(world).getNightCount();
        boolean inNight = NightManager.isActiveConditions(world);
        IFearData data = player.getCapability(FearCapability.FEAR).orElse(null);
        String phase = inNight ? "NIGHT" : "DAY";
        String decayState = "active";
        // Chooses the decay label by priority. A positive aftermath block wins in any phase.
        // Otherwise, during day, a recorded day-entry tick of 0 or more counts against the
        // configured delay. For example, with delay 600, entry at tick 10000 and func_82737_E at
        // 10300, 300 < 600 gives "waiting_sunrise_delay", while at 10600 it is "active". A
        // negative entry tick means none is recorded.
        if (data != null) {
            long delay = WhispersConfig.SERVER.dayFearDecayDelayTicks.get();
            if (data.getAftermathBlockedTicks() > 0) {
                decayState = "blocked_aftermath";
            } else if (!inNight && data.getDayPhaseEnterTick() >= 0L
                    && world.func_82737_E() - data.getDayPhaseEnterTick() < delay) {
                decayState = "waiting_sunrise_delay";
            }
        }
        // cap is a fraction, so it is scaled by 100 and printed with no decimals, e.g. 0.65 →
        // "65%". Locale.ROOT keeps the number format independent of the server locale.
        feedback(ctx, String.format(Locale.ROOT, "%s — Fear: %d%% | cap: %.0f%% | night: %d | phase: %s | decay: %s",
                player.func_200200_C_().getString(),
                fear,
                cap * 100.0F,
                night,
                phase,
                decayState));
        return 1;
    }

    /**
     * Reads fear back after adding instead of printing fear + amount, so the message shows
     * whatever value FearManager actually stored.
     */
    private static int fearAdd(CommandContext<CommandSource> ctx, int amount) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        FearManager.add(player, amount);
        int now = FearManager.get(player);
        feedback(ctx, "Fear adjusted by " + amount + " → now " + now + " (" + FearVisualTier.fromValue(now) + ").");
        return 1;
    }

    /**
     * Sends a client-only override packet with its flag set to true. Server-side fear is left as
     * it is, and a negative value such as the -1 from "off" clears the pin.
     */
    private static int setFearVisual(CommandContext<CommandSource> ctx, int value) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        WhispersNetwork.sendToPlayer(new FearSyncPacket(value, true), player);
        if (value < 0) {
            feedback(ctx, "Visual fear override cleared — HUD/fog follow synced fear.");
        } else {
            feedback(ctx, "Visual fear pinned to " + value + " (tier: " + FearVisualTier.fromValue(value)
                    + ") — real fear unchanged.");
        }
        return 1;
    }

    /**
     * Forces a rare event on a resolved player and turns the outcome into a specific success or
     * failure message.
     */
    private static int forceEvent(CommandContext<CommandSource> ctx, String id,
            ServerPlayerEntity explicitTarget) throws CommandSyntaxException {
        ServerWorld world = ctx.getSource().func_197023_e();
        ServerPlayerEntity player = CoopManager.resolveCommandTarget(world, explicitTarget, ctx.getSource());

        // Normalisation is used only to choose messages here, e.g. " Window-Neck-Lunge " →
        // "window_neck_lunge". The raw id is still what RareEventManager.forceEvent and
        // isKnownEventId receive. A null id becomes "".
        String normalized = id == null ? "" : id.trim().toLowerCase(Locale.ROOT).replace('-', '_');

        // Pilgrim, false chunk fall and window neck lunge get readable display names. Any other id
        // is echoed exactly as typed.
        if (RareEventManager.forceEvent(world, player, id)) {
            if ("pilgrim".equals(normalized)) {
                feedback(ctx, "Forced event: Pilgrim on " + player.func_200200_C_().getString());
            } else if ("false_chunk_fall".equals(normalized)) {
                feedback(ctx, "Forced event: False Chunk Fall on " + player.func_200200_C_().getString());
            } else if ("window_neck_lunge".equals(normalized)) {
                feedback(ctx, "Forced event: Window Neck Lunge on " + player.func_200200_C_().getString());
            } else {
                feedback(ctx, "Forced event: " + id + " on " + player.func_200200_C_().getString());
            }
            return 1;
        }

        // On failure, these three events ask their own manager for the last force message recorded
        // for this player's UUID, so the caller sees the specific reason.
        if ("pilgrim".equals(normalized)) {
            fail(ctx, "Event failed: " + PilgrimManager.lastForceMessage(player.func_110124_au()));
            return 0;
        }
        if ("false_chunk_fall".equals(normalized)) {
            fail(ctx, "Event failed: " + FalseChunkFallManager.lastForceMessage(player.func_110124_au()));
            return 0;
        }
        if ("window_neck_lunge".equals(normalized)) {
            String msg = WindowNeckLungeManager.lastForceMessage(player.func_110124_au());
            if ("no window found".equals(msg)) {
                fail(ctx, "Event failed: no window found.");
            } else {
                // Reason keys with underscores are shown with spaces. "no window found" gets its
                // own sentence-style message.
                fail(ctx, "Event failed: " + msg.replace('_', ' '));
            }
            return 0;
        }
        // A known id that still failed points at generic gates. Only ids RareEventManager does not
        // recognise fall through to the unknown-event message with the full list.
        if (RareEventManager.isKnownEventId(id)) {
            fail(ctx, "Event failed: " + normalized
                    + " could not start here/right now (placement, target, config, or state gate).");
            return 0;
        }

        fail(ctx, "Unknown event '" + id + "'. Known: " + RareEventManager.knownEventIds());
        return 0;
    }

    /** Plays stick_tap once at the invoking player, with diagnostics. */
    private static int soundtestStickTap(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        // Diagnostics are probed and logged before playback, so the log holds the probe result
        // even when playback then fails. On failure, the probe's hint is what the caller sees.
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        StickTapSoundDiagnostics.DiagnosticResult diag = StickTapSoundDiagnostics.probe();
        StickTapSoundDiagnostics.log(diag);
        if (PilgrimStickSound.playOnce(world, player, player.func_233580_cy_())) {
            StickTapSoundDiagnostics.logPlayResult(true);
            feedback(ctx, "Playing sound: stick_tap");
            return 1;
        }
        StickTapSoundDiagnostics.logPlayResult(false);
        fail(ctx, diag.failureHint());
        return 0;
    }

    /** Plays a random jumpscare variant via {@link JumpscareSounds} to the invoking player. */
    private static int soundtestJumpscare(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        // Same probe-then-play pattern as the stick tap test. On success, the message also reports
        // how many variants the probe found against JumpscareSounds.VARIANT_COUNT.
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        JumpscareSoundDiagnostics.DiagnosticResult diag = JumpscareSoundDiagnostics.probe();
        JumpscareSoundDiagnostics.log(diag);
        if (JumpscareSounds.playRandomToPlayer(world, player, SoundCategory.HOSTILE, 1.0F,
                1.0F)) {
            JumpscareSoundDiagnostics.logPlayResult(true, "random");
            feedback(ctx, "Playing sound: jumpscare (random variant). Variants in JAR: "
                    + diag.variantsPresent() + "/" + JumpscareSounds.VARIANT_COUNT);
            return 1;
        }
        JumpscareSoundDiagnostics.logPlayResult(false, "random");
        fail(ctx, diag.failureHint());
        return 0;
    }

    /** Dumps the AI state of all Watcher entities within 96 blocks of the invoking player. */
    private static int dumpAi(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        // Box is the player's bounding box grown by 96 blocks on each side.
        List<WatcherEntity> watchers = world.func_217357_a(WatcherEntity.class,
                player.func_174813_aQ().func_186662_g(96.0));
        // An empty search still counts as success with result 1, so only a thrown exception marks
        // this command as failed.
        if (watchers.isEmpty()) {
            feedback(ctx, "No Watchers within 96 blocks.");
            return 1;
        }
        feedback(ctx, "Dumping " + watchers.size() + " Watcher(s) within 96 blocks:");
        // Each dump goes both to chat and to the AI debug log keyed by the player's UUID, so it
        // can be read later in latest.log.
        for (WatcherEntity watcher : watchers) {
            String dump = watcher.dumpAi();
            feedback(ctx, dump);
            WhispersDebug.ai(player.func_110124_au(), "dumpai: " + dump);
        }
        // The command result equals the number of watchers dumped, e.g. 3 watchers give result 3.
        return watchers.size();
    }


    private static int debugCategory(CommandContext<CommandSource> ctx, String category, boolean on)
            throws CommandSyntaxException {
        String key = category == null ? "" : category.trim().toLowerCase(Locale.ROOT);
        if ("hud".equals(key)) {
            return debugFearHud(ctx, on);
        }
        String mapped = mapDebugCategory(key);
        if (mapped == null) {
            fail(ctx, "Unknown debug category '" + category + "'. Use: stare, events, ai, fog, ambient, hud");
            return 0;
        }
        return debugToggle(ctx, mapped, on);
    }

    @Nullable
    private static String mapDebugCategory(String key) {
        switch (key) {
            case "stare":
                return "Stare";
            case "events":
            case "event":
                return "Event";
            case "ai":
                return "AI";
            case "fog":
                return "Fog";
            case "ambient":
                return "Ambient";
            default:
                return null;
        }
    }

    /**
     * Stores the flag per player under the capitalised category key, then resyncs the client. A
     * category that changes client behaviour takes effect right away.
     */
    private static int debugToggle(CommandContext<CommandSource> ctx, String category, boolean on)
            throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        WhispersDebug.setPlayerCategory(player.func_110124_au(), category, on);
        syncClientDebug(player);
        feedback(ctx, String.format("[WHISPERS][%s] %s for %s.",
                category, on ? "ON" : "OFF", player.func_200200_C_().getString()));
        return 1;
    }

    /**
     * Sends only the overlay toggle packet. Nothing is kept server-side, so the state is not
     * restored if the client loses it.
     */
    private static int debugFearHud(CommandContext<CommandSource> ctx, boolean on) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        WhispersNetwork.sendToPlayer(new FearHudDebugPacket(on), player);
        feedback(ctx, "Fear HUD debug overlay " + (on ? "ON" : "OFF") + ".");
        return 1;
    }

    /**
     * Public so the client's debug flags can be resent from outside this command. It packs three
     * booleans: Fog, then Ambient OR Event combined into one flag, then Shake. For example, only
     * Event on sends (false, true, false).
     */
    public static void syncClientDebug(ServerPlayerEntity player) {
        WhispersNetwork.sendToPlayer(new DebugSyncPacket(
                WhispersDebug.isPlayerCategoryEnabled(player.func_110124_au(), "Fog"),
                WhispersDebug.isPlayerCategoryEnabled(player.func_110124_au(), "Ambient")
                        || WhispersDebug.isPlayerCategoryEnabled(player.func_110124_au(), "Event"),
                WhispersDebug.isPlayerCategoryEnabled(player.func_110124_au(), "Shake")),
                player);
    }

    /**
     * Stored values of 0 or below are displayed as NIGHT 1. The suffix appears only while
     * NightManager reports the final night.
     */
    private static int nightGet(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        int night = NightProgression.get(world);
        int total = NightProgression.getEffectiveTotal(world);
        feedback(ctx, "Current night: NIGHT " + (night <= 0 ? 1 : night)
                + " / " + total + (NightManager.isFinalNight(world) ? " (final night active)" : "") + ".");
        return 1;
    }

    /**
     * Reports pacing state for the source's world. It needs a player source because the sleeping
     * check starts from the caller.
     */
    private static int timeStatus(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerWorld world = ctx.getSource().func_197023_e();
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        long dayTime = world.func_72820_D();
        // Reduces absolute day time to the position within one 24000-tick day before normalising,
        // e.g. 30000 → 6000.
        long phaseTime = WorldTimePhase.normalize(dayTime % 24000L);
        WorldTimePhase phase = TimePacingManager.currentPhase(world);
        boolean pacing = WhispersConfig.SERVER.enableCustomTimePacing.get();
        boolean sleeping = player.func_70608_bn();
        // Any sleeping player in the world sets the flag. The loop stops at the first one found.
        for (ServerPlayerEntity p : world.func_217369_A()) {
            if (p.func_70608_bn()) {
                sleeping = true;
                break;
            }
        }

        feedback(ctx, "Time pacing: " + (pacing ? "ON" : "OFF")
                + (TimePacingManager.isRuntimeOverrideActive() ? " (runtime override)" : ""));
        feedback(ctx, "World dayTime=" + dayTime + " phaseTime=" + phaseTime
                + " phase=" + phase.name());
        feedback(ctx, "Multiplier="
                + String.format(Locale.ROOT, "%.2f", TimePacingManager.currentMultiplier(world))
                + " day=" + String.format(Locale.ROOT, "%.2f", TimePacingManager.effectiveDayMultiplier())
                + " night=" + String.format(Locale.ROOT, "%.2f",
                        TimePacingManager.effectiveNightMultiplier()));
        feedback(ctx, "WHISPERS night=" + NightProgression.get(world) + " / "
                + NightProgression.getEffectiveTotal(world)
                + " inWhispersNight=" + WorldTimePhase.isWhispersNight(phaseTime));
        feedback(ctx, "Any player sleeping=" + sleeping
                + " pauseDuringSleep=" + WhispersConfig.SERVER.pauseTimePacingDuringSleep.get());
        return 1;
    }

    /**
     * Logged at info level through LOG so the forced transition appears even with WhispersDebug
     * categories off.
     */
    private static int forceFinalNight(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        LOG.info("[WHISPERS] Final night forced via command");
        NightCycleManager.forceFinalNight(world);
        feedback(ctx, "Forced final night.");
        return 1;
    }

    /**
     * Broadcasts the title for the applied value, not the requested one, so players see the night
     * actually stored.
     */
    private static int nightSet(CommandContext<CommandSource> ctx, int night) {
        ServerWorld world = ctx.getSource().func_197023_e();
        int applied = NightProgression.set(world, night, "command_set");
        NightTitleNotifier.broadcastTitle(world, applied);
        feedback(ctx, "Night set to NIGHT " + applied + ".");
        return 1;
    }

    /**
     * advance returns the unchanged value when no further night is available. Comparing it with
     * the value before the call detects this, and in that case no title is broadcast. For example,
     * total 7 while at 7 gives "Already at NIGHT 7".
     */
    private static int nightNext(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        int before = NightProgression.get(world);
        int next = NightProgression.advance(world, "command_next");
        if (next == before) {
            feedback(ctx, "Already at NIGHT " + next + " (maximum "
                    + NightProgression.getEffectiveTotal(world) + ").");
            return 1;
        }
        NightTitleNotifier.broadcastTitle(world, next);
        feedback(ctx, "Advanced to NIGHT " + next + ".");
        return 1;
    }

    /**
     * Title and feedback both use the value reset actually returned.
     */
    private static int nightReset(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        int applied = NightProgression.reset(world, "command_reset");
        NightTitleNotifier.broadcastTitle(world, applied);
        feedback(ctx, "Night reset to NIGHT " + applied + ".");
        return 1;
    }

    /**
     * Clamps a stored night below 1 up to 1 before asking NightEscalation which unlocks apply for
     * that night within the effective total.
     */
    private static int nightUnlocks(CommandContext<CommandSource> ctx) {
        ServerWorld world = ctx.getSource().func_197023_e();
        int night = NightProgression.get(world);
        if (night < 1) {
            night = 1;
        }
        int total = NightProgression.getEffectiveTotal(world);
        feedback(ctx, "=== WHISPERS night escalation ===");
        for (String line : NightEscalation.unlockLines(night, total)) {
            feedback(ctx, line);
        }
        feedback(ctx, "Події випадкові: грай активно, щоб побачити більше.");
        return 1;
    }

    /**
     * Sends the title only to the source player, unlike set, next and reset, which broadcast to
     * the world.
     */
    private static int nightShow(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        ServerWorld world = ctx.getSource().func_197023_e();
        int night = NightProgression.get(world);
        if (night < 1) {
            night = 1;
        }
        NightTitleNotifier.sendTitle(player, night);
        feedback(ctx, "Showing NIGHT " + night + " title.");
        return 1;
    }

    /**
     * HomeDetector records the source player's current location as home, overriding whatever it
     * detected on its own.
     */
    private static int homeSet(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        HomeDetector.forceSet(ctx.getSource().func_197023_e(), player);
        feedback(ctx, "Home set to your current location.");
        return 1;
    }

    /**
     * Clears the saved home for this UUID directly in HomeSavedData, then writes a home debug log
     * line.
     */
    private static int homeClear(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = ctx.getSource().func_197035_h();
        HomeSavedData.get(ctx.getSource().func_197023_e()).clear(player.func_110124_au());
        WhispersDebug.home(player.func_200200_C_().getString(), "home cleared");
        feedback(ctx, "Home cleared.");
        return 1;
    }

    /**
     * Drops null and empty messages before sending, and prefixes the rest with "[WHISPERS]". The
     * second argument passed to func_197030_a is true.
     */
    private static void feedback(CommandContext<CommandSource> ctx, String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        ctx.getSource().func_197030_a(new StringTextComponent("[WHISPERS] " + message), true);
    }

    /**
     * Error counterpart of feedback, with the same prefix. Unlike feedback, it does not filter
     * empty messages.
     */
    private static void fail(CommandContext<CommandSource> ctx, String message) {
        ctx.getSource().func_197021_a(new StringTextComponent("[WHISPERS] " + message));
    }
}
