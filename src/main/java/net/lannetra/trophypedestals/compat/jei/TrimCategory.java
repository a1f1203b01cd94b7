/*
 * Builds and draws the JEI trimming page. trims() pairs every display item with the fixed material
 * list, giving a copy of the display whose TRIM_MATERIAL component holds that material's trim
 * identifier. setRecipe links the material and result slots so they cycle in step. draw adds the
 * slot frames, the plus sign, the arrow and a label.
 */
package net.lannetra.trophypedestals.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.lannetra.coolcatcore.api.registry.RegistryEntry;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * JEI page for trimming: a display, a material, and the display trimmed with that material.
 */
public final class TrimCategory implements IRecipeCategory<TrimCategory.Trim> {
    /**
     * Recipe type the plugin registers trims() under.
     */
    public static final IRecipeType<Trim> TYPE = IRecipeType.create(TrophyPedestalsMod.id("trim"), Trim.class);

    private static final int WIDTH = 120;
    private static final int HEIGHT = 34;
    private static final int SLOT = 18;
    private static final int TEXT_Y = 24;
    private static final int LABEL = 0xFF404040;

    /**
     * Materials shown on the page: the gold ingot gives the gold trim, each block gives a trim named after it.
     */
    private static final List<Item> MATERIALS = List.of(
            Items.GOLD_INGOT,
            Items.STONE,
            Items.COBBLESTONE,
            Items.DEEPSLATE_BRICKS,
            Items.POLISHED_BLACKSTONE,
            Items.QUARTZ_BLOCK,
            Items.SMOOTH_SANDSTONE,
            Items.BRICKS,
            Items.PRISMARINE,
            Items.PURPUR_BLOCK,
            Items.END_STONE_BRICKS,
            Items.COPPER_BLOCK.weathering().unaffected(),
            Items.EMERALD_BLOCK,
            Items.DIAMOND_BLOCK,
            Items.AMETHYST_BLOCK,
            Items.OAK_LOG);

    private final IGuiHelper gui;
    private final IDrawable icon;
    private static final int PLUS_X = 21;
    private static final int MATERIAL_X = 37;
    private static final int ARROW_X = 67;

    public TrimCategory(IGuiHelper gui) {
        this.gui = gui;
        // SHELVES must hold at least one entry, or next() throws while the category is created.
        // The first shelf in iteration order, preset with the gold trim, becomes the icon.
        ItemStack shelf = new ItemStack(Pedestals.SHELVES.values().iterator().next().get());
        shelf.set(Pedestals.TRIM_MATERIAL.get(), TrophyDisplayBlock.GOLD);
        this.icon = gui.createDrawableItemStack(shelf);
    }

    /**
     * materials and trimmed are parallel lists: trimmed at index i is the display trimmed with
     * materials at index i.
     */
    public record Trim(ItemStack display, List<ItemStack> materials, List<ItemStack> trimmed) {
    }

    public static List<Trim> trims() {
        List<Trim> trims = new ArrayList<>();
        for (RegistryEntry<BlockItem> item : Pedestals.DISPLAY_ITEMS) {
            ItemStack display = new ItemStack(item.get());
            List<ItemStack> materials = new ArrayList<>();
            List<ItemStack> trimmed = new ArrayList<>();
            for (Item material : MATERIALS) {
                // The gold ingot maps to TrophyDisplayBlock.GOLD, and a block item maps to its
                // block's registry key, so stone gives minecraft:stone. Any other item gets null
                // and is skipped.
                Identifier trim = material == Items.GOLD_INGOT
                        ? TrophyDisplayBlock.GOLD
                        : material instanceof BlockItem block
                                ? BuiltInRegistries.BLOCK.getKey(block.getBlock())
                                : null;
                if (trim == null) {
                    continue;
                }
                // Copying gives each result its own trim and leaves the shared display stack
                // untrimmed.
                ItemStack result = display.copy();
                result.set(Pedestals.TRIM_MATERIAL.get(), trim);
                materials.add(new ItemStack(material));
                trimmed.add(result);
            }
            // One Trim per display item, so JEI shows one page per display, with all materials
            // cycling on it.
            trims.add(new Trim(display, materials, trimmed));
        }
        return trims;
    }

    @Override
    public IRecipeType<Trim> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.trophypedestals.trim");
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
    public void setRecipe(IRecipeLayoutBuilder builder, Trim trim, IFocusGroup focuses) {
        // The input slot at 1, 1 sits inside the slot frame that draw places at 0, 0.
        builder.addSlot(RecipeIngredientRole.INPUT, 1, 1).add(trim.display());

        // Material and result cycle together, so each material shows its own trimmed display.
        IRecipeSlotBuilder material = builder.addSlot(RecipeIngredientRole.INPUT, 38, 1).addItemStacks(trim.materials());
        IRecipeSlotBuilder result = builder.addSlot(RecipeIngredientRole.OUTPUT, 103, 1).addItemStacks(trim.trimmed());
        // The focus link keeps the two slots on the same index, which holds only because trims()
        // appends to both lists together.
        builder.createFocusLink(material, result);
    }

    @Override
    public void draw(Trim trim, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY) {
        gui.getSlotDrawable().draw(graphics, 0, 0);
        gui.getRecipePlusSign().draw(graphics, PLUS_X, 3);
        gui.getSlotDrawable().draw(graphics, MATERIAL_X, 0);
        gui.getRecipeArrow().draw(graphics, ARROW_X, 1);
        gui.getSlotDrawable().draw(graphics, 102, 0);

        Font font = Minecraft.getInstance().font;
        // The label sits at y 24, below the 18-pixel slots that start at y 0.
        graphics.text(font, Component.translatable("jei.trophypedestals.trim.remove"), 0, TEXT_Y, LABEL, false);
    }
}
