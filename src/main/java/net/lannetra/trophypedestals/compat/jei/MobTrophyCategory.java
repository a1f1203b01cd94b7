/*
 * Builds and draws the JEI page for mob trophies. drops() runs at registration and turns each
 * creative trophy enabled by the current level's feature flags into a Drop. setRecipe lays out the
 * trophy slot and the hidden egg input, and draw renders the mob, the rarity name and the chance
 * text. Drawn mobs are created lazily and kept in a static map keyed by entity type, so redraws
 * reuse one entity per type.
 */
package net.lannetra.trophypedestals.compat.jei;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.client.DrawnMobs;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2f;

/**
 * JEI page for mob trophies: the drawn mob, the trophy it drops, its rarity and the drop chance.
 * The mob's spawn egg, when it has one, is a hidden input.
 */
public final class MobTrophyCategory implements IRecipeCategory<MobTrophyCategory.Drop> {
    /**
     * Recipe type that ties this category to its recipes; the plugin registers drops() under it.
     */
    public static final IRecipeType<Drop> TYPE = IRecipeType.create(TrophyPedestalsMod.id("mob_trophy"), Drop.class);

    private static final int WIDTH = 120;
    private static final int HEIGHT = 48;
    private static final int SLOT = 18;
    /**
     * Opaque dark grey ARGB colour for plain labels.
     */
    private static final int LABEL = 0xFF404040;

    /**
     * Width of the box the mob is drawn in, measured from the pose origin.
     */
    private static final int MOB_WIDTH = 34;
    /**
     * Pixel length the mob's larger side is scaled to; see draw.
     */
    private static final int MOB_FIT = 38;

    private static final int TEXT_X = 38;
    private static final int ROW_Y = 6;
    private static final int RANK_Y = 28;
    private static final int CHANCE_Y = 38;

    /** Fixed point, relative to the mob, that the drawn mob looks at. */
    private static final float LOOK_X = 24f;
    private static final float LOOK_Y = 12f;

    /**
     * One mob per type, rebuilt when the level changes; empty when the type cannot be drawn.
     */
    private static final Map<EntityType<?>, Optional<LivingEntity>> MOBS = new HashMap<>();

    private final IGuiHelper gui;
    private final IDrawable icon;

    public MobTrophyCategory(IGuiHelper gui) {
        this.gui = gui;
        // The category icon is the default pedestal item.
        this.icon = gui.createDrawableItemStack(new ItemStack(Pedestals.DEFAULT.get()));
    }

    /**
     * One page entry. egg is ItemStack.EMPTY when the type has no spawn egg, and rarity is
     * resolved from the trophy's record.
     */
    public record Drop(EntityType<?> type, ItemStack egg, ItemStack trophy, PedestalRarity rarity) {
    }

    /**
     * One entry per creative trophy for the features enabled in the current level.
     */
    public static List<Drop> drops() {
        List<Drop> drops = new ArrayList<>();
        ClientLevel level = Minecraft.getInstance().level;
        // Without a client level, the default feature flags decide which trophies are listed.
        FeatureFlagSet flags = level == null ? FeatureFlags.DEFAULT_FLAGS : level.enabledFeatures();
        MobTrophies.creativeTrophies(flags, trophy -> {
            MobTrophyRecord record = trophy.get(Pedestals.MOB_TROPHY.get());
            EntityType<?> type = record == null ? null : record.type();
            // Trophy stacks without a mob record or type are skipped, so every Drop has a non-null
            // type.
            if (type == null) {
                return;
            }
            // The type's spawn egg, or EMPTY. An empty egg makes setRecipe add no hidden input and
            // leaves draw with nothing to fall back on.
            ItemStack egg = SpawnEggItem.byId(type)
                    .map(item -> new ItemStack(item.value()))
                    .orElse(ItemStack.EMPTY);
            drops.add(new Drop(type, egg, trophy, PedestalRarities.get(record.rarity())));
        });
        return drops;
    }

