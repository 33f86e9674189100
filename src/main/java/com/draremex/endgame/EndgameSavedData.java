/*
 * Keeps one progress record per player UUID for a multi-step endgame sequence, and converts the
 * whole map to and from NBT. getOrCreate, clear and markChanged call func_76185_a when the record
 * set or a record changes. func_76184_a rebuilds the map from an "entries" list, and func_189551_b
 * writes that same list back. The static get(ServerWorld) fetches the single instance by NAME from
 * the server-wide storage the existing comment describes. Entry holds five optional block
 * positions, ten flags and one tick value, and handles its own serialisation through save and
 * load.
 */
package com.draremex.endgame;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.WorldSavedData;

public class EndgameSavedData extends WorldSavedData {
   /**
    * The same string is passed to super and used as the lookup key in get(ServerWorld), so the two
    * must stay identical.
    */
   private static final String NAME = "whispers_endgame";
   /**
    * A missing key means the player has no record yet. HashMap iteration order decides the order
    * entries are written, so that order carries no meaning.
    */
   private final Map<UUID, EndgameSavedData.Entry> entries = new HashMap<>();

   public EndgameSavedData() {
      super(NAME);
   }

   /**
    * Later calls return the same Entry instance, so setters called on it change the stored record
    * directly. func_76185_a runs only when a record is newly inserted, not on every lookup.
    */
   public EndgameSavedData.Entry getOrCreate(UUID player) {
      EndgameSavedData.Entry entry = this.entries.get(player);
      if (entry == null) {
         entry = new EndgameSavedData.Entry();
         this.entries.put(player, entry);
         this.func_76185_a();
      }

      return entry;
   }

   /**
    * Unlike getOrCreate, this never inserts anything, and it returns null for a player with no
    * record.
    */
   @Nullable
   public EndgameSavedData.Entry get(UUID player) {
      return this.entries.get(player);
   }

   public void clear(UUID player) {
      // Clearing a player with no record does nothing, and func_76185_a is not called in that
      // case.
      if (this.entries.remove(player) != null) {
         this.func_76185_a();
      }

   }

   /**
    * Entry setters never touch this outer object. Any caller that changes a field through an Entry
    * must call this afterwards to flag the change.
    */
   public void markChanged() {
      this.func_76185_a();
   }

   public void func_76184_a(CompoundNBT nbt) {
      // The map is emptied first, so any records held before this call are replaced rather than
      // merged with the loaded ones.
      this.entries.clear();
      // Type id 10 selects compound elements, matching the compounds that func_189551_b writes.
      ListNBT list = nbt.func_150295_c("entries", 10);

      for(int i = 0; i < list.size(); ++i) {
         CompoundNBT tag = list.func_150305_b(i);
         // Tags that fail the "player" check are skipped silently, so their data is dropped. If
         // two tags carry the same UUID, the later one overwrites the earlier.
         if (tag.func_186855_b("player")) {
            this.entries.put(tag.func_186857_a("player"), EndgameSavedData.Entry.load(tag.func_74775_l("data")));
         }
      }

   }

   /**
    * Each record becomes a compound with "player" and "data" keys, the exact keys func_76184_a
    * reads back, so a save followed by a load reproduces the map.
    */
   public CompoundNBT func_189551_b(CompoundNBT nbt) {
      ListNBT list = new ListNBT();

      for(Map.Entry<UUID, EndgameSavedData.Entry> mapEntry : this.entries.entrySet()) {
         CompoundNBT tag = new CompoundNBT();
         tag.func_186854_a("player", mapEntry.getKey());
         tag.func_218657_a("data", mapEntry.getValue().save());
         list.add(tag);
      }

      nbt.func_218657_a("entries", list);
      return nbt;
   }

   // Always stored in the overworld so every dimension shares the same data.
   public static EndgameSavedData get(ServerWorld world) {
      // The passed world is used only to reach the server. Its own storage is never consulted,
      // whichever dimension it belongs to.
      ServerWorld overworld = world.func_73046_m().func_241755_D_();
      DimensionSavedDataManager storage = overworld.func_217481_x();
      // The constructor reference is the factory used when nothing is stored under NAME yet.
      return storage.func_215752_a(EndgameSavedData::new, NAME);
   }

