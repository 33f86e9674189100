/*
 * Builds a temporary ring of three-block-tall effigies around a player and later puts back the
 * blocks it replaced. trigger picks eight points on a circle, finds standing room near each with
 * surfaceNear, and stacks blocks through buildEffigy and set, which record each overwritten
 * position and its prior state in one shared list. If fewer than four effigies succeed, the list
 * is restored at once. Otherwise sounds play, a major fear event is recorded, and restore runs
 * with particles after LIFE_TICKS through the scheduler.
 */
package com.draremex.events;

import com.draremex.fear.FearManager;
import com.draremex.registry.ModSounds;
import com.draremex.util.SoundUtil;
import com.draremex.util.WhispersScheduler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public final class EffigyRingManager {
   /**
    * Number of evenly spaced points tried on the ring; trigger requires at least half of them (4)
    * to succeed.
    */
   private static final int COUNT = 8;
   /**
    * Delay in ticks handed to WhispersScheduler before the ring is torn down.
    */
   private static final int LIFE_TICKS = 120;

   private EffigyRingManager() {
   }

   public static boolean trigger(ServerWorld world, ServerPlayerEntity player) {
      // Refuses while HorrorDirector reports a major event for this player, so a ring does not
      // start during another major event.
      if(world == null || player == null || HorrorDirector.isMajorActive(player.func_110124_au())) {
         return false;
      } else {
         List<EffigyRingManager.SavedBlock> changed = new ArrayList<>();
         double radius = 6.0D;
         int built = 0;

         for(int i = 0; i < COUNT; ++i) {
            // Point i sits at angle 2πi/8. For i = 1 the offsets are round(6·cos 45°) = 4 and
            // round(6·sin 45°) = 4; for i = 2 they are 0 and 6.
            double angle = Math.PI * 2.0D * i / COUNT;
            int x = player.func_233580_cy_().func_177958_n() + (int)Math.round(Math.cos(angle) * radius);
            int z = player.func_233580_cy_().func_177952_p() + (int)Math.round(Math.sin(angle) * radius);
            // The search starts at the player's height; a null result skips this point without
            // touching any block.
            BlockPos base = surfaceNear(world, new BlockPos(x, player.func_233580_cy_().func_177956_o(), z));
            if(base != null && buildEffigy(world, base, changed)) {
               ++built;
            }
         }

         // With fewer than four effigies, the partial work is undone immediately, without
         // particles or the closing sound.
         if(built < 4) {
            restore(world, changed, player.func_233580_cy_(), false);
            return false;
         } else {
            world.func_184133_a(null, player.func_233580_cy_(), SoundEvents.field_232817_mr_, SoundCategory.HOSTILE, 0.75F, 0.55F);
            SoundUtil.playAt(world, player.func_233580_cy_(), ModSounds.PRESENCE_HUM, "effigy_ring", SoundCategory.HOSTILE, 0.75F, 0.5F);
            FearManager.addMajor(player, "effigy_ring");
            // The lambda reads the player's position when it runs, so the closing sound plays
            // where the player stands 120 ticks later, not where the ring was built.
            WhispersScheduler.schedule(LIFE_TICKS, () -> {
               restore(world, changed, player.func_233580_cy_(), true);
            });
            return true;
         }
      }
   }

   private static boolean buildEffigy(ServerWorld world, BlockPos base, List<EffigyRingManager.SavedBlock> changed) {
      // The && chain stops at the first refused block, so a failed effigy may leave its lower
      // blocks placed; they are still in changed and are restored with the rest.
      return set(world, base, Blocks.field_235411_nu_.func_176223_P(), changed) && set(world, base.func_177984_a(), Blocks.field_235399_ni_.func_176223_P(), changed) && set(world, base.func_177981_b(2), Blocks.field_235366_md_.func_176223_P(), changed);
   }

   private static boolean set(ServerWorld world, BlockPos pos, BlockState state, List<EffigyRingManager.SavedBlock> changed) {
      // Positions where func_175625_s returns non-null are left alone, and the effigy fails.
      if(world.func_175625_s(pos) != null) {
         return false;
      } else {
         // The old state is recorded before the write, so even a write that reports failure is
         // listed for restore.
         changed.add(new EffigyRingManager.SavedBlock(pos.func_185334_h(), world.func_180495_p(pos)));
         return world.func_180501_a(pos, state, 3);
      }
   }

   private static void restore(ServerWorld world, List<EffigyRingManager.SavedBlock> changed, BlockPos soundPos, boolean particles) {
      // Walking backwards means that if a position appears twice, the earliest recorded state is
      // written last and wins.
      for(int i = changed.size() - 1; i >= 0; --i) {
         EffigyRingManager.SavedBlock saved = changed.get(i);
         if(particles) {
            world.func_195598_a(ParticleTypes.field_197601_L, saved.pos.func_177958_n() + 0.5D, saved.pos.func_177956_o() + 0.5D, saved.pos.func_177952_p() + 0.5D, 8, 0.25D, 0.25D, 0.25D, 0.02D);
         }

         // A position that has gained a non-null func_175625_s result since the build is not
         // overwritten.
         if(world.func_175625_s(saved.pos) == null) {
            world.func_180501_a(saved.pos, saved.state, 3);
         }
      }

      if(particles) {
         world.func_184133_a(null, soundPos, SoundEvents.field_187646_bt, SoundCategory.HOSTILE, 0.6F, 0.6F);
      }

   }

   private static BlockPos surfaceNear(ServerWorld world, BlockPos base) {
      BlockPos.Mutable pos = new BlockPos.Mutable(base.func_177958_n(), base.func_177956_o(), base.func_177952_p());
      // Scans at most eleven heights, from base+5 down to base-5; for base y 64 that is 69 down to
      // 59, clamped to no lower than 8 and no higher than func_217301_I() minus 5.
      int minY = Math.max(8, base.func_177956_o() - 5);
      int maxY = Math.min(world.func_217301_I() - 5, base.func_177956_o() + 5);

      for(int y = maxY; y >= minY; --y) {
         pos.func_181079_c(base.func_177958_n(), y, base.func_177952_p());
         // Accepts the highest y whose block below is not air and whose own block and the two
         // above are air, giving room for the three-block effigy.
         if(!world.func_180495_p(pos.func_177977_b()).isAir(world, pos.func_177977_b()) && world.func_180495_p(pos).isAir(world, pos) && world.func_180495_p(pos.func_177984_a()).isAir(world, pos.func_177984_a()) && world.func_180495_p(pos.func_177981_b(2)).isAir(world, pos.func_177981_b(2))) {
            return pos.func_185334_h();
         }
      }

      return null;
   }

   /**
    * Pairs a position with the state it held before set overwrote it.
    */
   private static final class SavedBlock {
      final BlockPos pos;
      final BlockState state;

      SavedBlock(BlockPos pos, BlockState state) {
         this.pos = pos;
         this.state = state;
      }
   }
}
