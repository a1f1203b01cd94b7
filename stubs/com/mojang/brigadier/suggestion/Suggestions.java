// Stand-in for Brigadier's Suggestions (com.mojang.brigadier.suggestion): the completions offered for a command
// line, without duplicates, in order.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(Collection<Suggestions> all) {
        // Keeps completions in first-seen order and drops equal repeats; Brigadier's merge instead
        // sorts the merged completions, ignoring case.
        List<Suggestion> merged = new ArrayList<>(new LinkedHashSet<>(all.stream().flatMap(s -> s.list.stream()).toList()));
        return new Suggestions(merged);
    }

    @Override
    public String toString() {
        return list.stream().map(Suggestion::getText).toList().toString();
    }
}
