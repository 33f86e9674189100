// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

public class SoundType {
    /** STONE */
    public static final SoundType field_185851_d = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType SNOW = new SoundType("snow");
    public static final SoundType LANTERN = new SoundType("lantern");

    private final String name;

    public SoundType(String name) { this.name = name; }

    /** Sound id heard when a block of this type breaks, e.g. minecraft:block.glass.break. */
    public String getBreakSoundId() { return "minecraft:block." + name + ".break"; }
}
