// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network.play.server;

import net.minecraft.network.IPacket;
import net.minecraft.util.text.ITextComponent;

/** Title, subtitle or fade times for a player's screen title. */
public class STitlePacket implements IPacket<Object> {
    public enum Type { TITLE, SUBTITLE, TIMES }

    private final Type type;
    private final ITextComponent text;
    private final int fadeInTime;
    private final int stayTime;
    private final int fadeOutTime;

    public STitlePacket(Type type, ITextComponent text) {
        this(type, text, -1, -1, -1);
    }

    public STitlePacket(int fadeIn, int stay, int fadeOut) {
        this(Type.TIMES, null, fadeIn, stay, fadeOut);
    }

    public STitlePacket(Type type, ITextComponent text, int fadeIn, int stay, int fadeOut) {
        this.type = type;
        this.text = text;
        this.fadeInTime = fadeIn;
        this.stayTime = stay;
        this.fadeOutTime = fadeOut;
    }

    public Type getType() { return type; }
    public ITextComponent getText() { return text; }
}
