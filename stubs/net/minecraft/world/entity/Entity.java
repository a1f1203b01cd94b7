// Stand-in for Minecraft's Entity (net.minecraft.world.entity): a typed thing in a level with an id, UUID, position,
// rotation and optional custom name, saved to and loaded from value storage. No physics or AI.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private @Nullable Component customName;
    private boolean shiftKeyDown;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public void setCustomName(@Nullable Component name) {
        customName = name;
    }

    /**
     * Only the coordinates change here; Minecraft's setPos also moves the entity's bounding box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal direction the entity faces. */
    public net.minecraft.core.Direction getDirection() {
        return net.minecraft.core.Direction.fromYRot(yRot);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /**
     * The type fixes this value here, while Minecraft's eye height follows the entity's current
     * pose and dimensions.
     */
    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getViewVector(float partialTick) {
        // The partialTick argument is ignored here, whereas Minecraft uses it to interpolate
        // between the previous and current rotation.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public void tick() {
        tickCount++;
    }

    /** Drops a stack where the entity stands. */
    public void spawnAtLocation(ServerLevel level, ItemStack stack) {
        // This stub drops any stack, even an empty one, and returns nothing, while Minecraft skips
        // an empty stack and returns the dropped item entity.
        level.dropItem(x, y, z, stack);
    }

    public void saveWithoutId(ValueOutput output) {
        // Only position, rotation, UUID and custom name are written here, while Minecraft also
        // saves motion, fall distance, fire, air and more.
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(x, y, z));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.store("UUID", UUIDUtil.CODEC, uuid);
        if (customName != null) output.store("CustomName", ComponentSerialization.CODEC, customName);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        input.read("Pos", Codec.DOUBLE.listOf()).filter(pos -> pos.size() == 3).ifPresent(pos -> setPos(pos.get(0), pos.get(1), pos.get(2)));
        input.read("Rotation", Codec.FLOAT.listOf()).filter(rot -> rot.size() == 2).ifPresent(rot -> {
            yRot = rot.get(0);
            xRot = rot.get(1);
        });
        input.read("UUID", UUIDUtil.CODEC).ifPresent(read -> uuid = read);
        customName = input.read("CustomName", ComponentSerialization.CODEC).orElse(null);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
