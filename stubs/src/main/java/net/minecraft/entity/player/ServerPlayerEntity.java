// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    public final MinecraftServer server;
    public ServerPlayNetHandler field_71135_a;
    public final PlayerInteractionManager field_71134_c;
    private BlockPos respawnPosition;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, String name) {
        super(world, name);
        this.server = server;
        this.field_71134_c = new PlayerInteractionManager(this);
        this.field_71135_a = new ServerPlayNetHandler(this);
    }

    public ServerWorld func_71121_q() { return (ServerWorld) field_70170_p; }

    @Override
    public MinecraftServer func_184102_h() { return server; }

    // ---- game mode ----
    public void setGameMode(GameType mode) {
        field_71134_c.setGameModeForPlayer(mode);
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        // Spectator mode here only allows flight, while the real game mode also sets the player
        // flying.
        if (!abilities.mayfly) abilities.flying = false;
    }

    @Override
    public boolean func_184812_l_() { return field_71134_c.func_73081_b() == GameType.CREATIVE; }

    @Override
    public boolean func_175149_v() { return field_71134_c.func_73081_b() == GameType.SPECTATOR; }

    // ---- messages ----
    @Override
    public void func_145747_a(ITextComponent message, UUID sender) {
        // Prints chat and action-bar text alike as one console line and ignores the sender,
        // instead of sending it to the client.
        standin.Out.line("[chat] " + getScoreboardName() + ": " + message.getString());
    }

    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        standin.Out.line("[chat] " + getScoreboardName() + ": " + message.getString());
    }

    // ---- sleeping ----
    /** Right click on a bed: sleeps at night or in a thunderstorm, otherwise says why not. */
    public boolean startSleepInBed(BlockPos bed) {
        // Checks only the time of day and thunder, skipping the real checks for distance to the
        // bed, nearby monsters, an obstructed bed and whether the dimension allows sleep.
        if (isSleeping() || !func_70089_S()) return false;
        if (field_70170_p.func_72935_r() && !field_70170_p.func_72911_I()) {
            func_146105_b(new net.minecraft.util.text.StringTextComponent("You can sleep only at night or during thunderstorms"), true);
            return false;
        }
        respawnPosition = bed;
        startSleeping(bed);
        return true;
    }

    public BlockPos getRespawnPosition() { return respawnPosition; }

    // ---- death and respawn ----
    @Override
    protected void announceDeath(DamageSource source) {
        if (isSleeping()) stopSleeping();
        standin.Out.line("[death] " + getScoreboardName() + ": " + source.deathMessage(func_200200_C_()).getString());
    }

    /** The fresh player made on respawn takes over what survives death (all of it when not a death). */
    public void copyFrom(ServerPlayerEntity old, boolean wasDeath) {
        setGameMode(old.field_71134_c.func_73081_b());
        respawnPosition = old.respawnPosition;
        // On a death nothing carries over, whatever the keep-inventory rule says, and experience
        // is never copied in either case.
        if (!wasDeath) {
            field_71071_by.replaceWith(old.field_71071_by);
            func_70606_j(old.func_110143_aJ());
            foodData.func_75114_a(old.foodData.func_75116_a());
        }
    }
}
