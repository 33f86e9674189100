// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util;

public enum ActionResultType {
    SUCCESS, CONSUME, PASS, FAIL;

    /** True when the action happened (SUCCESS or CONSUME). */
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
