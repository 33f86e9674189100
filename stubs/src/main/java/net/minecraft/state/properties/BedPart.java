// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.state.properties;

public enum BedPart { HEAD, FOOT }
