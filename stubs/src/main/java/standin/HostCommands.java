// Stand-in host (not Minecraft or Forge): the vanilla-like console commands and the player's actions.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.List;
import java.util.Locale;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.arguments.ResourceLocationArgument;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

final class HostCommands {
    private HostCommands() {
    }

    private static SimpleCommandExceptionType error(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static void feedback(CommandContext<CommandSource> ctx, String text) {
        ctx.getSource().func_197030_a(new StringTextComponent(text), true);
    }

    private static int i(CommandContext<CommandSource> ctx, String name) {
        return IntegerArgumentType.getInteger(ctx, name);
    }

    private static double d(CommandContext<CommandSource> ctx, String name) {
        return DoubleArgumentType.getDouble(ctx, name);
    }

    private static BlockPos pos(CommandContext<CommandSource> ctx, String suffix) {
        return new BlockPos(i(ctx, "x" + suffix), i(ctx, "y" + suffix), i(ctx, "z" + suffix));
    }

    private static ServerPlayerEntity player(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        return ctx.getSource().func_197035_h();
    }

    static void register(CommandDispatcher<CommandSource> d) {
        // Only whole tick counts are read here, whereas vanilla /time also takes day, noon, night
        // and midnight and values with tick, second or day units.
        d.register(Commands.func_197057_a("time")
                .then(Commands.func_197057_a("set").then(Commands.func_197056_a("ticks", IntegerArgumentType.integer(0))
                        .executes(ctx -> setTime(ctx, i(ctx, "ticks")))))
                .then(Commands.func_197057_a("add").then(Commands.func_197056_a("ticks", IntegerArgumentType.integer(0))
                        .executes(ctx -> setTime(ctx, ctx.getSource().func_197023_e().func_72820_D() + i(ctx, "ticks"))))));
        // Every weather here always lasts 6000 ticks, whereas vanilla /weather takes an optional
        // duration in seconds.
        d.register(Commands.func_197057_a("weather")
                .then(Commands.func_197057_a("clear").executes(ctx -> weather(ctx, false, false, "clear")))
                .then(Commands.func_197057_a("rain").executes(ctx -> weather(ctx, true, false, "rain")))
                .then(Commands.func_197057_a("thunder").executes(ctx -> weather(ctx, true, true, "rain & thunder"))));
        // Only absolute numbers are read and only the source player moves, whereas vanilla /tp
        // also takes target entities, another entity as destination and relative ~ or ^
        // coordinates.
        d.register(Commands.func_197057_a("tp")
                .then(Commands.func_197056_a("x", DoubleArgumentType.doubleArg())
                        .then(Commands.func_197056_a("y", DoubleArgumentType.doubleArg())
                                .then(Commands.func_197056_a("z", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> teleport(ctx, player(ctx).field_70177_z, player(ctx).field_70125_A))
                                        .then(Commands.func_197056_a("yaw", DoubleArgumentType.doubleArg())
                                                .then(Commands.func_197056_a("pitch", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> teleport(ctx, (float) d(ctx, "yaw"),
                                                                (float) d(ctx, "pitch")))))))));
        // Only a bare block id is read and its default state placed, with none of the properties,
        // NBT or replace, keep and destroy modes that vanilla /setblock accepts.
        d.register(Commands.func_197057_a("setblock").then(xyz("", null,
                Commands.func_197056_a("block", ResourceLocationArgument.id()).executes(HostCommands::setBlock))));
        // No mode is read, so every block in the box is overwritten, whereas vanilla /fill also
        // offers destroy, hollow, keep, outline and replace.
        d.register(Commands.func_197057_a("fill").then(xyz("1", null, xyz("2", null,
                Commands.func_197056_a("block", ResourceLocationArgument.id()).executes(HostCommands::fill)))));
        // Items always go to the source player and carry no NBT, whereas vanilla /give takes
        // target players before the item.
        d.register(Commands.func_197057_a("give").then(Commands.func_197056_a("item", ResourceLocationArgument.id())
                .executes(ctx -> give(ctx, 1))
                .then(Commands.func_197056_a("count", IntegerArgumentType.integer(1, 6400))
                        .executes(ctx -> give(ctx, i(ctx, "count"))))));
        // Only survival and creative exist here and only the source player changes, whereas
        // vanilla /gamemode also has adventure and spectator and optional targets.
        d.register(Commands.func_197057_a("gamemode")
                .then(Commands.func_197057_a("survival").executes(ctx -> gameMode(ctx, GameType.SURVIVAL, "Survival Mode")))
                .then(Commands.func_197057_a("creative").executes(ctx -> gameMode(ctx, GameType.CREATIVE, "Creative Mode"))));
        d.register(Commands.func_197057_a("kill").executes(HostCommands::kill));
        d.register(Commands.func_197057_a("respawn").executes(ctx -> respawn(player(ctx)))
                .then(Commands.func_197056_a("name", StringArgumentType.word()).executes(ctx -> respawn(named(ctx)))));
        d.register(Commands.func_197057_a("tick").then(Commands.func_197056_a("n", IntegerArgumentType.integer(0, 1000000))
                .executes(HostCommands::tick)));
        d.register(Commands.func_197057_a("use").executes(ctx -> useInAir(player(ctx)))
                .then(xyz("", ctx -> useOnBlock(player(ctx), pos(ctx, "")), null)));
        d.register(Commands.func_197057_a("break").then(xyz("", HostCommands::breakBlock, null)));
        d.register(Commands.func_197057_a("attack").then(Commands.func_197056_a("entity", IntegerArgumentType.integer())
                .executes(ctx -> attack(ctx, 1.0F))
                .then(Commands.func_197056_a("damage", DoubleArgumentType.doubleArg())
                        .executes(ctx -> attack(ctx, (float) d(ctx, "damage"))))));
        d.register(Commands.func_197057_a("look").then(Commands.func_197056_a("yaw", DoubleArgumentType.doubleArg())
                .then(Commands.func_197056_a("pitch", DoubleArgumentType.doubleArg()).executes(HostCommands::look))));
        d.register(Commands.func_197057_a("join").then(Commands.func_197056_a("name", StringArgumentType.word())
                .executes(HostCommands::join)));
        d.register(Commands.func_197057_a("leave").then(Commands.func_197056_a("name", StringArgumentType.word())
                .executes(HostCommands::leave)));
        d.register(Commands.func_197057_a("deop").requires(s -> s.func_197034_c(3))
                .then(Commands.func_197056_a("name", StringArgumentType.word()).executes(HostCommands::deop)));
        d.register(Commands.func_197057_a("getblock").then(xyz("", ctx -> {
            BlockPos p = pos(ctx, "");
            Out.line("[block] " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p() + " "
                    + ctx.getSource().func_197023_e().func_180495_p(p));
            return 1;
        }, null)));
        d.register(Commands.func_197057_a("entities").executes(ctx -> entities(ctx, -1))
                .then(Commands.func_197056_a("radius", DoubleArgumentType.doubleArg())
                        .executes(ctx -> entities(ctx, d(ctx, "radius")))));
        d.register(Commands.func_197057_a("select").then(Commands.func_197056_a("slot", IntegerArgumentType.integer(0, 8))
                .executes(HostCommands::select)));
        d.register(Commands.func_197057_a("inventory").executes(HostCommands::inventory));
        d.register(Commands.func_197057_a("menu").executes(ctx -> {
            if (Host.client() == null) {
                throw error("There is no client on a dedicated server").create();
            }
            Host.client().openMainMenu();
            return 1;
        }));
    }

    /** Integer arguments {@code x<suffix> y<suffix> z<suffix>}; the z node runs {@code run} and/or continues with {@code next}. */
    private static RequiredArgumentBuilder<CommandSource, Integer> xyz(String suffix, Command<CommandSource> run,
                                                                        ArgumentBuilder<CommandSource, ?> next) {
        RequiredArgumentBuilder<CommandSource, Integer> z = Commands.func_197056_a("z" + suffix, IntegerArgumentType.integer());
        if (run != null) {
            z.executes(run);
        }
        if (next != null) {
            z.then(next);
        }
        return Commands.func_197056_a("x" + suffix, IntegerArgumentType.integer())
                .then(Commands.func_197056_a("y" + suffix, IntegerArgumentType.integer()).then(z));
    }

    private static int setTime(CommandContext<CommandSource> ctx, long time) {
        for (ServerWorld world : ctx.getSource().getServer().getAllLevels()) {
            world.func_241114_a_(time);
        }
        feedback(ctx, "Set the time to " + time);
        return (int) (time % 24000L);
    }

    private static int weather(CommandContext<CommandSource> ctx, boolean rain, boolean thunder, String name) {
        ctx.getSource().func_197023_e().func_241113_a_(rain ? 0 : 6000, rain ? 6000 : 0, rain, thunder);
        feedback(ctx, "Set the weather to " + name);
        return 1;
    }

    private static int teleport(CommandContext<CommandSource> ctx, float yaw, float pitch) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        player.field_71135_a.func_147364_a(d(ctx, "x"), d(ctx, "y"), d(ctx, "z"), yaw, pitch);
        feedback(ctx, "Teleported " + player.func_200200_C_().getString() + " to "
                + String.format(Locale.ROOT, "%.1f %.1f %.1f", d(ctx, "x"), d(ctx, "y"), d(ctx, "z")));
        return 1;
    }

