// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.material.Material;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorldReader;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateContainer<Block, BlockState> container;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateContainer<Block, BlockState> container) {
        this.owner = owner;
        this.values = values;
        this.container = container;
    }

    /** getBlock */
    public Block func_177230_c() { return owner; }

    /** getValue */
    public <T extends Comparable<T>> T func_177229_b(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    /** setValue: the state with that one value changed. */
    public <T extends Comparable<T>, V extends T> BlockState func_206870_a(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (value.equals(values.get(property))) return this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<Property<?>, Comparable<?>>(values);
        changed.put(property, value);
        BlockState s = container.find(changed);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return s;
    }

    /** hasProperty */
    public boolean func_235901_b_(Property<?> property) { return values.containsKey(property); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /** getMaterial */
    public Material func_185904_a() { return owner.material; }

    /** isAir */
    public boolean func_196958_f() { return owner.material == Material.AIR; }

    public boolean isAir(IBlockReader world, BlockPos pos) { return func_196958_f(); }

    /** isSolidRender: an opaque full cube. */
    public boolean func_200015_d(IBlockReader world, BlockPos pos) {
        return owner.canOcclude && owner.fullCube && owner.material.func_76220_a();
    }

    /** isViewBlocking */
    public boolean func_215696_m(IBlockReader world, BlockPos pos) {
        return owner.material.func_76230_c() && owner.fullCube && owner.canOcclude;
    }

    /** canSurvive */
    public boolean func_196955_c(IWorldReader world, BlockPos pos) { return owner.canSurvive(this, world, pos); }

    /** Block light this state gives off (0-15). */
    public int getLightEmission() { return owner.lightEmission.applyAsInt(this); }

    /** Whether light passes (air, glass, leaves, torches, doors...). */
    public boolean propagatesLight() { return !(owner.canOcclude && owner.fullCube && owner.material.func_76220_a()); }

    /** Whether entities and colliding ray traces are stopped by it. */
    public boolean hasCollision() {
        // In this stub any state whose OPEN value is true has no collision unless it is a
        // trapdoor, so an open door can be walked through entirely. In Minecraft an open door
        // still collides along its swung panel.
        return owner.hasCollision && owner.material.func_76230_c()
                && !(values.containsKey(net.minecraft.state.properties.BlockStateProperties.OPEN)
                     && Boolean.TRUE.equals(values.get(net.minecraft.state.properties.BlockStateProperties.OPEN))
                     && !(owner instanceof TrapDoorBlock));
    }

    @Override
    public String toString() {
        // The text starts from the registry name alone, giving for example
        // minecraft:oak_door[...]. Minecraft's state text starts with the block's own toString,
        // Block{minecraft:oak_door}.
        StringBuilder sb = new StringBuilder(String.valueOf(owner.getRegistryName()));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().getName()).append('=').append(valueName(e.getKey(), e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property p, Comparable v) { return p.getName(v); }
}
