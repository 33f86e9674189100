// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block.material;

public final class Material {
    //                                                      liquid solid  motion opaque replaceable
    public static final Material AIR = new Material("air", false, false, false, false, true);
    public static final Material DECORATION = new Material("decoration", false, false, false, false, false);
    public static final Material WATER = new Material("water", true, false, false, false, true);
    public static final Material LAVA = new Material("lava", true, false, false, false, true);
    public static final Material SNOW = new Material("snow", false, true, true, true, false);
    public static final Material DIRT = new Material("dirt", false, true, true, true, false);
    public static final Material GRASS = new Material("grass", false, true, true, true, false);
    public static final Material SAND = new Material("sand", false, true, true, true, false);
    public static final Material CLAY = new Material("clay", false, true, true, true, false);
    public static final Material WOOD = new Material("wood", false, true, true, true, false);
    public static final Material LEAVES = new Material("leaves", false, true, true, false, false);
    public static final Material WOOL = new Material("wool", false, true, true, true, false);
    public static final Material METAL = new Material("metal", false, true, true, true, false);
    public static final Material BUILDABLE_GLASS = new Material("buildable_glass", false, true, true, false, false);
    /** STONE */
    public static final Material field_151576_e = new Material("stone", false, true, true, true, false);
    /** GLASS */
    public static final Material field_151592_s = new Material("glass", false, true, true, false, false);

    /**
     * A stub Material carries only these five flags, while Minecraft's also holds a map colour,
     * flammability and push reaction.
     */
    private final String name;
    private final boolean liquid;
    private final boolean solid;
    private final boolean blocksMotion;
    private final boolean solidBlocking;
    private final boolean replaceable;

    private Material(String name, boolean liquid, boolean solid, boolean blocksMotion, boolean solidBlocking, boolean replaceable) {
        this.name = name;
        this.liquid = liquid;
        this.solid = solid;
        this.blocksMotion = blocksMotion;
        this.solidBlocking = solidBlocking;
        this.replaceable = replaceable;
    }

    /** isLiquid */
    public boolean func_76224_d() { return liquid; }

    /** isSolid */
    public boolean func_76220_a() { return solid; }

    /** blocksMotion */
    public boolean func_76230_c() { return blocksMotion; }

    /** isSolidBlocking: solid and light-tight */
    public boolean func_76218_k() { return solidBlocking; }

    /** isReplaceable */
    public boolean func_76222_j() { return replaceable; }

    /**
     * Prints the name given above, while Minecraft's Material keeps Object's default toString.
     */
    @Override
    public String toString() { return name; }
}
