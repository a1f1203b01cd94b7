/*
 * Adds an operator-only command, "/trophypedestals mob_trophy <targets> <entity> [pedestal]
 * [rarity]", that hands mob trophies to players. The entity id must name a type that can be
 * created as a living entity that MobTrophies accepts as droppable. The pedestal defaults to
 * Pedestals.DEFAULT, and the rarity defaults to the one MobTrophies picks for that entity. The
 * public pedestal and rarity lookups turn unknown ids into command errors, and the public
 * suggestion providers list the valid ids for tab completion.
 */
package net.lannetra.trophypedestals.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.List;

import net.lannetra.coolcatcore.api.event.v2.common.CommandEvents;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.PedestalBlock;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public final class TrophyPedestalsCommands {
    /**
     * Each error type renders the offending id through String.valueOf into a translatable message.
     */
    private static final DynamicCommandExceptionType NOT_A_PEDESTAL = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.trophypedestals.not_pedestal", String.valueOf(id)));
    private static final DynamicCommandExceptionType UNKNOWN_RARITY = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.trophypedestals.unknown_rarity", String.valueOf(id)));
    private static final DynamicCommandExceptionType NOT_A_MOB = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.trophypedestals.mob_trophy.not_mob", String.valueOf(id)));

    /**
     * Suggests the registry ids of every pedestal block stored in Pedestals.BLOCKS_BY_STONE.
     */
    public static final SuggestionProvider<CommandSourceStack> PEDESTALS = (ctx, builder) -> SharedSuggestionProvider
            .suggestResource(Pedestals.BLOCKS_BY_STONE.values().stream().map(v -> BuiltInRegistries.BLOCK.getKey(v.get())), builder);
    public static final SuggestionProvider<CommandSourceStack> RARITIES = (ctx, builder) -> SharedSuggestionProvider
            .suggestResource(PedestalRarities.all().stream().map(PedestalRarity::id), builder);
    private static final SuggestionProvider<CommandSourceStack> ENTITIES = (ctx, builder) -> SharedSuggestionProvider
            .suggestResource(BuiltInRegistries.ENTITY_TYPE.keySet(), builder);

    private TrophyPedestalsCommands() {}

    public static void init() {
        // Must be called during setup; the tree is added each time CommandEvents.REGISTER fires.
        CommandEvents.REGISTER.register((dispatcher, context, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The whole tree requires gamemaster permission level, so every subcommand inherits that
        // check.
        var root = Commands.literal("trophypedestals").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        // Each optional trailing argument has its own executes, so a command may stop after entity
        // or after pedestal, and the missing values are passed as null.
        root.then(Commands.literal("mob_trophy")
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("entity", IdentifierArgument.id()).suggests(ENTITIES)
                                .executes(ctx -> mobTrophy(ctx, null, null))
                                .then(Commands.argument("pedestal", IdentifierArgument.id()).suggests(PEDESTALS)
                                        .executes(ctx -> mobTrophy(ctx, IdentifierArgument.getId(ctx, "pedestal"), null))
                                        .then(Commands.argument("rarity", IdentifierArgument.id()).suggests(RARITIES)
                                                .executes(ctx -> mobTrophy(ctx, IdentifierArgument.getId(ctx, "pedestal"), IdentifierArgument.getId(ctx, "rarity"))))))));
        dispatcher.register(root);
    }

    private static int mobTrophy(CommandContext<CommandSourceStack> ctx, @Nullable Identifier pedestalId, @Nullable Identifier rarityId) throws CommandSyntaxException {
        var id = IdentifierArgument.getId(ctx, "entity");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        // A throwaway instance is created only to test that the type is a LivingEntity and
        // droppable; types that create nothing or a non-living entity fail with the same NOT_A_MOB
        // error. The instance is also used to choose the default rarity.
        if (type == null || !(type.create(ctx.getSource().getLevel(), EntitySpawnReason.COMMAND) instanceof LivingEntity entity) || !MobTrophies.droppable(entity)) {
            throw NOT_A_MOB.create(id);
        }
        PedestalBlock pedestal = pedestalId == null ? Pedestals.DEFAULT.get() : pedestal(pedestalId);
        // Both lookups happen once, before the loop, so an unknown pedestal or rarity aborts the
        // command before anyone receives anything.
        var rarity = rarityId == null ? MobTrophies.rarity(entity).id() : rarity(rarityId).id();
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer player : targets) {
            // Each player gets a separate trophy built with an empty tag, that player's own name
            // and the current time in milliseconds.
            Pedestals.give(player, List.of(MobTrophies.trophy(pedestal, type, new CompoundTag(), player.getName().getString(), System.currentTimeMillis(), rarity)));
        }
        Component name = type.getDescription();
        // The true flag also broadcasts the success message to other operators.
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.trophypedestals.mob_trophy.success", name, targets.size()), true);
        // The number of players served becomes the command's result value.
        return targets.size();
    }

    /**
     * Returns the pedestal block registered under id, or throws a command error that names the id.
     */
    public static PedestalBlock pedestal(Identifier id) throws CommandSyntaxException {
        PedestalBlock pedestal = Pedestals.pedestal(id);
        if (pedestal == null) throw NOT_A_PEDESTAL.create(id);
        return pedestal;
    }

    public static PedestalRarity rarity(Identifier id) throws CommandSyntaxException {
        PedestalRarity rarity = PedestalRarities.find(id);
        // An id typed without a namespace parses as "minecraft:…", so a miss there is retried
        // under the mod's namespace; for example, "rare" is looked up as minecraft:rare and then
        // as TrophyPedestalsMod.id("rare").
        if (rarity == null && id.getNamespace().equals("minecraft")) {
            rarity = PedestalRarities.find(TrophyPedestalsMod.id(id.getPath()));
        }
        // The error reports the id as typed, not the namespaced retry.
        if (rarity == null) throw UNKNOWN_RARITY.create(id);
        return rarity;
    }
}
