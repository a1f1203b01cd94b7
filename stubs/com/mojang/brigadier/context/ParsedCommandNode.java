// Stand-in for Brigadier's ParsedCommandNode (com.mojang.brigadier.context): a node matched at [start, end) of the input.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, int start, int end) {
    public CommandNode<S> getNode() {
        return node;
    }
}
