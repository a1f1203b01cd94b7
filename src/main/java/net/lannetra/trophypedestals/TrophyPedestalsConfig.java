/*
 * Declares the mod's server-scope settings and builds them into one Config. A static initializer
 * pushes sections onto a shared builder, defines each value with its default, range and comment,
 * pops back out, and finally builds CONFIG. Because every field is assigned there, the first touch
 * of the class (such as the empty init()) runs the whole definition once. The helper methods read
 * the tab toggles to decide which adjust-screen tabs a trophy or a display pedestal offers. The
 * three enums give the choice settings translatable names and descriptions.
 */
package net.lannetra.trophypedestals;

import java.util.List;
import java.util.Locale;

import net.lannetra.coolcatcore.api.config.Config;
import net.lannetra.coolcatcore.api.config.ConfigBuilder;
import net.lannetra.coolcatcore.api.config.ConfigScope;
import net.lannetra.coolcatcore.api.config.ConfigValue;
import net.lannetra.coolcatcore.api.config.EntryBuilder;
import net.lannetra.coolcatcore.api.config.ListEntryBuilder;
import net.lannetra.coolcatcore.api.config.NumberEntryBuilder;
import net.lannetra.coolcatcore.api.config.type.EnumType;
import net.minecraft.network.chat.Component;

public final class TrophyPedestalsConfig {
    /**
     * Shared by the whole static block. Push and pop nest entries into sections, so the order of
     * pushes, entries and pops decides which section each entry lands in.
     */
    private static final ConfigBuilder BUILDER = Config.builder(TrophyPedestalsMod.MOD_ID, ConfigScope.SERVER);

    public static final ConfigValue<Boolean> MOB_TROPHIES;
    public static final ConfigValue<Double> MOB_TROPHY_CHANCE;
    public static final ConfigValue<Boolean> PLAYER_TROPHIES;
    public static final ConfigValue<Double> GILDED_CHANCE;
    public static final ConfigValue<Boolean> GROWING_TROPHIES;
    public static final ConfigValue<MobTrophyRarity> MOB_TROPHY_RARITY;
    public static final ConfigValue<Integer> KILLS_UNCOMMON;
    public static final ConfigValue<Integer> KILLS_RARE;
    public static final ConfigValue<Integer> KILLS_EPIC;
    public static final ConfigValue<Integer> KILLS_LEGENDARY;
    public static final ConfigValue<List<String>> KILLS_OVERRIDES;
    public static final ConfigValue<AdvancementTrophies> ADVANCEMENT_TROPHIES;
    public static final ConfigValue<Boolean> FEAT_TROPHIES;
    public static final ConfigValue<Boolean> ANNOUNCE_TROPHIES;
    public static final ConfigValue<Boolean> LEDGER_BUY_BACK;
    public static final ConfigValue<Integer> LEDGER_BUY_BACK_LEVELS;
    public static final ConfigValue<PedestalAccess> PEDESTAL_ACCESS;
    public static final ConfigValue<Boolean> PEDESTAL_TAKE_ITEMS;
    public static final ConfigValue<Boolean> TROPHY_DISPLAY_SETTINGS;
    public static final ConfigValue<Boolean> TROPHY_TEXT_SETTINGS;
    public static final ConfigValue<Boolean> TROPHY_POSE_SETTINGS;
    public static final ConfigValue<Boolean> DISPLAY_PEDESTAL_DISPLAY_SETTINGS;
    public static final ConfigValue<Boolean> DISPLAY_PEDESTAL_TEXT_SETTINGS;

    public static final Config CONFIG;

    private TrophyPedestalsConfig() {}

