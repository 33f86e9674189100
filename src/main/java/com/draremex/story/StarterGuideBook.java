/*
 * Builds written-book item stacks by writing title, author, generation and a pages list into the
 * stack's NBT tag. Each page is a single-colour text component serialized to JSON and stored as a
 * string tag. create returns the ten-page starter guide and createHeraldNote returns a three-page
 * note. Each call builds a new stack, so callers can give the result away directly.
 */
package com.draremex.story;

import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public final class StarterGuideBook {
    private StarterGuideBook() {}

    public static ItemStack create() {
        // The tag keys written below (title, author, generation, pages) are the ones a written
        // book reads its contents from.
        ItemStack book = new ItemStack(Items.field_151164_bB);
        // This fetches the stack's tag, creating an empty one if the stack has none, so the writes
        // below never hit a missing tag.
        CompoundNBT tag = book.func_196082_o();
        tag.func_74778_a("title", "The Seven Nights");
        tag.func_74778_a("author", "Nightwright");
        // A generation of 0 marks the book as an original rather than a copy.
        tag.func_74768_a("generation", 0);
        // Pages are appended in call order, and that order is the reading order in the book.
        ListNBT pages = new ListNBT();

        addPage(pages, TextFormatting.DARK_RED,
                "THE SEVEN NIGHTS\n\n"
                        + "If this book is in your hands, it has already noticed you.\n\n"
                        + "You have seven nights to end The Watcher.");
        addPage(pages, TextFormatting.BLACK,
                "RULES\n\n"
                        + "Night by night it becomes bolder.\n"
                        + "Your fear makes the world worse.\n"
                        + "Do not waste daylight.");
        // The recipe here is only illustrative text; this class registers no recipe.
        addPage(pages, TextFormatting.DARK_PURPLE,
                "FIRST TOOLS\n\n"
                        + "Lighter recipe:\n\n"
                        + "[Flint][Torch][Stick]\n\n"
                        + "Keep light near you. Darkness is where it learns.");
        // The night number and the herald's attacks are only stated in text here; nothing in this
        // class enforces them.
        addPage(pages, TextFormatting.DARK_RED,
                "THE HERALD\n\n"
                        + "On the third night, a ruined black chapel opens.\n"
                        + "The Herald guards the altar pattern.\n\n"
                        + "Kill it with a weapon. It uses fire and thrown stone.");
        // The altar grid is drawn as three bracketed rows, one per crafting-grid row, with blank
        // cells written as spaces.
        addPage(pages, TextFormatting.DARK_PURPLE,
                "THE ALTAR\n\n"
                        + "Recipe picture:\n\n"
                        + "[Gold][   ][Iron]\n[   ][Table][   ]\n[Iron][   ][Gold]\n\n"
                        + "Place it somewhere you can return to.");
        addPage(pages, TextFormatting.DARK_RED,
                "THE OFFERING\n\n"
                        + "Use Redstone Dust on the altar.\n\n"
                        + "[Redstone Dust]\n        -> altar\n\n"
                        + "It will wake up and give you an Artifact Map.\n\n"
                        + "Wrong offerings are punished.");
        addPage(pages, TextFormatting.DARK_PURPLE,
                "THE SHRINE\n\n"
                        + "Follow the map coordinates.\n"
                        + "Look for a giant black hand and broken rib arches.\n\n"
                        + "Take the Watcher Artifact.");
        addPage(pages, TextFormatting.DARK_RED,
                "THE FINAL NIGHT\n\n"
                        + "Return the artifact to the altar.\n"
                        + "In the nightmare chapel, wait for LOOK AT ME.\n\n"
                        + "Hold your crosshair on The Watcher. Each break lights an obelisk.");
        addPage(pages, TextFormatting.RED,
                "FAILURE\n\n"
                        + "If Night 7 takes you unprepared, it will force the confrontation.\n\n"
                        + "If you fail then, the deadline is over.");
        // The final page is a credits page in the same colour and format as the others.
        addPage(pages, TextFormatting.DARK_PURPLE,
                "DEVELOPER\n\n"
                        + "Developer: Nightwright\n\n"
                        + "Telegram Chanel:\n"
                        + "Nightwright\n\n"
                        + "WHISPERS is watching.");

        // The list is attached after every page has been added. Pages added after this line would
        // not appear in the book.
        tag.func_218657_a("pages", pages);
        return book;
    }

    public static ItemStack createHeraldNote() {
        // The same tag layout as create is used, with its own title, author and pages.
        ItemStack book = new ItemStack(Items.field_151164_bB);
        CompoundNBT tag = book.func_196082_o();
        tag.func_74778_a("title", "Herald's Page");
        tag.func_74778_a("author", "The Herald");
        tag.func_74768_a("generation", 0);
        ListNBT pages = new ListNBT();

        addPage(pages, TextFormatting.DARK_RED,
                "THE HERALD'S PAGE\n\n"
                        + "I was only his hand.\n"
                        + "The eye is still alive.\n\n"
                        + "Build the altar. Wake it with red dust.");
        // This repeats the altar grid from the starter guide and adds a key for the centre cell.
        addPage(pages, TextFormatting.DARK_PURPLE,
                "ALTAR PATTERN\n\n"
                        + "[Gold][   ][Iron]\n"
                        + "[   ][Table][   ]\n"
                        + "[Iron][   ][Gold]\n\n"
                        + "Table = Enchanting Table");
        addPage(pages, TextFormatting.RED,
                "NEXT\n\n"
                        + "Use Redstone Dust on the altar.\n"
                        + "Follow the map.\n"
                        + "Take the artifact.\n"
                        + "Return before Night 7 ends.");
        tag.func_218657_a("pages", pages);
        return book;
    }

    /**
     * The colour applies to the whole page. The component is serialized to a JSON string and
     * wrapped as a string tag, because each entry in the pages list is stored as JSON text.
     */
    private static void addPage(ListNBT pages, TextFormatting color, String text) {
        ITextComponent component = new StringTextComponent(text).func_240699_a_(color);
        pages.add(StringNBT.func_229705_a_(ITextComponent.Serializer.func_150696_a(component)));
    }
}