   /**
    * A mutable per-player record. A new Entry starts with every position null, every flag false
    * and the tick at 0.
    */
   public static class Entry {
      @Nullable
      private BlockPos altarPos;
      @Nullable
      private BlockPos artifactTarget;
      @Nullable
      private BlockPos heraldSanctum;
      @Nullable
      private BlockPos returnPos;
      @Nullable
      private BlockPos arenaCenter;
      private boolean altarActivated;
      private boolean artifactChestPlaced;
      private boolean artifactClaimed;
      private boolean heraldSummoned;
      private boolean heraldDefeated;
      private boolean encounterActive;
      private boolean encounterComplete;
      private boolean monsterDefeated;
      private boolean finalAttemptFailed;
      private boolean deadlineFailed;
      private long encounterStartedTick;

      @Nullable
      public BlockPos getAltarPos() {
         return this.altarPos;
      }

      /**
       * Like the other position setters, this stores the result of func_185334_h rather than the
       * argument itself, and null clears the field.
       */
      public void setAltarPos(@Nullable BlockPos altarPos) {
         this.altarPos = altarPos == null ? null : altarPos.func_185334_h();
      }

      @Nullable
      public BlockPos getArtifactTarget() {
         return this.artifactTarget;
      }

      public void setArtifactTarget(@Nullable BlockPos artifactTarget) {
         this.artifactTarget = artifactTarget == null ? null : artifactTarget.func_185334_h();
      }

      @Nullable
      public BlockPos getHeraldSanctum() {
         return this.heraldSanctum;
      }

      public void setHeraldSanctum(@Nullable BlockPos heraldSanctum) {
         this.heraldSanctum = heraldSanctum == null ? null : heraldSanctum.func_185334_h();
      }

      @Nullable
      public BlockPos getReturnPos() {
         return this.returnPos;
      }

      public void setReturnPos(@Nullable BlockPos returnPos) {
         this.returnPos = returnPos == null ? null : returnPos.func_185334_h();
      }

      @Nullable
      public BlockPos getArenaCenter() {
         return this.arenaCenter;
      }

      public void setArenaCenter(@Nullable BlockPos arenaCenter) {
         this.arenaCenter = arenaCenter == null ? null : arenaCenter.func_185334_h();
      }

      public boolean isAltarActivated() {
         return this.altarActivated;
      }

      public void setAltarActivated(boolean altarActivated) {
         this.altarActivated = altarActivated;
      }

      public boolean isArtifactChestPlaced() {
         return this.artifactChestPlaced;
      }

      public void setArtifactChestPlaced(boolean artifactChestPlaced) {
         this.artifactChestPlaced = artifactChestPlaced;
      }

      public boolean isArtifactClaimed() {
         return this.artifactClaimed;
      }

      public void setArtifactClaimed(boolean artifactClaimed) {
         this.artifactClaimed = artifactClaimed;
      }

      public boolean isHeraldSummoned() {
         return this.heraldSummoned;
      }

      public void setHeraldSummoned(boolean heraldSummoned) {
         this.heraldSummoned = heraldSummoned;
      }

      public boolean isHeraldDefeated() {
         return this.heraldDefeated;
      }

      public void setHeraldDefeated(boolean heraldDefeated) {
         this.heraldDefeated = heraldDefeated;
      }

      public boolean isEncounterActive() {
         return this.encounterActive;
      }

      public void setEncounterActive(boolean encounterActive) {
         this.encounterActive = encounterActive;
      }

      public boolean isEncounterComplete() {
         return this.encounterComplete;
      }

      public void setEncounterComplete(boolean encounterComplete) {
         this.encounterComplete = encounterComplete;
      }

      public boolean isMonsterDefeated() {
         return this.monsterDefeated;
      }

      public void setMonsterDefeated(boolean monsterDefeated) {
         this.monsterDefeated = monsterDefeated;
      }

      public boolean isFinalAttemptFailed() {
         return this.finalAttemptFailed;
      }

      public void setFinalAttemptFailed(boolean finalAttemptFailed) {
         this.finalAttemptFailed = finalAttemptFailed;
      }

      public boolean isDeadlineFailed() {
         return this.deadlineFailed;
      }

