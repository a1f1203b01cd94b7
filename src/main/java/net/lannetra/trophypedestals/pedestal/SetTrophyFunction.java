/*
 * Writes a PedestalRecord onto a pedestal block stack for a fixed trophy kind and subject taken
 * from the loot table. Any name or rarity left unset is resolved when the function runs, and the
 * date is the current time in milliseconds. Stacks that are not pedestals pass through unchanged.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.TrophyKinds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Loot function that fits a pedestal block to a trophy of a given kind and
 * subject. Unless a name is given, the unlocker's name comes from the loot's
 * {@code this_entity} context; the trophy date is the current time.
 */
public class SetTrophyFunction extends LootItemConditionalFunction {
    /**
     * kind and subject use fieldOf, so decoding fails when either is missing. unlocker falls back
     * to PLAYER at decode time, while name and rarity stay empty Optionals until run fills them.
     */
    public static final MapCodec<SetTrophyFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(
            params -> commonFields(params).and(params.group(
                    Identifier.CODEC.fieldOf("kind").forGetter(f -> f.kind),
                    Identifier.CODEC.fieldOf("subject").forGetter(f -> f.subject),
                    PedestalRecord.Unlocker.CODEC.optionalFieldOf("unlocker",
                            PedestalRecord.Unlocker.PLAYER).forGetter(f -> f.unlocker),
                    Codec.STRING.optionalFieldOf("name").forGetter(f -> f.name),
                    PedestalRarities.ID_CODEC.optionalFieldOf("rarity").forGetter(f -> f.rarity)))
            .apply(params, SetTrophyFunction::new));
    private final Identifier kind;
    private final Identifier subject;
    private final PedestalRecord.Unlocker unlocker;
    private final Optional<String> name;
    private final Optional<Identifier> rarity;

    private SetTrophyFunction(List<LootItemCondition> conditions, Identifier kind, Identifier subject,
            PedestalRecord.Unlocker unlocker, Optional<String> name, Optional<Identifier> rarity) {
        super(conditions);
        this.kind = kind;
        this.subject = subject;
        this.unlocker = unlocker;
        this.name = name;
        this.rarity = rarity;
    }

    @Override
    public MapCodec<SetTrophyFunction> codec() {
        return MAP_CODEC;
    }

    @Override
    public Set<ContextKey<?>> getReferencedContextParams() {
        // Only this_entity is read from the context, and only when no name is configured.
        return Set.of(LootContextParams.THIS_ENTITY);
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        // Same guard as the mob variant: non-pedestal items are returned as they are.
        if (!(stack.getItem() instanceof BlockItem block) || !(block.getBlock() instanceof PedestalBlock))
            return stack;
        // Without a configured name, the display name of the context entity is used, for example
        // the player who opened the chest. If the context has no entity, the name is an empty
        // string.
        String who = name.orElseGet(() -> {
            Entity entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
            return entity == null ? "" : entity.getName().getString();
        });
        // A missing rarity is derived from the kind and subject pair through TrophyKinds, and its
        // id is what gets stored.
        Identifier rank = rarity.orElseGet(() -> TrophyKinds.rarity(kind, subject).id());
        // The unlocker type is stored as decoded and does not affect how the name was chosen
        // above.
        Pedestals.record(stack, new PedestalRecord(kind, subject, unlocker, who,
                System.currentTimeMillis(), rank));
        return stack;
    }
}