    private static Block block(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "block");
        if (!ForgeRegistries.BLOCKS.containsKey(id)) {
            throw error("Unknown block type '" + id + "'").create();
        }
        return ForgeRegistries.BLOCKS.getValue(id);
    }

    private static int setBlock(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        BlockPos p = pos(ctx, "");
        ServerWorld world = ctx.getSource().func_197023_e();
        BlockState state = block(ctx).func_176223_P();
        world.func_175656_a(p, state);
        state.func_177230_c().func_180633_a(world, p, state, null, ItemStack.EMPTY);
        feedback(ctx, "Changed the block at " + p.func_177958_n() + ", " + p.func_177956_o() + ", " + p.func_177952_p());
        return 1;
    }

    private static int fill(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        BlockPos a = pos(ctx, "1");
        BlockPos b = pos(ctx, "2");
        BlockState state = block(ctx).func_176223_P();
        int x0 = Math.min(a.func_177958_n(), b.func_177958_n()), x1 = Math.max(a.func_177958_n(), b.func_177958_n());
        int y0 = Math.min(a.func_177956_o(), b.func_177956_o()), y1 = Math.max(a.func_177956_o(), b.func_177956_o());
        int z0 = Math.min(a.func_177952_p(), b.func_177952_p()), z1 = Math.max(a.func_177952_p(), b.func_177952_p());
        long volume = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        if (volume > 32768) {
            throw error("Too many blocks in the specified area (maximum 32768, specified " + volume + ")").create();
        }
        ServerWorld world = ctx.getSource().func_197023_e();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    world.func_175656_a(new BlockPos(x, y, z), state);
                }
            }
        }
        feedback(ctx, "Successfully filled " + volume + " blocks");
        return (int) volume;
    }

    private static int give(CommandContext<CommandSource> ctx, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "item");
        if (!ForgeRegistries.ITEMS.containsKey(id)) {
            throw error("Unknown item '" + id + "'").create();
        }
        ServerPlayerEntity player = player(ctx);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        int left = count;
        while (left > 0) {
            int n = Math.min(left, item.getMaxStackSize());
            left -= n;
            ItemStack stack = new ItemStack(item, n);
            if (!player.field_71071_by.func_70441_a(stack)) {
                player.func_71019_a(stack, false);
            }
        }
        feedback(ctx, "Gave " + count + " [" + id + "] to " + player.func_200200_C_().getString());
        return count;
    }

    private static int gameMode(CommandContext<CommandSource> ctx, GameType type, String name) throws CommandSyntaxException {
        player(ctx).setGameMode(type);
        feedback(ctx, "Set own game mode to " + name);
        return 1;
    }

    private static int kill(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        player.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
        feedback(ctx, "Killed " + player.func_200200_C_().getString());
        return 1;
    }

    /** The death screen's Respawn button. */
    private static int respawn(ServerPlayerEntity player) throws CommandSyntaxException {
        if (player.func_70089_S()) {
            throw error(player.func_200200_C_().getString() + " is alive").create();
        }
        Host.server().func_184103_al().respawn(player);
        return 1;
    }

    private static int tick(CommandContext<CommandSource> ctx) {
        int n = i(ctx, "n");
        for (int t = 0; t < n; t++) {
            Host.tick();
        }
        ServerWorld world = Host.server().func_241755_D_();
        Out.line("[host] ticked " + n + ": game time " + world.func_82737_E() + ", day time " + world.func_72820_D());
        return n;
    }

    /** Right click on a block: the block reacts first (doors, beds...), else the held item is used on it. */
    private static int useOnBlock(ServerPlayerEntity player, BlockPos pos) {
        ServerWorld world = player.func_71121_q();
        BlockRayTraceResult hit = new BlockRayTraceResult(
                new Vector3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.0, pos.func_177952_p() + 0.5), Direction.UP, pos, false);
        BlockState state = world.func_180495_p(pos);
        // The block's use is called directly, so no Forge PlayerInteractEvent.RightClickBlock is
        // posted and sneaking never skips the block, unlike the game's server-side right click.
        ActionResultType result = state.func_177230_c().func_225533_a_(state, world, pos, player, Hand.MAIN_HAND, hit);
        if (!result.consumesAction()) {
            ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
            if (!held.func_190926_b()) {
                result = held.func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, hit));
            }
            if (!result.consumesAction()) {
                return useInAir(player);
            }
        }
        Out.line("[host] use on " + state + ": " + result + (player.isSleeping() ? " (sleeping)" : ""));
        return 1;
    }

    /** Right click in the air with the held item. */
    private static int useInAir(ServerPlayerEntity player) {
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        if (held.func_190926_b()) {
            Out.line("[host] use: nothing in hand");
            return 0;
        }
        Out.line("[host] use " + held.func_77973_b().getRegistryName() + ": "
                + held.func_77973_b().func_77659_a(player.func_71121_q(), player, Hand.MAIN_HAND).getResult());
        return 1;
    }

    private static int breakBlock(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        ServerWorld world = player.func_71121_q();
        BlockPos p = pos(ctx, "");
        BlockState state = world.func_180495_p(p);
        if (state.func_196958_f() || state.func_177230_c().getDestroyTime() < 0 && !player.func_184812_l_()) {
            throw error("Cannot break " + state + " at " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p()).create();
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, p, state, player))) {
            Out.line("[host] breaking " + state + " was canceled");
            return 0;
        }
        // The block goes at once with no mining time, through World.destroyBlock, whose drops
        // ignore the held tool, whereas the game's player break runs the block's removedByPlayer
        // and playerDestroy hooks with the tool.
        world.func_175655_b(p, !player.func_184812_l_());
        Out.line("[host] broke " + state + " at " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p());
        return 1;
    }

    private static int attack(CommandContext<CommandSource> ctx, float damage) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        Entity target = null;
        for (Entity e : player.func_71121_q().func_217357_a(Entity.class, everywhere())) {
            if (e.getId() == i(ctx, "entity")) {
                target = e;
            }
        }
        if (target == null) {
            throw error("No entity was found").create();
        }
        // The damage is a fixed number from the command with a player attack source, whereas a
        // real player attack posts Forge's AttackEntityEvent and uses weapon damage, enchantments
        // and cooldown.
        boolean hurt = target.func_70097_a(DamageSource.func_76358_a(player), damage);
        Out.line("[host] attack " + target.describe() + ": " + (hurt ? "hit" : "no effect"));
        return hurt ? 1 : 0;
    }

    private static int look(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        player.func_70012_b(player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(),
                (float) d(ctx, "yaw"), (float) d(ctx, "pitch"));
        Out.line("[host] " + player.func_200200_C_().getString() + " looks at yaw " + d(ctx, "yaw") + " pitch " + d(ctx, "pitch"));
        return 1;
    }

    private static int join(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        if (Host.server().func_184103_al().getPlayerByName(name) != null) {
            throw error(name + " is already online").create();
        }
        Host.server().func_184103_al().join(name, Host.server().func_241755_D_(), 0.5, 64, 0.5);
        return 1;
    }

    private static ServerPlayerEntity named(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = Host.server().func_184103_al().getPlayerByName(StringArgumentType.getString(ctx, "name"));
        if (player == null) {
            throw error("No player was found").create();
        }
        return player;
    }

    private static int leave(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        Host.server().func_184103_al().leave(named(ctx));
        return 1;
    }

    private static int deop(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        if (!Host.server().func_184103_al().deop(name)) {
            throw error("Nothing changed. The player is not an operator").create();
        }
        feedback(ctx, "Made " + name + " no longer a server operator");
        return 1;
    }

    private static int entities(CommandContext<CommandSource> ctx, double radius) {
        Vector3d at = ctx.getSource().getPosition();
        AxisAlignedBB box = radius < 0 ? everywhere() : new AxisAlignedBB(at.field_72450_a - radius,
                at.field_72448_b - radius, at.field_72449_c - radius, at.field_72450_a + radius,
                at.field_72448_b + radius, at.field_72449_c + radius);
        List<Entity> list = ctx.getSource().func_197023_e().func_217357_a(Entity.class, box);
        for (Entity e : list) {
            if (radius < 0 || e.func_195048_a(at) <= radius * radius) {
                Out.line("[entity] " + e.describe());
            }
        }
        return list.size();
    }

    private static AxisAlignedBB everywhere() {
        return new AxisAlignedBB(-3.0E7, -1024, -3.0E7, 3.0E7, 1024, 3.0E7);
    }

    /** A hotbar key: the selected slot becomes the main hand. */
    private static int select(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        player.field_71071_by.selected = i(ctx, "slot");
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        Out.line("[host] selected slot " + i(ctx, "slot") + ": "
                + (held.func_190926_b() ? "empty" : held.func_190916_E() + " " + held.func_77973_b().getRegistryName()));
        return 1;
    }

    private static int inventory(CommandContext<CommandSource> ctx) throws CommandSyntaxException {
        ServerPlayerEntity player = player(ctx);
        int n = 0;
        List<ItemStack> items = player.field_71071_by.field_70462_a;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.func_190926_b()) {
                n++;
                Out.line("[host] slot " + slot + ": " + stack.func_190916_E() + " " + stack.func_77973_b().getRegistryName()
                        + (stack.func_77984_f() ? " damage " + stack.getDamageValue() + "/" + stack.getMaxDamage() : "")
                        + (stack == player.func_184586_b(Hand.MAIN_HAND) ? " (held)" : ""));
            }
        }
        if (n == 0) {
            Out.line("[host] inventory empty");
        }
        return n;
    }
}
