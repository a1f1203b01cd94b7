// Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments), for players: a player name or the
// selectors @a (everyone), @p (nearest) and @s (the source itself), resolved against the server's players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.literal("No player was found"));
    private static final SimpleCommandExceptionType INVALID_NAME = new SimpleCommandExceptionType(Component.literal("Invalid name or UUID"));
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            type -> Component.literal("Unknown selector type '" + type + "'"));
    private static final List<String> SELECTORS = List.of("@a", "@p", "@s");

    /** What was typed: a selector ("@a", "@p", "@s") or a player name. */
    public record Selector(String text) {
        List<ServerPlayer> findPlayers(CommandSourceStack source) {
            List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
            return switch (text) {
                case "@a" -> List.copyOf(online);
                case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
                case "@p" -> online.stream()
                        .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition())))
                        .map(List::of).orElse(List.of());
                default -> {
                    ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(text);
                    yield player == null ? List.of() : List.of(player);
                }
            };
        }
    }

    public static EntityArgument players() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, Selector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS.create();
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        // A name here must be 1 to 16 letters, digits or underscores. That check rejects a UUID,
        // because its dashes fail it, whereas the game accepts a UUID in place of a player name.
        if (text.startsWith("@")) {
            if (!SELECTORS.contains(text)) {
                reader.setCursor(start);
                throw UNKNOWN_SELECTOR.createWithContext(reader, text);
            }
        } else if (text.isEmpty() || text.length() > 16 || !text.chars().allMatch(c -> Character.isLetterOrDigit(c) || c == '_')) {
            reader.setCursor(start);
            throw INVALID_NAME.createWithContext(reader);
        }
        return new Selector(text);
    }

    /** Suggests the online players' names and the selectors. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> words = new ArrayList<>();
        if (context.getSource() instanceof CommandSourceStack source) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> words.add(p.getName().getString()));
        }
        words.addAll(SELECTORS);
        return SharedSuggestionProvider.suggest(words, builder);
    }
}
