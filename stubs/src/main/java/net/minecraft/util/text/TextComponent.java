// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.util.text;

public abstract class TextComponent implements IFormattableTextComponent {
    private TextFormatting formatting;

    @Override
    public IFormattableTextComponent func_240699_a_(TextFormatting f) {
        this.formatting = f;
        return this;
    }

    @Override
    public TextFormatting getFormatting() { return formatting; }

    @Override
    public String toString() { return getString(); }
}
