/*
 * Classifies a block state as allowed or refused by comparing its block against fixed Blocks
 * constants and block tags, using two separate rule sets. isBreakable returns a plain boolean.
 * barricadeVerdict walks a longer ordered chain and pairs the boolean with a reason string naming
 * the rule that matched, and isBarricade just unwraps that verdict's flag. Both chains consult
 * isUnbreakable before any allow rule, so a block in that deny list is refused even if a later tag
 * would match it. A block matching no rule is refused.
 */
package com.draremex.util;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.common.Tags;

/**
 * Whitelist rules deciding which blocks may be broken.
 * Does not ray-trace, pick targets, or plan terrain.
 */
public final class BlockBreakRules {

    private BlockBreakRules() {}

    /**
     * Deny list of exactly five Blocks constants, compared by identity; both rule chains call it
     * before their allow rules.
     */
    public static boolean isUnbreakable(BlockState state) {
        Block block = state.func_177230_c();
        return block == Blocks.field_150357_h
            || block == Blocks.field_150343_Z
            || block == Blocks.field_235399_ni_
            || block == Blocks.field_180401_cv
            || block == Blocks.field_150378_br;
    }

    /** Breakable blocks: a few dirt-like blocks, wood, tagged plant blocks and glass. */
    public static boolean isBreakable(BlockState state) {
        Block block = state.func_177230_c();
        // These three constants are refused before anything else; barricadeVerdict refuses the
        // same three with the reason "air".
        if (block == Blocks.field_150350_a || block == Blocks.field_201941_jj || block == Blocks.field_201940_ji) {
            return false;
        }
        if (isUnbreakable(state)) {
            return false;
        }
        // These four constants are accepted here, while barricadeVerdict refuses the same four as
        // natural terrain, so the two methods give opposite answers for them.
        if (block == Blocks.field_150346_d
            || block == Blocks.field_196660_k
            || block == Blocks.field_196658_i
            || block == Blocks.field_185774_da) {
            return true;
        }
        // The same two tags that barricadeVerdict reports as "wood".
        if (BlockTags.field_200031_h.func_230235_a_(block)
            || BlockTags.field_199898_b.func_230235_a_(block)) {
            return true;
        }
        // These three tags are a subset of the five that barricadeVerdict reports as "wooden
        // barricade".
        if (BlockTags.field_200152_g.func_230235_a_(block)
            || BlockTags.field_212186_k.func_230235_a_(block)
            || BlockTags.field_219756_j.func_230235_a_(block)) {
            return true;
        }
        // Last rule is the glass or glass-pane tag; a block failing it is refused.
        return Tags.Blocks.GLASS.func_230235_a_(block) || Tags.Blocks.GLASS_PANES.func_230235_a_(block);
    }

    public static boolean isBarricade(BlockState state) {
        return barricadeVerdict(state).allowed;
    }

    /** Barricade decision together with a human-readable reason. */
    public static Verdict barricadeVerdict(BlockState state) {
        // The first matching rule decides, so the terrain and stone refusals run before the wood,
        // barricade and glass allowances. A block carrying both the stone tag and a wood tag is
        // therefore refused as natural stone.
        Block block = state.func_177230_c();
        if (block == Blocks.field_150350_a || block == Blocks.field_201941_jj || block == Blocks.field_201940_ji) {
            return Verdict.no("air");
        }
        if (isUnbreakable(state)) {
            return Verdict.no("unbreakable (" + block.getRegistryName() + ")");
        }
        if (block == Blocks.field_150346_d
            || block == Blocks.field_196660_k
            || block == Blocks.field_196658_i
            || block == Blocks.field_185774_da
            || block == Blocks.field_196661_l
            || block == Blocks.field_150351_n
            || block == Blocks.field_150354_m
            || block == Blocks.field_196611_F
            || block == Blocks.field_150348_b
            || block == Blocks.field_150347_e
            || block == Blocks.field_150424_aL
            || block == Blocks.field_150391_bh
            || block == Blocks.field_196604_cC
            || block == Blocks.field_150435_aG) {
            return Verdict.no("natural terrain (" + block.getRegistryName() + ")");
        }
        if (BlockTags.field_242172_aH.func_230235_a_(block)) {
            return Verdict.no("natural stone (" + block.getRegistryName() + ")");
        }
        if (BlockTags.field_200031_h.func_230235_a_(block)
            || BlockTags.field_199898_b.func_230235_a_(block)) {
            return Verdict.yes("wood (" + block.getRegistryName() + ")");
        }
        if (BlockTags.field_200152_g.func_230235_a_(block)
            || BlockTags.field_212186_k.func_230235_a_(block)
            || BlockTags.field_219756_j.func_230235_a_(block)
            || BlockTags.field_232868_aA_.func_230235_a_(block)
            || BlockTags.field_202895_i.func_230235_a_(block)) {
            return Verdict.yes("wooden barricade (" + block.getRegistryName() + ")");
        }
        if (Tags.Blocks.GLASS.func_230235_a_(block) || Tags.Blocks.GLASS_PANES.func_230235_a_(block)) {
            return Verdict.yes("glass (" + block.getRegistryName() + ")");
        }
        // Default refusal for every block no earlier rule matched.
        return Verdict.no("not whitelisted (" + block.getRegistryName() + ")");
    }

    /**
     * Immutable flag-and-reason pair; the constructor is private, so instances come only from yes
     * and no.
     */
    public static final class Verdict {
        public final boolean allowed;
        public final String reason;

        private Verdict(boolean allowed, String reason) {
            this.allowed = allowed;
            this.reason = reason;
        }

        static Verdict yes(String reason) {
            return new Verdict(true, reason);
        }

        static Verdict no(String reason) {
            return new Verdict(false, reason);
        }
    }
}
