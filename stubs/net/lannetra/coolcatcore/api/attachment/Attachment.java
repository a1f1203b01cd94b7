// Stand-in for coolcatcore's Attachment: a value kept per holder (a player or the server), read as
// its default until set; copyOnDeath ones follow a player through death (see AttachmentRegistry).
package net.lannetra.coolcatcore.api.attachment;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

public final class Attachment<T> {
    private final String id;
    private final Codec<T> codec;
    private final T defaultValue;
    private final boolean copyOnDeath;
    private final Map<Object, T> values = Collections.synchronizedMap(new WeakHashMap<>());

    Attachment(String id, Codec<T> codec, T defaultValue, boolean copyOnDeath) {
        this.id = id;
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.copyOnDeath = copyOnDeath;
    }

    @Override
    public String toString() {
        return "Attachment[" + this.id + "]";
    }

    public T get(Object holder) {
        return this.values.getOrDefault(holder, this.defaultValue);
    }

    public void update(Object holder, UnaryOperator<T> update) {
        synchronized (this.values) {
            this.values.put(holder, update.apply(this.get(holder)));
        }
    }

    public void reset(Object holder) {
        this.values.remove(holder);
    }

    void respawn(Object oldPlayer, Object newPlayer) {
        T value = this.values.remove(oldPlayer);
        this.values.remove(newPlayer);
        if (this.copyOnDeath && value != null) this.values.put(newPlayer, value);
    }

    public static final class Builder<T> {
        private final AttachmentRegistry registry;
        private final String id;
        private final Codec<T> codec;
        private final T defaultValue;
        private boolean copyOnDeath;

        Builder(AttachmentRegistry registry, String id, Codec<T> codec, T defaultValue) {
            this.registry = registry;
            this.id = id;
            this.codec = codec;
            this.defaultValue = defaultValue;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Attachment<T> build() {
            Attachment<T> attachment = new Attachment<>(this.id, this.codec, this.defaultValue, this.copyOnDeath);
            this.registry.add(attachment);
            return attachment;
        }
    }
}