    @Override
    public IRecipeType<Drop> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.trophypedestals.mob_trophy");
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Drop drop, IFocusGroup focuses) {
        // The egg is a hidden input, so looking up the egg's uses leads to this page.
        if (!drop.egg().isEmpty()) {
            builder.addInvisibleIngredients(RecipeIngredientRole.INPUT).add(drop.egg());
        }
        // The output slot at 103, 7 sits one pixel inside the slot frame that draw places at 102,
        // 6.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 103, 7).add(drop.trophy());
    }

    @Override
    public void draw(Drop drop, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY) {
        LivingEntity mob = mob(drop.type());
        if (mob != null) {
            // Scale the mob so its larger side fits the space.
            int scale = Math.max(2, (int) (MOB_FIT / Math.max(mob.getBbHeight(), mob.getBbWidth() * 1.4f)));
            drawMob(graphics, mob, scale);
        } else if (!drop.egg().isEmpty()) {
            graphics.item(drop.egg(), 9, 16);
        }

        gui.getRecipeArrow().draw(graphics, 59, 7);
        gui.getSlotDrawable().draw(graphics, 102, ROW_Y);

        Font font = Minecraft.getInstance().font;
        // ORing in 0xFF000000 forces full alpha, so a plain RGB rarity colour still draws opaque.
        graphics.text(font, drop.rarity().displayName(), TEXT_X, RANK_Y, 0xFF000000 | drop.rarity().color(), false);
        // The chance is read from the config on every draw, so a changed value shows without
        // rebuilding recipes.
        Component chance = Component.translatable("jei.trophypedestals.mob_trophy.chance", percent(TrophyPedestalsConfig.MOB_TROPHY_CHANCE.get()));
        graphics.text(font, chance, TEXT_X, CHANCE_Y, LABEL, false);
    }

    /**
     * Draws the mob in a box at the current pose origin, rounded to whole pixels.
     */
    private static void drawMob(GuiGraphicsExtractor graphics, LivingEntity mob, int scale) {
        // Turns the local origin into coordinates through the current pose, because the box
        // corners passed below are given in those coordinates.
        Vector2f at = graphics.pose().transformPosition(0f, 0f, new Vector2f());
        int x = Math.round(at.x());
        int y = Math.round(at.y());
        // The box is MOB_WIDTH by HEIGHT. The look target is a fixed point LOOK_X right of the box
        // centre and LOOK_Y below its top, so the mob's gaze does not follow the cursor.
        InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, x, y, x + MOB_WIDTH, y + HEIGHT, scale,
                0.0625f, (x + MOB_WIDTH / 2f) + LOOK_X, y + LOOK_Y, mob);
    }

    /**
     * The cached mob for the type, or null when there is no level or the type is not a living entity
     * or fails to be created.
     */
    @Nullable
    private static LivingEntity mob(EntityType<?> type) {
        Level level = Minecraft.getInstance().level;
        if (level == null) {
            return null;
        }
        Optional<LivingEntity> mob = MOBS.get(type);
        // Creates the mob when nothing is cached or when the cached mob belongs to another level.
        // An empty entry is kept as it is, so a type that failed once is not tried again.
        if (mob == null || mob.isPresent() && mob.get().level() != level) {
            Entity made;
            // Creating some types can throw or fail to link; either way the type is cached as not
            // drawable.
            try {
                made = type.create(level, EntitySpawnReason.LOAD);
            } catch (RuntimeException | LinkageError e) {
                made = null;
            }
            // Non-living entities become empty; living ones pass through DrawnMobs.numbered before
            // caching.
            mob = Optional.ofNullable(made instanceof LivingEntity living ? DrawnMobs.numbered(living) : null);
            MOBS.put(type, mob);
        }
        return mob.orElse(null);
    }

    /**
     * The chance as a percentage with up to two decimals, trailing zeros dropped.
     */
    private static String percent(double chance) {
        // Example: 0.025 formats as "2.50", loses its trailing zero to give "2.5%". 1.0 formats as
        // "100.00", then "100.", then "100%".
        String text = String.format(Locale.ROOT, "%.2f", chance * 100d);
        text = text.contains(".") ? text.replaceAll("0+$", "").replaceAll("\\.$", "") : text;
        return text + "%";
    }
}
