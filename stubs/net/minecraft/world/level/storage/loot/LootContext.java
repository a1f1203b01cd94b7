// Stand-in for Minecraft's LootContext (net.minecraft.world.level.storage.loot): the context a loot function
// runs in, answering its parameters.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import org.jetbrains.annotations.Nullable;

public final class LootContext {
    private final LootParams params;

    private LootContext(LootParams params) {
        this.params = params;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return params.getOptionalParameter(key);
    }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) {
            this.params = params;
        }

        /**
         * The random sequence argument is ignored; in Minecraft it chooses the context's random
         * source from the level's random sequences.
         */
        public LootContext create(Optional<Identifier> randomSequence) {
            return new LootContext(params);
        }
    }
}
