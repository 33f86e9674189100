// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.state.Property;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class NBTUtil {
    private NBTUtil() {}

    /** readBlockState: {Name:"ns:id", Properties:{name:"value"...}}; air when the block is unknown. */
    public static BlockState func_190008_d(CompoundNBT tag) {
        if (!tag.func_150297_b("Name", 8)) return Blocks.field_150350_a.func_176223_P();
        // A malformed name gives air here, while the game builds the id with new ResourceLocation,
        // which throws.
        ResourceLocation id = ResourceLocation.tryParse(tag.func_74779_i("Name"));
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) return Blocks.field_150350_a.func_176223_P();
        BlockState state = block.func_176223_P();
        if (tag.func_150297_b("Properties", 10)) {
            CompoundNBT props = tag.func_74775_l("Properties");
            for (String key : props.getAllKeys()) {
                Property<?> p = block.getStateDefinition().getProperty(key);
                if (p != null) state = withValue(state, p, props.func_74779_i(key));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String text) {
        Optional<T> v = p.getValue(text);
        // A value the property cannot parse is skipped silently here; the game also skips it but
        // logs a warning.
        return v.isPresent() ? state.func_206870_a(p, v.get()) : state;
    }

    /** writeBlockState */
    public static CompoundNBT func_190009_a(BlockState state) {
        CompoundNBT tag = new CompoundNBT();
        tag.func_74778_a("Name", String.valueOf(state.func_177230_c().getRegistryName()));
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundNBT props = new CompoundNBT();
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                props.func_74778_a(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
            }
            tag.func_218657_a("Properties", props);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> p, Comparable<?> v) {
        return p.getName((T) v);
    }
}
