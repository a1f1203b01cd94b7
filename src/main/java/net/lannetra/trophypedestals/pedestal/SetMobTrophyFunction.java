/*
 * Stamps a pedestal block stack with a mob-trophy record. run first turns away stacks that are not
 * pedestals, then resolves the entity type from the configured id or from the context entity. Each
 * unset field is then filled in turn: the look is captured from the living mob, the slayer name
 * comes from the context, and the rarity is looked up through MobTrophies. Values given in the
 * loot table always take precedence over these context defaults. The finished record is written
 * through MobTrophies.record with the current wall-clock time.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Loot function that fits a pedestal block to a mob trophy. The mob is either
 * named by the registry id argument or taken from the {@code this_entity}
 * loot-context parameter; unless a look is given, the mob's look is captured
 * as the pedestal's look.
 */
public class SetMobTrophyFunction extends LootItemConditionalFunction {
    /**
     * All five extra fields are optional, so an empty object decodes and every value is taken from
     * the context at run time. The conditions list comes from commonFields and is handled by the
     * superclass.
     */
    public static final MapCodec<SetMobTrophyFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(
            params -> commonFields(params).and(params.group(
                    Identifier.CODEC.optionalFieldOf("entity").forGetter(f -> f.entity),
                    CompoundTag.CODEC.optionalFieldOf("look").forGetter(f -> f.look),
                    Codec.STRING.optionalFieldOf("slayer").forGetter(f -> f.slayer),
                    PedestalRarities.ID_CODEC.optionalFieldOf("rarity").forGetter(f -> f.rarity),
                    ComponentSerialization.CODEC.optionalFieldOf("title").forGetter(f -> f.title)))
            .apply(params, SetMobTrophyFunction::new));
    private final Optional<Identifier> entity;
    private final Optional<CompoundTag> look;
    private final Optional<String> slayer;
    private final Optional<Identifier> rarity;
    private final Optional<Component> title;

    private SetMobTrophyFunction(List<LootItemCondition> conditions, Optional<Identifier> entity,
            Optional<CompoundTag> look, Optional<String> slayer, Optional<Identifier> rarity, Optional<Component> title) {
        super(conditions);
        this.entity = entity;
        this.look = look;
        this.slayer = slayer;
        this.rarity = rarity;
        this.title = title;
    }

    @Override
    public MapCodec<SetMobTrophyFunction> codec() {
        return MAP_CODEC;
    }

    @Override
    public Set<ContextKey<?>> getReferencedContextParams() {
        // Declares this_entity so loot-table validation knows the function reads it. The killing
        // player is read only as an optional parameter.
        return Set.of(LootContextParams.THIS_ENTITY);
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        // Any stack that is not a BlockItem of a PedestalBlock comes back unchanged, so the
        // function can sit in a pool that also rolls other items.
        if (!(stack.getItem() instanceof BlockItem block) || !(block.getBlock() instanceof PedestalBlock))
            return stack;
        Entity subject = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
        // The context entity counts as the mob only if it is living and MobTrophies.droppable
        // accepts it. Otherwise mob stays null, and only a configured id can supply a type.
        LivingEntity mob = subject instanceof LivingEntity living && MobTrophies.droppable(living) ? living : null;

        EntityType<?> type;
        if (entity.isPresent()) {
            // An id that is not in the entity registry resolves to null, and the stack is returned
            // untouched on the next check.
            type = BuiltInRegistries.ENTITY_TYPE.getOptional(entity.get()).orElse(null);
        } else {
            type = mob == null ? null : mob.getType();
        }
        if (type == null) return stack;
        // The live mob is measured only when its type equals the resolved one. For example, if the
        // table names a zombie but a skeleton died, measured is null, the look becomes an empty
        // tag, and the rarity comes from the type and level instead of the entity.
        LivingEntity measured = mob != null && mob.getType() == type ? mob : null;
        CompoundTag shown = look.orElseGet(() -> measured == null ? new CompoundTag() : MobLooks.capture(measured));
        // The slayer falls back in order: the configured string, then the last player who damaged
        // the mob, then the context entity itself if it is a player, and finally an empty string.
        String who = slayer.orElseGet(() -> {
            Player hurt = context.getOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER);
            if (hurt != null) return hurt.getName().getString();
            return subject instanceof Player player ? player.getName().getString() : "";
        });
        // The measured mob's own rarity is preferred. The type-and-level lookup is used only when
        // there is no matching live entity.
        Identifier rank = rarity.orElseGet(() -> (measured != null ? MobTrophies.rarity(measured)
                : MobTrophies.rarity(type, context.getLevel())).id());

        // The record stores the registry key of the resolved type rather than the type object,
        // together with the optional title exactly as configured.
        MobTrophies.record(stack, new MobTrophyRecord(BuiltInRegistries.ENTITY_TYPE.getKey(type),
                who, System.currentTimeMillis(), rank, shown, title));
        return stack;
    }
}
