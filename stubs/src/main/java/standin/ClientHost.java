// Stand-in host (not Minecraft or Forge): the local game client of the first player, ticked after each server tick.
package standin;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.MovementInput;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each tick: client tick events, the input update, then one rendered frame (camera and fog events, the registered
 * entity renderers, the HUD overlay events, the open screen). Strings drawn in a frame that were not drawn in the
 * frame before are printed as [text] lines.
 */
public final class ClientHost {
    private static final Logger LOGGER = LogManager.getLogger("ClientHost");
    private static final float PARTIAL_TICKS = 0F;
    /** Render distance of 12 chunks. */
    private static final float FAR_PLANE = 192F;

    private final Minecraft mc = Minecraft.func_71410_x();
    private final EntityRendererManager renderers = new EntityRendererManager();
    private final Set<String> failedRenderers = new HashSet<>();
    private ServerPlayerEntity serverPlayer;
    private Set<String> lastFrame = new HashSet<>();

    public ClientHost(ServerPlayerEntity player) {
        this.serverPlayer = player;
        mc.field_71441_e = new ClientWorld(player.func_71121_q());
        mc.field_71439_g = new ClientPlayerEntity(mc.field_71441_e, player);
        RenderingRegistry.loadEntityRenderers(renderers);
    }

    /** The server gave the local player a new entity (respawn): follow that one from now on. */
    public void setPlayer(ServerPlayerEntity player) {
        this.serverPlayer = player;
    }

    public void tick() {
        IEventBus bus = MinecraftForge.EVENT_BUS;
        if (mc.field_71441_e.serverWorld() != serverPlayer.func_71121_q()) {
            mc.field_71441_e = new ClientWorld(serverPlayer.func_71121_q());
            mc.field_71439_g.field_70170_p = mc.field_71441_e;
        }
        ClientPlayerEntity player = mc.field_71439_g;
        player.followServer(serverPlayer);

        bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // no keys are held at the console: the input starts empty each tick
        MovementInput input = player.movementInput;
        input.field_78902_a = 0F;
        input.field_192832_b = 0F;
        input.field_187255_c = false;
        input.field_187256_d = false;
        input.field_187257_e = false;
        input.field_187258_f = false;
        input.field_78901_c = false;
        bus.post(new InputUpdateEvent(input));
        bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

        renderFrame(bus, player);
    }

    private void renderFrame(IEventBus bus, ClientPlayerEntity player) {
        MatrixStack stack = new MatrixStack();
        bus.post(new EntityViewRenderEvent.CameraSetup(player.field_70177_z, player.field_70125_A, 0F));
        float[] fog = fogColor(mc.field_71441_e);
        bus.post(new EntityViewRenderEvent.FogColors(fog[0], fog[1], fog[2]));
        bus.post(new EntityViewRenderEvent.FogDensity(FogRenderer.FogType.FOG_TERRAIN, 0.1F));
        bus.post(new EntityViewRenderEvent.RenderFogEvent(FogRenderer.FogType.FOG_TERRAIN, FAR_PLANE));

        for (Entity entity : mc.field_71441_e.getEntities().toArray(new Entity[0])) {
            if (entity.removed) {
                continue;
            }
            try {
                renderers.renderEntity(entity, PARTIAL_TICKS, stack);
            } catch (RuntimeException e) {
                if (failedRenderers.add(entity.typeId() + " " + e)) {
                    LOGGER.error("Rendering {} failed", entity.describe(), e);
                }
            }
        }

        RenderGameOverlayEvent.ElementType all = RenderGameOverlayEvent.ElementType.ALL;
        if (!bus.post(new RenderGameOverlayEvent.Pre(stack, PARTIAL_TICKS, mc.func_228018_at_(), all))) {
            bus.post(new RenderGameOverlayEvent.Post(stack, PARTIAL_TICKS, mc.func_228018_at_(), all));
        }

        Screen screen = mc.field_71462_r;
        if (screen != null) {
            screen.func_230430_a_(stack, 0, 0, PARTIAL_TICKS);
            bus.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, stack));
        }

        List<String> drawn = mc.field_71466_p.takeFrame();
        for (String text : drawn) {
            if (!lastFrame.contains(text)) {
                Out.line("[text] " + text);
            }
        }
        lastFrame = new HashSet<>(drawn);
    }

    /** Sky-blue fog by day, near black at night, greyer in rain. */
    private static float[] fogColor(ClientWorld world) {
        float light = 1F - world.getSkyDarken() / 11F;
        float f = 0.06F + 0.94F * light;
        float grey = world.func_72896_J() ? 0.6F : 1F;
        return new float[] {0.75F * f * grey, 0.85F * f * grey, 1.0F * f * (grey + (1F - grey) * 0.3F)};
    }

    /** /menu: opens the vanilla title screen (the mod may replace it through GuiOpenEvent). */
    public void openMainMenu() {
        mc.displayGuiScreen(new MainMenuScreen());
    }

    /** The local player leaves the world. */
    public void logOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent());
    }
}
