// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands): who runs a command (the console or an
// entity), where, with which permissions, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.PermissionSetSupplier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements PermissionSetSupplier {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, PermissionSet permissions,
            String textName, MinecraftServer server, @Nullable Entity entity) {
        this(source, position, level, permissions, textName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, PermissionSet permissions,
            String textName, MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** The same source acting as the entity: its name, with this source's output, place and permissions. */
    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(source, position, level, permissions, entity.getName().getString(), server, entity, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, position, level, permissions, textName, server, entity, true);
    }

    @Override
    public PermissionSet permissions() {
        return permissions;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Vec3 getPosition() {
        return position;
    }

    public String getTextName() {
        return textName;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** Sends the message to this source and, when broadcast, as "[name: message]" to the other game masters online. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        // Unlike the game, this ignores the sendCommandFeedback and logAdminCommands game rules
        // and the source's own accept flags, and the admin echo is literal text rather than a gray
        // italic translated message.
        if (silent) return;
        Component text = message.get();
        source.sendSystemMessage(text);
        if (!broadcast) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != entity && player.permissions().hasLevel(Commands.LEVEL_GAMEMASTERS)) {
                player.sendSystemMessage(Component.literal("[" + textName + ": ").append(text).append("]"));
            }
        }
    }

    public void sendFailure(Component message) {
        // The game colours failure messages red and skips sources that do not accept failures;
        // here the message goes out unstyled.
        if (!silent) source.sendSystemMessage(message);
    }
}
