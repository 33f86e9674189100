// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.entity;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid;
    public World field_70170_p;
    public final Random field_70146_Z = new Random();
    protected final EntityDataManager field_70180_af;
    private double x, y, z;
    private Vector3d deltaMovement = Vector3d.field_186680_a;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    public boolean onGround;
    public boolean field_70133_I;
    public float field_70138_W = 0.6F;
    public float field_70143_R;
    public boolean field_70145_X;
    public boolean field_70158_ak;
    public int field_70172_ad;
    public int field_70173_aa;
    public boolean removed;
    private boolean silent, noGravity, invulnerable;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, World world) {
        super(Entity.class);
        this.type = type;
        this.field_70170_p = world;
        this.uuid = new UUID(field_70146_Z.nextLong(), field_70146_Z.nextLong());
        this.field_70180_af = new EntityDataManager(this);
        this.func_70088_a();
        this.gatherCapabilities();
    }

    protected void func_70088_a() {}

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID func_110124_au() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public ITextComponent func_200200_C_() {
        return type == null ? new StringTextComponent(getClass().getSimpleName()) : new TranslationTextComponent(type.getDescriptionId());
    }

    /** "<type id> #<id> at x y z", the shared form of the [entity] lines. */
    public String describe() {
        return typeId() + " #" + id + " at " + String.format(Locale.ROOT, "%.1f %.1f %.1f", round1(x), round1(y), round1(z));
    }

    private static double round1(double v) { return Math.round(v * 10.0) / 10.0 + 0.0; }

    public String typeId() {
        return type == null || type.getRegistryName() == null ? "unknown" : type.getRegistryName().toString();
    }

    public void func_145747_a(ITextComponent message, UUID sender) {}

    public MinecraftServer func_184102_h() {
        return field_70170_p instanceof ServerWorld ? ((ServerWorld) field_70170_p).func_73046_m() : null;
    }

    // ---- position ----
    public double func_226277_ct_() { return x; }
    public double func_226278_cu_() { return y; }
    public double func_226281_cx_() { return z; }
    public double func_226280_cw_() { return y + getEyeHeight(); }
    public float getEyeHeight() { return type == null ? 1.62F : type.getHeight() * 0.85F; }

    public Vector3d func_213303_ch() { return new Vector3d(x, y, z); }

    public BlockPos func_233580_cy_() {
        return new BlockPos(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
    }

    /**
     * This stub ignores partialTicks and uses the current position, whereas Minecraft interpolates
     * between the previous and current position when the value is not 1.
     */
    public Vector3d func_174824_e(float partialTicks) { return new Vector3d(x, func_226280_cw_(), z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.field_70126_B = yaw;
        this.field_70127_C = pitch;
    }

    public void func_233576_c_(Vector3d pos) { func_70012_b(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, field_70177_z, field_70125_A); }

    public AxisAlignedBB func_174813_aQ() {
        float w = type == null ? 0.6F : type.getWidth() / 2.0F;
        float h = type == null ? 1.8F : type.getHeight();
        return new AxisAlignedBB(x - w, y, z - w, x + w, y + h, z + w);
    }

    public Vector3d func_213322_ci() { return deltaMovement; }
    public void func_213317_d(Vector3d motion) { this.deltaMovement = motion; }
    public void func_213293_j(double dx, double dy, double dz) { this.deltaMovement = new Vector3d(dx, dy, dz); }

    public double func_70092_e(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70068_e(Entity other) { return func_70092_e(other.x, other.y, other.z); }
    public double func_195048_a(Vector3d pos) { return func_70092_e(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c); }
    public float func_70032_d(Entity other) { return (float) Math.sqrt(func_70068_e(other)); }

    /** Direction from yaw and pitch in degrees. */
    protected static Vector3d directionFrom(float pitch, float yaw) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        double cp = Math.cos(p);
        return new Vector3d(Math.sin(w) * cp, -Math.sin(p), Math.cos(w) * cp);
    }

    /**
     * This stub ignores partialTicks and uses the current pitch and yaw, whereas Minecraft
     * interpolates them from the previous tick's values when the value is not 1.
     */
    public Vector3d func_70676_i(float partialTicks) { return directionFrom(field_70125_A, field_70177_z); }
    public Vector3d func_70040_Z() { return func_70676_i(1.0F); }
    public Vector3d func_189651_aD() { return directionFrom(0.0F, field_70177_z); }

    // ---- flags ----
    public boolean func_70089_S() { return !removed; }
    public void func_174810_b(boolean silent) { this.silent = silent; }
    public boolean isSilent() { return silent; }
    public void func_189654_d(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public void func_184224_h(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean func_190530_aW() { return invulnerable; }
    /**
     * Sprinting, spectator and passenger checks always answer false in this stub, whereas
     * Minecraft reads them from the entity's shared flags, the player's game mode and its vehicle.
     */
    public boolean func_70051_ag() { return false; }
    public boolean func_175149_v() { return false; }
    public boolean func_184218_aH() { return false; }
    /**
     * Pickable here while not removed, whereas Minecraft's base entity answers false and leaves
     * picking to subclasses.
     */
    public boolean func_70067_L() { return !removed; }
    public boolean func_70104_M() { return false; }
    public boolean func_241845_aY() { return false; }

    public boolean func_70090_H() { return fluidAt(false); }
    public boolean func_180799_ab() { return fluidAt(true); }

    private boolean fluidAt(boolean lava) {
        if (field_70170_p == null) return false;
        BlockState state = field_70170_p.func_180495_p(func_233580_cy_());
        return state.func_185904_a().func_76224_d()
                && (state.func_177230_c() == net.minecraft.block.Blocks.field_150353_l) == lava;
    }

    public void func_70015_d(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    // ---- damage ----
    public boolean func_70097_a(DamageSource source, float amount) { return false; }

    public boolean func_225503_b_(float distance, float multiplier) { return false; }

    protected void func_184231_a(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (field_70143_R > 0.0F) func_225503_b_(field_70143_R, 1.0F);
            field_70143_R = 0.0F;
        } else if (dy < 0.0) {
            field_70143_R -= (float) dy;
        }
    }

    // ---- lifecycle ----
    /** Called by the world once per tick. */
    public void tick() { func_70071_h_(); }

    public void func_70071_h_() { baseTick(); }

    public void baseTick() {
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
        field_70173_aa++;
        if (remainingFireTicks > 0) {
            if (func_70090_H()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0 && field_70170_p != null && !field_70170_p.field_72995_K) {
                    func_70097_a(DamageSource.field_76370_b, 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (y < -64.0) func_70097_a(DamageSource.field_76380_i, 4.0F);
    }

    public void func_70106_y() { remove(false); }

    /** keepData: the capabilities stay valid (a player object replaced on respawn). */
    public void remove(boolean keepData) {
        if (removed) return;
        removed = true;
        if (!keepData) invalidateCaps();
        // The removal log line is extra to this stub; Minecraft's remove prints nothing.
        if (field_70170_p == null || !field_70170_p.field_72995_K) standin.Out.line("[entity] removed " + describe());
    }

    public void revive() {
        removed = false;
        reviveCaps();
    }

    // ---- movement ----
    public void func_213315_a(MoverType type, Vector3d delta) {
        // This stub moves through whole block cells, tried axis by axis, with a single step up to
        // the next block top, whereas Minecraft collides against block shapes, so slabs, stairs
        // and other partial blocks stop or lift an entity differently there.
        if (field_70145_X || field_70170_p == null) {
            setPos(x + delta.field_72450_a, y + delta.field_72448_b, z + delta.field_72449_c);
            return;
        }
        double dx = delta.field_72450_a, dy = delta.field_72448_b, dz = delta.field_72449_c;
        // horizontal, with a step up to maxUpStep (a full block counts as one step for a 1.0 step height)
        if (dx != 0.0 || dz != 0.0) {
            if (!collides(x + dx, y, z + dz)) {
                setPos(x + dx, y, z + dz);
            } else if (field_70138_W >= 0.5F && onGround && !collides(x + dx, Math.floor(y) + 1.0, z + dz)
                    && Math.floor(y) + 1.0 - y <= Math.max(1.0, field_70138_W)) {
                setPos(x + dx, Math.floor(y) + 1.0, z + dz);
            } else if (!collides(x + dx, y, z)) {
                setPos(x + dx, y, z);
                deltaMovement = new Vector3d(deltaMovement.field_72450_a, deltaMovement.field_72448_b, 0.0);
            } else if (!collides(x, y, z + dz)) {
                setPos(x, y, z + dz);
                deltaMovement = new Vector3d(0.0, deltaMovement.field_72448_b, deltaMovement.field_72449_c);
            } else {
                deltaMovement = new Vector3d(0.0, deltaMovement.field_72448_b, 0.0);
            }
        }
        boolean landed = false;
        if (dy != 0.0) {
            if (!collides(x, y + dy, z)) {
                setPos(x, y + dy, z);
            } else if (dy < 0.0) {
                landed = true;
                double floor = Math.floor(y + dy) + 1.0;
                if (floor <= y && !collides(x, floor, z)) setPos(x, floor, z);
                deltaMovement = new Vector3d(deltaMovement.field_72450_a, 0.0, deltaMovement.field_72449_c);
            } else {
                deltaMovement = new Vector3d(deltaMovement.field_72450_a, 0.0, deltaMovement.field_72449_c);
            }
        }
        onGround = landed || (dy == 0.0 && collides(x, y - 0.05, z));
        BlockPos below = new BlockPos(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y - 0.2), MathHelper.func_76128_c(z));
        func_184231_a(dy, onGround, field_70170_p.func_180495_p(below), below);
    }

    /**
     * True when the entity's box at that position would overlap a block that blocks motion, other than blocks the
     * box already overlaps where it stands now (so an entity stuck inside blocks can move out of them).
     */
    protected boolean collides(double px, double py, double pz) {
        float hw = type == null ? 0.3F : type.getWidth() / 2.0F;
        float h = type == null ? 1.8F : type.getHeight();
        int x0 = MathHelper.func_76128_c(px - hw + 1.0E-4), x1 = MathHelper.func_76128_c(px + hw - 1.0E-4);
        int y0 = MathHelper.func_76128_c(py + 1.0E-4), y1 = MathHelper.func_76128_c(py + h - 1.0E-4);
        int z0 = MathHelper.func_76128_c(pz - hw + 1.0E-4), z1 = MathHelper.func_76128_c(pz + hw - 1.0E-4);
        if (y0 < 0) return true;
        int cx0 = MathHelper.func_76128_c(x - hw + 1.0E-4), cx1 = MathHelper.func_76128_c(x + hw - 1.0E-4);
        int cy0 = MathHelper.func_76128_c(y + 1.0E-4), cy1 = MathHelper.func_76128_c(y + h - 1.0E-4);
        int cz0 = MathHelper.func_76128_c(z - hw + 1.0E-4), cz1 = MathHelper.func_76128_c(z + hw - 1.0E-4);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    boolean alreadyInside = bx >= cx0 && bx <= cx1 && by >= cy0 && by <= cy1 && bz >= cz0 && bz <= cz1;
                    if (alreadyInside) continue;
                    BlockState state = field_70170_p.func_180495_p(new BlockPos(bx, by, bz));
                    if (state.hasCollision()) return true;
                }
            }
        }
        return false;
    }

    // ---- save data (written and read by the mod's subclasses) ----
    public void func_213281_b(CompoundNBT tag) {}

    public void func_70037_a(CompoundNBT tag) {}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + describe() + "]";
    }
}
