// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.text;

import com.google.gson.JsonObject;
import com.mojang.brigadier.Message;

public interface ITextComponent extends Message {
    /** The plain text a player reads, without formatting. */
    @Override
    String getString();

    /** The formatting (color) applied to this component, or null. */
    TextFormatting getFormatting();

    class Serializer {
        private Serializer() {}

        /** JSON text as stored in book pages and item lore: {"text":"...","color":"..."}. */
        public static String func_150696_a(ITextComponent c) {
            JsonObject o = new JsonObject();
            o.addProperty("text", c.getString());
            if (c.getFormatting() != null) o.addProperty("color", c.getFormatting().getName());
            return o.toString();
        }
    }
}
