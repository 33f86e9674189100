/*
 * Declares every client-side option for the mod and builds the Forge config spec that describes
 * them. On class load, the static block runs the Client constructor against one builder. That same
 * pass produces both the CLIENT instance and the matching ForgeConfigSpec, so the two always
 * describe the same keys. Options are grouped into named TOML sections by push/pop pairs. Other
 * code reads each option through the typed value handles held in CLIENT.
 */
package com.draremex.config;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class WhispersClientConfig {
    /**
     * Schema given to Forge for loading and saving the file. It is built from the same builder
     * calls that filled CLIENT, so adding an option means adding a field and a define call in
     * Client, not editing this spec directly.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure first calls the Client constructor with the builder, then builds the spec from
        // everything that constructor defined, and returns both as a left/right pair.
        Pair<Client, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = pair.getLeft();
        CLIENT_SPEC = pair.getRight();
    }

    /**
     * The class only carries its two static members, so it cannot be instantiated.
     */
    private WhispersClientConfig() {}

    /**
     * Each final field holds one typed handle bound to the section-qualified key it was defined
     * under. The Java field name and the stored key can therefore differ, as with
     * fearVignetteIntensity.
     */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue enableCustomWhispersMenu;
        public final ForgeConfigSpec.BooleanValue enableMenuFlicker;
        public final ForgeConfigSpec.BooleanValue enableMenuWhispers;
        public final ForgeConfigSpec.BooleanValue enableMenuWatcherSilhouette;

        public final ForgeConfigSpec.BooleanValue enableHorrorMenu;
        public final ForgeConfigSpec.DoubleValue menuWhisperChance;
        public final ForgeConfigSpec.DoubleValue menuFlickerIntensity;

        public final ForgeConfigSpec.BooleanValue enableHorrorFog;
        public final ForgeConfigSpec.DoubleValue fogIntensityScale;
        public final ForgeConfigSpec.BooleanValue enableCaveDarkness;
        public final ForgeConfigSpec.BooleanValue enableFearVignette;
        public final ForgeConfigSpec.BooleanValue enableEventTint;
        public final ForgeConfigSpec.DoubleValue atmosphereIntensity;
        public final ForgeConfigSpec.DoubleValue fearVignetteIntensity;
        public final ForgeConfigSpec.DoubleValue fearVignetteMaxAlpha;
        public final ForgeConfigSpec.DoubleValue fearVignetteStart;
        public final ForgeConfigSpec.DoubleValue fearVignetteCurve;
        public final ForgeConfigSpec.BooleanValue shaderCompatibilityMode;
        public final ForgeConfigSpec.BooleanValue enableNightTitle;
        public final ForgeConfigSpec.IntValue nightTitleFadeInTicks;
        public final ForgeConfigSpec.IntValue nightTitleHoldTicks;
        public final ForgeConfigSpec.IntValue nightTitleFadeOutTicks;
        public final ForgeConfigSpec.BooleanValue nightTitleGlitch;
        public final ForgeConfigSpec.BooleanValue nightTitleSubtitle;
        public final ForgeConfigSpec.BooleanValue showNightHudCounter;
        public final ForgeConfigSpec.ConfigValue<String> nightHudCounterPosition;
        public final ForgeConfigSpec.DoubleValue nightHudCounterOpacity;
        public final ForgeConfigSpec.BooleanValue enableFalseChunkFallBlackout;

        /**
         * Each comment call applies only to the next define or push, and every push must be closed
         * by its pop before the next section opens, or later keys nest inside the wrong section.
         * Keys are stored under their section, for example title_screen.enableMenuFlicker.
         * Renaming a key or section string means values saved under the old name are no longer
         * read.
         */
        Client(ForgeConfigSpec.Builder builder) {
            builder.comment("WHISPERS - custom title screen (replaces the vanilla main menu)").push("title_screen");
            this.enableCustomWhispersMenu = builder.comment("Replace the vanilla title screen with the custom WHISPERS title screen",
                            "(hides Minecraft logo, splash text and the Nether panorama). If false,",
                            "the vanilla menu is used (optionally with the lighter overlay below).")
                    .define("enableCustomWhispersMenu", true);
            this.enableMenuFlicker = builder.comment("Title flicker + film grain on the custom title screen")
                    .define("enableMenuFlicker", true);
            this.enableMenuWhispers = builder.comment("Rare whisper / breathing stings on the custom title screen")
                    .define("enableMenuWhispers", true);
            this.enableMenuWatcherSilhouette = builder.comment("Rare distant Watcher silhouette blink on the custom title screen")
                    .define("enableMenuWatcherSilhouette", true);
            builder.pop();

            // The section comment ties these options to enableCustomWhispersMenu being false, but
            // the spec does not enforce that link. Both sections are stored and loaded regardless.
            builder.comment("WHISPERS - legacy main menu overlay (only used when the custom",
                            "title screen above is disabled)").push("menu");
            this.enableHorrorMenu = builder.comment("Draw the lighter horror overlay on top of the vanilla menu")
                    .define("enableHorrorMenu", true);
            this.menuWhisperChance = builder.comment("Per-eligible-window chance (0-1) of a menu whisper/breathing sting")
                    .defineInRange("menuWhisperChance", 0.5, 0.0, 1.0);
            this.menuFlickerIntensity = builder.comment("How strongly the menu title/overlay flickers (0=steady, 1=heavy)")
                    .defineInRange("menuFlickerIntensity", 0.5, 0.0, 1.0);
            builder.pop();

            builder.comment("WHISPERS - in-world visual atmosphere").push("atmosphere");
            this.enableHorrorFog = builder.comment("Enable the dynamic horror fog / colour grading during WHISPERS nights")
                    .define("enableHorrorFog", true);
            // Shares the 0 to 2 bounds and the neutral default of 1.0 with atmosphereIntensity
            // below. Per their comments, one scales fog density alone and the other scales fog,
            // vignette and tint together.
            this.fogIntensityScale = builder.comment("Multiplier on horror fog density (0=off, 1=default, 2=heavy)")
                    .defineInRange("fogIntensityScale", 1.0, 0.0, 2.0);
            this.enableCaveDarkness = builder.comment("Thicker, more oppressive fog deep underground in low light")
                    .define("enableCaveDarkness", true);
            this.enableFearVignette = builder.comment("Subtle edge vignette that deepens with fear (HUD overlay, shader-safe)")
                    .define("enableFearVignette", true);
            this.enableEventTint = builder.comment("Subtle red/black screen tint during major events / high dread",
                            "(HUD overlay, shader-safe)")
                    .define("enableEventTint", true);
            this.atmosphereIntensity = builder.comment("Master multiplier for all WHISPERS atmosphere (fog, vignette, tint).",
                            "0=off, 1=default, 2=heavy. Keeps the screen readable at any value.")
                    .defineInRange("atmosphereIntensity", 1.0, 0.0, 2.0);
            this.shaderCompatibilityMode = builder.comment("Set true when using an external shader (OptiFine + Insanity Shader etc.).",
                            "Disables the mod's world-fog manipulation so it never fights the shader;",
                            "the shader-safe HUD overlays (vignette/tint) still work. See",
                            "docs/WHISPERS_SHADER_GUIDE.md.")
                    .define("shaderCompatibilityMode", false);
            builder.pop();

            // This section comment also serves as the only description of vignetteIntensity, which
            // the next statement defines without a comment of its own.
            builder.comment("Fear bar vignette (client)",
                            "vignetteAlpha scales as fearLevel * vignetteIntensity; fearLevel is 0..1.",
                            "Server-side drift rates: config/whispers-server.toml [fear] increaseRate / decreaseRate.")
                    .push("fear");
            // The stored key is fear.vignetteIntensity, not the field name. Unlike the two
            // fraction options that follow, its range runs past 1, up to 1.5.
            this.fearVignetteIntensity = builder.defineInRange("vignetteIntensity", 0.5, 0.0, 1.5);
            this.fearVignetteMaxAlpha = builder.comment("Maximum vignette opacity (0..1) — never blocks vision")
                    .defineInRange("fearVignetteMaxAlpha", 0.28, 0.0, 1.0);
            this.fearVignetteStart = builder.comment("Fear level (0..1) where vignette begins")
                    .defineInRange("fearVignetteStart", 0.45, 0.0, 1.0);
            // The lower bound of 0.5 keeps the exponent positive. The default 1.8 sits inside the
            // 0.5 to 4.0 range.
            this.fearVignetteCurve = builder.comment("Exponent for vignette ramp above start (higher = subtler mid-range)")
                    .defineInRange("fearVignetteCurve", 1.8, 0.5, 4.0);
            builder.pop();

            builder.comment("WHISPERS - night escalation chapter titles + HUD counter").push("night_title");
            this.enableNightTitle = builder.comment("Show a centered NIGHT 1–5 chapter title when a new WHISPERS night begins")
                    .define("enableNightTitle", true);
            // The three tick durations are separate keys with separate ranges. With the defaults,
            // one title lasts 20 + 60 + 30 = 110 ticks, or 5.5 seconds at 20 ticks per second. At
            // every maximum it lasts 80 + 200 + 80 = 360 ticks, or 18 seconds.
            this.nightTitleFadeInTicks = builder.comment("Fade-in duration for the big night title (ticks)")
                    .defineInRange("nightTitleFadeInTicks", 20, 5, 80);
            this.nightTitleHoldTicks = builder.comment("Hold duration at full opacity (ticks)")
                    .defineInRange("nightTitleHoldTicks", 60, 10, 200);
            this.nightTitleFadeOutTicks = builder.comment("Fade-out duration (ticks)")
                    .defineInRange("nightTitleFadeOutTicks", 30, 5, 80);
            this.nightTitleGlitch = builder.comment("Subtle red flicker, glitch offset, and static bands on the night title")
                    .define("nightTitleGlitch", true);
            this.nightTitleSubtitle = builder.comment("Show the horror subtitle under NIGHT X (e.g. \"something is watching\")")
                    .define("nightTitleSubtitle", true);
            this.showNightHudCounter = builder.comment("Small persistent NIGHT X counter during gameplay")
                    .define("showNightHudCounter", true);
            // A plain string define with no validator, so any string loads. Only the comment names
            // top_left and bottom_left, and code reading this value meets whatever text the file
            // holds.
            this.nightHudCounterPosition = builder.comment("HUD counter corner: top_left or bottom_left")
                    .define("nightHudCounterPosition", "top_left");
            this.nightHudCounterOpacity = builder.comment("HUD counter master opacity (0=hidden, 1=solid)")
                    .defineInRange("nightHudCounterOpacity", 0.65, 0.0, 1.0);
            builder.pop();

            builder.comment("WHISPERS - False Chunk Fall client overlay").push("false_chunk_fall");
            // A lone boolean in its own false_chunk_fall section. The push/pop pair still has to
            // close here, as it is the last section the constructor defines.
            this.enableFalseChunkFallBlackout = builder.comment("Full-screen blackout during the False Chunk Fall restore phase")
                    .define("enableFalseChunkFallBlackout", true);
            builder.pop();
        }
    }
}
