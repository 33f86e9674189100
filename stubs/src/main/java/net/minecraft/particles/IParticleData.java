// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.particles;

/** One particle kind with its options, as passed to addParticle / sendParticles. */
public interface IParticleData {
    ParticleType<?> getType();
}
