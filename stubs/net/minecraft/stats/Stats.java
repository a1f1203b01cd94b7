// Stand-in for Minecraft's Stats (net.minecraft.stats): the stat types (custom, killed) and the custom statistics,
// registered under minecraft:<name> in BuiltInRegistries.STAT_TYPE and CUSTOM_STAT.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Unlike Minecraft's Stats, only the custom and killed stat types are registered here (no mined,
 * crafted, used, broken, picked_up, dropped or killed_by), the custom list is shorter, and the
 * formatters in the static block come from a name rule rather than being set one by one.
 */
public final class Stats {
    public static final StatType<Identifier> CUSTOM = type("custom", BuiltInRegistries.CUSTOM_STAT);
    public static final StatType<EntityType<?>> ENTITY_KILLED = type("killed", BuiltInRegistries.ENTITY_TYPE);

    public static final Identifier PLAY_TIME = custom("play_time", StatFormatter.TIME);
    public static final Identifier WALK_ONE_CM = custom("walk_one_cm", StatFormatter.DISTANCE);
    public static final Identifier JUMP = custom("jump", StatFormatter.DEFAULT);
    public static final Identifier DAMAGE_DEALT = custom("damage_dealt", StatFormatter.DIVIDE_BY_TEN);
    public static final Identifier DEATHS = custom("deaths", StatFormatter.DEFAULT);
    public static final Identifier MOB_KILLS = custom("mob_kills", StatFormatter.DEFAULT);
    public static final Identifier PLAYER_KILLS = custom("player_kills", StatFormatter.DEFAULT);
    public static final Identifier FISH_CAUGHT = custom("fish_caught", StatFormatter.DEFAULT);

    static {
        // The other custom statistics, registered by name alone; the formatter follows from the name.
        for (String name : new String[]{
                "leave_game", "total_world_time", "time_since_death", "time_since_rest",
                "sneak_time", "crouch_one_cm", "sprint_one_cm", "walk_on_water_one_cm",
                "fall_one_cm", "climb_one_cm", "fly_one_cm", "walk_under_water_one_cm",
                "minecart_one_cm", "boat_one_cm", "pig_one_cm", "horse_one_cm",
                "aviate_one_cm", "swim_one_cm", "strider_one_cm", "drop",
                "damage_dealt_absorbed", "damage_dealt_resisted", "damage_taken", "damage_blocked_by_shield",
                "damage_absorbed", "damage_resisted", "animals_bred", "talked_to_villager",
                "traded_with_villager", "eat_cake_slice", "fill_cauldron", "use_cauldron",
                "clean_armor", "clean_banner", "clean_shulker_box", "interact_with_brewingstand",
                "interact_with_beacon", "inspect_dropper", "inspect_hopper", "inspect_dispenser",
                "play_noteblock", "tune_noteblock", "pot_flower", "trigger_trapped_chest",
                "open_enderchest", "enchant_item", "play_record", "interact_with_furnace",
                "interact_with_crafting_table", "open_chest", "sleep_in_bed", "open_shulker_box",
                "open_barrel", "bell_ring", "raid_trigger", "raid_win",
                "target_hit",
        }) {
            custom(name, name.endsWith("_one_cm") ? StatFormatter.DISTANCE : name.startsWith("damage_") ? StatFormatter.DIVIDE_BY_TEN
                    : name.endsWith("_time") || name.startsWith("time_") ? StatFormatter.TIME : StatFormatter.DEFAULT);
        }
    }

    private Stats() {
    }

    private static <T> StatType<T> type(String name, Registry<T> registry) {
        return Registry.register(BuiltInRegistries.STAT_TYPE, Identifier.withDefaultNamespace(name), new StatType<>(registry));
    }

    private static Identifier custom(String name, StatFormatter formatter) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
        CUSTOM.get(id, formatter);
        return id;
    }
}
