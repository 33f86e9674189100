/*
 * Declares the mod's block register under the whispers namespace with one entry, whispering_focus,
 * which is built as a WhisperingAltarBlock only when the register runs.
 */
package com.draremex.registry;

import com.draremex.blocks.WhisperingAltarBlock;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModBlocks {

    public static final DeferredRegister<net.minecraft.block.Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "whispers");

    /**
     * The ModItems BlockItem of the same name reads this holder, so the block must be filled
     * first. The lambda passed to func_235838_a_ yields 12 for states whose ACTIVATED value is
     * true and 0 otherwise.
     */
    public static final RegistryObject<net.minecraft.block.Block> WHISPERING_FOCUS = BLOCKS.register(
            "whispering_focus",
            () -> new WhisperingAltarBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e)
                    .func_200948_a(-1F, 3.6E6F)
                    .func_235838_a_(s -> s.func_177229_b(WhisperingAltarBlock.ACTIVATED) ? 12 : 0)
                    .func_200947_a(SoundType.field_185851_d)
                    .func_226896_b_()));

    private ModBlocks() {}
}
