// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network.play.server;

import net.minecraft.network.IPacket;
import net.minecraft.util.text.ITextComponent;

/** Title, subtitle or fade times for a player's screen title. */
public class STitlePacket implements IPacket<Object> {
    public enum Type { TITLE, SUBTITLE, TIMES }

    private final Type type;
    private final ITextComponent text;

    public STitlePacket(Type type, ITextComponent text) {
        this.type = type;
        this.text = text;
    }

    /** Fade times: the host draws no titles, so only the kind is kept. */
    public STitlePacket(int fadeIn, int stay, int fadeOut) {
        this(Type.TIMES, null);
    }

    public Type getType() { return type; }
    public ITextComponent getText() { return text; }
}