      public void setDeadlineFailed(boolean deadlineFailed) {
         this.deadlineFailed = deadlineFailed;
      }

      public long getEncounterStartedTick() {
         return this.encounterStartedTick;
      }

      public void setEncounterStartedTick(long encounterStartedTick) {
         this.encounterStartedTick = encounterStartedTick;
      }

      public CompoundNBT save() {
         CompoundNBT nbt = new CompoundNBT();
         // Null positions are left out of the tag entirely, and getPos turns an absent key back
         // into null. Flags and the tick are always written.
         putPos(nbt, "altar", this.altarPos);
         putPos(nbt, "artifactTarget", this.artifactTarget);
         putPos(nbt, "heraldSanctum", this.heraldSanctum);
         putPos(nbt, "returnPos", this.returnPos);
         putPos(nbt, "arenaCenter", this.arenaCenter);
         nbt.func_74757_a("altarActivated", this.altarActivated);
         nbt.func_74757_a("artifactChestPlaced", this.artifactChestPlaced);
         nbt.func_74757_a("artifactClaimed", this.artifactClaimed);
         nbt.func_74757_a("heraldSummoned", this.heraldSummoned);
         nbt.func_74757_a("heraldDefeated", this.heraldDefeated);
         nbt.func_74757_a("encounterActive", this.encounterActive);
         nbt.func_74757_a("encounterComplete", this.encounterComplete);
         nbt.func_74757_a("monsterDefeated", this.monsterDefeated);
         nbt.func_74757_a("finalAttemptFailed", this.finalAttemptFailed);
         nbt.func_74757_a("deadlineFailed", this.deadlineFailed);
         nbt.func_74772_a("encounterStartedTick", this.encounterStartedTick);
         return nbt;
      }

      /**
       * Fields are assigned directly instead of through the setters, so func_185334_h is not
       * applied to loaded positions. Each loaded position is a new BlockPos built by getPos.
       */
      public static EndgameSavedData.Entry load(CompoundNBT nbt) {
         EndgameSavedData.Entry entry = new EndgameSavedData.Entry();
         entry.altarPos = getPos(nbt, "altar");
         entry.artifactTarget = getPos(nbt, "artifactTarget");
         entry.heraldSanctum = getPos(nbt, "heraldSanctum");
         entry.returnPos = getPos(nbt, "returnPos");
         entry.arenaCenter = getPos(nbt, "arenaCenter");
         entry.altarActivated = nbt.func_74767_n("altarActivated");
         entry.artifactChestPlaced = nbt.func_74767_n("artifactChestPlaced");
         entry.artifactClaimed = nbt.func_74767_n("artifactClaimed");
         entry.heraldSummoned = nbt.func_74767_n("heraldSummoned");
         entry.heraldDefeated = nbt.func_74767_n("heraldDefeated");
         entry.encounterActive = nbt.func_74767_n("encounterActive");
         entry.encounterComplete = nbt.func_74767_n("encounterComplete");
         entry.monsterDefeated = nbt.func_74767_n("monsterDefeated");
         entry.finalAttemptFailed = nbt.func_74767_n("finalAttemptFailed");
         entry.deadlineFailed = nbt.func_74767_n("deadlineFailed");
         entry.encounterStartedTick = nbt.func_74763_f("encounterStartedTick");
         return entry;
      }

      private static void putPos(CompoundNBT nbt, String key, @Nullable BlockPos pos) {
         // A null position writes nothing. Because save always passes a freshly created compound,
         // no stale key can remain under that name.
         if (pos != null) {
            CompoundNBT tag = new CompoundNBT();
            tag.func_74768_a("x", pos.func_177958_n());
            tag.func_74768_a("y", pos.func_177956_o());
            tag.func_74768_a("z", pos.func_177952_p());
            nbt.func_218657_a(key, tag);
         }
      }

      @Nullable
      private static BlockPos getPos(CompoundNBT nbt, String key) {
         // Only a compound under the key counts, so a missing key or a value of another type
         // yields null. For example, altar {x:1,y:64,z:-3} loads as BlockPos(1, 64, -3).
         if (!nbt.func_150297_b(key, 10)) {
            return null;
         } else {
            CompoundNBT tag = nbt.func_74775_l(key);
            return new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
         }
      }
   }
}