    static {
        // Each push opens a named section with its comment, and the values defined until the
        // matching pop belong to it; here every push is matched by a pop before build.
        BUILDER.push("mob_trophies", "Trophies that mobs drop when a player kills them.");

        MOB_TROPHIES = BUILDER.bool("enabled", true)
            .comment("Whether mobs a player kills can drop a trophy pedestal showing them.")
            .build();
        MOB_TROPHY_CHANCE = BUILDER.doubleValue("chance", 0.01D)
            .range(0.0D, 1.0D)
            .comment("The chance a mob a player kills drops its trophy, from 0 (never) to 1 (always). 0.01 is one in a hundred.")
            .build();
        PLAYER_TROPHIES = BUILDER.bool("player_trophies", false)
            .comment("Whether a player another player kills can drop a trophy pedestal showing their statue, at the same chance. Off by default.")
            .build();
        GILDED_CHANCE = BUILDER.doubleValue("gilded_chance", 0.02D)
            .range(0.0D, 1.0D)
            .comment("The chance a mob trophy that drops is gilded: on a gold pedestal, named \"Gilded ...\". 0.02 is one in fifty.")
            .build();
        GROWING_TROPHIES = BUILDER.bool("growing", true)
            .comment("Whether a placed mob trophy counts its slayer's kills of its mob and shows them, and with rank KILLS goes up a rank as they reach the counts under kills.")
            .build();
        MOB_TROPHY_RARITY = BUILDER.enumValue("rank", MobTrophyRarity.NONE)
            .comment("How mob trophies get their rank: NONE (the default), no rank, shown as a display pedestal is; STRENGTH, by how tough the mob is (the tougher, the grander); or KILLS, by how many of that mob the player has killed (the counts under kills).")
            .build();
        // kills opens inside mob_trophies without popping it first. Each threshold is ranged 1 to
        // 1,000,000 on its own, and nothing here ties the four to each other; the defaults rise
        // 10, 25, 50, 100.
        BUILDER.push("kills", "With rank KILLS: how many of a mob a player must have killed for its trophy to reach each rank (common before that).");
        KILLS_UNCOMMON = BUILDER.intValue("uncommon", 10).range(1, 1_000_000)
            .comment("Kills for an uncommon trophy.")
            .build();
        KILLS_RARE = BUILDER.intValue("rare", 25).range(1, 1_000_000)
            .comment("Kills for a rare trophy.")
            .build();
        KILLS_EPIC = BUILDER.intValue("epic", 50).range(1, 1_000_000)
            .comment("Kills for an epic trophy.")
            .build();
        KILLS_LEGENDARY = BUILDER.intValue("legendary", 100).range(1, 1_000_000)
            .comment("Kills for a legendary trophy.")
            .build();
        // Read in the comment's format, the first default means any mob in the
        // legendary_mob_trophies tag turns uncommon at 1 kill, rare at 2, epic at 3 and legendary
        // at 5. The tag names are built from MOD_ID.
        KILLS_OVERRIDES = BUILDER.stringList("overrides", List.of(
                "#" + TrophyPedestalsMod.MOD_ID + ":legendary_mob_trophies = 1, 2, 3, 5",
                "#" + TrophyPedestalsMod.MOD_ID + ":epic_mob_trophies = 2, 5, 10, 20"))
            .comment("Other kill counts for some mobs or groups of mobs, each \"<mob id or #entity type tag> = uncommon, rare, epic, legendary\" (bosses need fewer by default). A mob named by its id wins over one of its tags; the first matching entry is used.")
            .build();
        // pop returns the builder, so two chained pops close kills and then mob_trophies, back to
        // the top level.
        BUILDER.pop().pop();

        BUILDER.push("earned_trophies", "Trophies players earn for what they do: advancements, and data packs' feats (milestones and first kills).");
        ADVANCEMENT_TROPHIES = BUILDER.enumValue("advancements", AdvancementTrophies.NONE)
            .comment("Which advancements give a trophy, titled and shown as the advancement is: NONE (the default); CHALLENGES, the purple-framed ones; GOALS, goals and challenges; or ALL. Their rank goes by their frame: tasks uncommon, goals rare, challenges epic.")
            .build();
        FEAT_TROPHIES = BUILDER.bool("feats", true)
            .comment("Whether data packs' trophies (data/<namespace>/trophypedestals/feats) are given, the mod's own included: first kills of bosses and milestones.")
            .build();
        ANNOUNCE_TROPHIES = BUILDER.bool("announce", true)
            .comment("Whether a player is told in chat when they earn a trophy.")
            .build();
        BUILDER.pop();

        BUILDER.push("ledger", "The Mob Trophies Ledger: buying back mob trophies a player has collected, for when one's lost.");
        LEDGER_BUY_BACK = BUILDER.bool("buy_back", true)
            .comment("Whether a player can buy back a mob trophy they've collected from their Mob Trophies Ledger, for experience levels. One they carry already can't be bought again.")
            .build();
        LEDGER_BUY_BACK_LEVELS = BUILDER.intValue("levels", 5).range(0, 100)
            .comment("The experience levels a mob trophy bought back costs (a gilded one twice as many). 0 makes it free.")
            .build();
        BUILDER.pop();

        BUILDER.push("pedestals", "Who may adjust pedestals, and what they can change.");
        PEDESTAL_ACCESS = BUILDER.enumValue("access", PedestalAccess.OWNER)
            .comment("Who can adjust a pedestal: OWNER, the player who placed it, operators, and whoever its owner allows on its screen (Private, Team or Everyone); or ANYONE.")
            .build();
        PEDESTAL_TAKE_ITEMS = BUILDER.bool("take_items", true)
            .comment("Whether a player can take an item off a display pedestal by using it with an empty hand. When off, the item stays until the pedestal is broken.")
            .build();
        // trophy_settings is nested inside pedestals, which stays open.
        BUILDER.push("trophy_settings", "Which tabs of a trophy's adjust screen players can use (Behavior always). A tab turned off is hidden, and the server ignores its settings.");
        TROPHY_DISPLAY_SETTINGS = BUILDER.bool("display", true)
            .comment("The Display tab: size, height, yaw, pitch, roll and crown.")
            .build();
        TROPHY_TEXT_SETTINGS = BUILDER.bool("text", true)
            .comment("The Text tab: when its text shows, how high and how large.")
            .build();
        TROPHY_POSE_SETTINGS = BUILDER.bool("pose", true)
            .comment("The Pose tab: a mob's or statue's pose and animation, and showing a statue.")
            .build();
        // The pop closes trophy_settings, and the chained push opens its sibling
        // display_pedestal_settings, still inside pedestals.
        BUILDER.pop().push("display_pedestal_settings", "Which extra tabs a display pedestal's adjust screen has. With both off (the default) it keeps its one-page screen: when its text shows, redstone, sounds and its showcase light.");
        DISPLAY_PEDESTAL_DISPLAY_SETTINGS = BUILDER.bool("display", false)
            .comment("A Display tab: its item's size, height, yaw, pitch and roll. Off by default.")
            .build();
        DISPLAY_PEDESTAL_TEXT_SETTINGS = BUILDER.bool("text", false)
            .comment("Its text's height and size, on a Text tab (when its text shows can always be changed). Off by default.")
            .build();
        // Closes display_pedestal_settings and then pedestals, leaving the builder at the top
        // level before build.
        BUILDER.pop().pop();

        // Built last, after every entry is defined, so CONFIG holds all of them; the ConfigValue
        // fields are the handles code reads through get().
        CONFIG = BUILDER.build();
    }

