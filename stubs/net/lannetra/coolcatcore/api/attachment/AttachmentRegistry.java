// Stand-in for coolcatcore's AttachmentRegistry: builds a mod's attachments and, on register(),
// makes them live. The host calls respawned(old, new) when a player respawns: copy-on-death
// values move to the new player, the others go back to their defaults.
package net.lannetra.coolcatcore.api.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.serialization.Codec;

public final class AttachmentRegistry {
    private static final List<Attachment<?>> REGISTERED = new CopyOnWriteArrayList<>();
    private final String namespace;
    private final List<Attachment<?>> built = new ArrayList<>();

    private AttachmentRegistry(String namespace) {
        this.namespace = namespace;
    }

    public static AttachmentRegistry create(String namespace) {
        return new AttachmentRegistry(namespace);
    }

    public <T> Attachment.Builder<T> builder(String name, Codec<T> codec, T defaultValue) {
        return new Attachment.Builder<>(this, this.namespace + ":" + name, codec, defaultValue);
    }

    public void register() {
        for (Attachment<?> attachment : this.built) {
            if (!REGISTERED.contains(attachment)) REGISTERED.add(attachment);
        }
    }

    public static void respawned(Object oldPlayer, Object newPlayer) {
        for (Attachment<?> attachment : REGISTERED) attachment.respawn(oldPlayer, newPlayer);
    }

    void add(Attachment<?> attachment) {
        this.built.add(attachment);
    }
}
