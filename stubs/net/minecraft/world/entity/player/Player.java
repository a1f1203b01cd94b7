// Stand-in for Minecraft's Player (net.minecraft.world.entity.player): a player's profile, inventory (which holds
// its hands and armour), experience levels and sneaking; see ServerPlayer for the server's side.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends Avatar {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    public int experienceLevel;

    public Player(Level level, GameProfile profile) {
        super(EntityTypes.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component getName() {
        return Component.literal(profile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventory.slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventory.slotOf(slot), stack);
    }

    /** The game mode; a player of no server plays survival. */
    protected GameType gameMode() {
        return GameType.SURVIVAL;
    }

    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    public PermissionSet permissions() {
        return PermissionSet.NONE;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** Throws a stack from the player into the level, from just below its eyes. */
    public void drop(ItemStack stack, boolean thrownFromHand) {
        if (stack.isEmpty()) return;
        var eye = getEyePosition().add(0, -0.3, 0);
        level().dropItem(eye.x, eye.y, eye.z, stack);
    }

    public void sendOverlayMessage(Component message) {
    }
}