    /**
     * Has no body. Calling it loads the class, which runs the static block above, so the config
     * exists once this returns.
     */
    public static void init() {}

    /** An adjust-screen tab's setting, for a trophy or a display pedestal. */
    public static boolean displaySettings(boolean trophy) {
        // The flag picks which toggle is read: true reads the trophy's Display tab, false the
        // display pedestal's. With defaults, displaySettings(true) is true and
        // displaySettings(false) is false.
        return (trophy ? TROPHY_DISPLAY_SETTINGS : DISPLAY_PEDESTAL_DISPLAY_SETTINGS).get();
    }

    /**
     * Same choice for the Text tab. With defaults, textSettings(true) is true and
     * textSettings(false) is false.
     */
    public static boolean textSettings(boolean trophy) {
        return (trophy ? TROPHY_TEXT_SETTINGS : DISPLAY_PEDESTAL_TEXT_SETTINGS).get();
    }

    /** Whether when the text shows can be changed: always for display pedestals, for trophies with the Text tab on. */
    public static boolean textModeSettings(boolean trophy) {
        // Display pedestals (trophy false) get true without reading any setting. Trophies follow
        // the Text tab toggle, so turning that tab off also locks when their text shows.
        return !trophy || TROPHY_TEXT_SETTINGS.get();
    }

    public static boolean poseSettings(boolean trophy) {
        // Display pedestals have no pose toggle, so false always returns false and the setting
        // isn't read. Trophies follow TROPHY_POSE_SETTINGS.
        return trophy && TROPHY_POSE_SETTINGS.get();
    }

    /** Whether display pedestals get a tabbed adjust screen, with either extra tab on. */
    public static boolean tabbedDisplayPedestals() {
        // Both toggles default to false, so by default this returns false and display pedestals
        // keep their one-page screen.
        return DISPLAY_PEDESTAL_DISPLAY_SETTINGS.get()
                || DISPLAY_PEDESTAL_TEXT_SETTINGS.get();
    }

    /** What ranks mob trophies. */
    public enum MobTrophyRarity implements EnumType.Displayable {
        /**
         * The constant names feed the translation keys built below. For example, KILLS gives
         * config.trophypedestals.server.mob_trophies.rank.kills, so renaming a constant changes
         * its keys.
         */
        STRENGTH, KILLS, NONE;

        @Override
        public Component displayName() {
            // Locale.ROOT makes the lowercasing the same under every default locale, so
            // locale-specific case rules never alter a key.
            return Component.translatable("config.trophypedestals.server.mob_trophies.rank." + name().toLowerCase(Locale.ROOT));
        }

        @Override
        public Component description() {
            // The description key is the display-name key with .desc appended.
            return Component.translatable("config.trophypedestals.server.mob_trophies.rank." + name().toLowerCase(Locale.ROOT) + ".desc");
        }
    }

    /** Which advancements give a trophy: by frame, or not at all. */
    public enum AdvancementTrophies implements EnumType.Displayable {
        /**
         * Listed from fewest advancements to most: CHALLENGES takes challenge frames only, GOALS
         * adds goals, and ALL adds tasks too.
         */
        NONE, CHALLENGES, GOALS, ALL;

        @Override
        public Component displayName() {
            return Component.translatable("config.trophypedestals.server.earned_trophies.advancements." + name().toLowerCase(Locale.ROOT));
        }

        @Override
        public Component description() {
            return Component.translatable("config.trophypedestals.server.earned_trophies.advancements." + name().toLowerCase(Locale.ROOT) + ".desc");
        }
    }

    /** Who may adjust a pedestal. */
    public enum PedestalAccess implements EnumType.Displayable {
        /**
         * Keys follow the same pattern under pedestals.access. For example, OWNER gives
         * config.trophypedestals.server.pedestals.access.owner and its .desc.
         */
        OWNER, ANYONE;

        @Override
        public Component displayName() {
            return Component.translatable("config.trophypedestals.server.pedestals.access." + name().toLowerCase(Locale.ROOT));
        }

        @Override
        public Component description() {
            return Component.translatable("config.trophypedestals.server.pedestals.access." + name().toLowerCase(Locale.ROOT) + ".desc");
        }
    }
}
