// Stand-in for Minecraft's SharedSuggestionProvider (net.minecraft.commands): offers ids or words that match what
// has been typed so far.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.Identifier;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggestResource(Iterable<Identifier> ids, SuggestionsBuilder builder) {
        return suggestResource(StreamSupport.stream(ids.spliterator(), false), builder);
    }

    /**
     * Suggests each id whose full text starts with the typed text or, when no namespace was typed, whose path or a
     * word of its path (after "_" or "/") does.
     */
    static CompletableFuture<Suggestions> suggestResource(Stream<Identifier> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        boolean noNamespace = typed.indexOf(':') < 0;
        ids.forEach(id -> {
            String text = id.toString();
            if (text.startsWith(typed) || noNamespace && matchesWord(typed, id.getPath())) builder.suggest(text);
        });
        return builder.buildFuture();
    }

    /** Suggests each word that starts with the typed text, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String word : words) {
            if (word.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(word);
        }
        return builder.buildFuture();
    }

    private static boolean matchesWord(String typed, String path) {
        for (int i = 0; i <= path.length(); i++) {
            if ((i == 0 || path.charAt(i - 1) == '_' || path.charAt(i - 1) == '/') && path.startsWith(typed, i)) return true;
        }
        return false;
    }
}
