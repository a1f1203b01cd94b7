/*
 * Checks that the JEI and REI plugins register the expected subtypes, categories, recipes,
 * catalysts and displays, and that their pages lay out the drop and trim data. Each test calls
 * TestServer.server() before touching pedestal items and registries, then drives the plugin's
 * register methods on registration objects built in the test and reads back what was stored
 * through accessors such as interpreters(), categories() and recipes(). The last test draws both
 * viewers' mob trophy pages under two drop chances, capturing the rendered text, to compare how
 * each formats the configured chance.
 */
package net.lannetra.trophypedestals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.widgets.Arrow;
import me.shedaniel.rei.api.client.gui.widgets.Label;
import me.shedaniel.rei.api.client.gui.widgets.Panel;
import me.shedaniel.rei.api.client.gui.widgets.Slot;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.lannetra.trophypedestals.api.PedestalRarities;
import net.lannetra.trophypedestals.compat.jei.MobTrophyCategory;
import net.lannetra.trophypedestals.compat.jei.TrimCategory;
import net.lannetra.trophypedestals.compat.jei.TrophyPedestalsJeiPlugin;
import net.lannetra.trophypedestals.compat.rei.TrophyPedestalsReiPlugin;
import net.lannetra.trophypedestals.neoforge.compat.rei.TrophyPedestalsReiPluginNeoForge;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PluginJobsTest {

    @Test
    void job22JeiListsSubtypesMobTrophiesAndTrims() {
        TestServer.server();
        TrophyPedestalsJeiPlugin plugin = new TrophyPedestalsJeiPlugin();
        // The plugin's uid is the mod's own id with path jei.
        assertEquals(TrophyPedestalsMod.id("jei"), plugin.getPluginUid());

        ISubtypeRegistration subtypes = new ISubtypeRegistration();
        plugin.registerItemSubtypes(subtypes);
        // One subtype interpreter per stone pedestal item, plus one more.
        assertEquals(Pedestals.ITEMS_BY_STONE.size() + 1, subtypes.interpreters().size());
        ItemStack zombie = MobTrophies.trophy(Pedestals.DEFAULT.get(), EntityTypes.ZOMBIE, "", 0L, PedestalRarities.COMMON);
        // A mob trophy's subtype is its entity id, so a zombie trophy and another mob's trophy on
        // the same pedestal item are listed apart.
        assertEquals("minecraft:zombie", subtypes.interpreters().get(zombie.getItem()).getSubtypeData(zombie, UidContext.Ingredient));
        ItemStack custom = new ItemStack(Pedestals.CUSTOM_ITEM.get());
        // A custom pedestal without a material has no subtype data, so all such stacks count as
        // one ingredient.
        assertNull(subtypes.interpreters().get(custom.getItem()).getSubtypeData(custom, UidContext.Ingredient));
        custom.set(Pedestals.PEDESTAL_MATERIAL.get(), Identifier.withDefaultNamespace("stone"));
        // With only the material set, the recipe-context subtype is the material id, a slash, and
        // null for the part that is unset.
        assertEquals("minecraft:stone/null", subtypes.interpreters().get(custom.getItem()).getSubtypeData(custom, UidContext.Recipe));

        IRecipeCategoryRegistration categories = new IRecipeCategoryRegistration();
        plugin.registerCategories(categories);
        // Mob trophies come first and trims second; the casts to get(0) and get(1) below rely on
        // this order.
        assertEquals(List.of(MobTrophyCategory.TYPE, TrimCategory.TYPE),
                categories.categories().stream().map(IRecipeCategory::getRecipeType).toList());
        assertEquals(Pedestals.DEFAULT.get().asItem(), ((IGuiHelper.ItemStackDrawable) categories.categories().getFirst().getIcon()).stack().getItem());

        IRecipeRegistration recipes = new IRecipeRegistration();
        plugin.registerRecipes(recipes);
        List<Object> drops = recipes.recipes().get(MobTrophyCategory.TYPE);
        // One drop page per mob that can be collected under the default feature flags, and one
        // trim page per display item.
        assertEquals(MobTrophies.collectable(FeatureFlags.DEFAULT_FLAGS).size(), drops.size());
        assertEquals(Pedestals.DISPLAY_ITEMS.size(), recipes.recipes().get(TrimCategory.TYPE).size());

        // A drop page: the egg hidden as input, the trophy as output.
        @SuppressWarnings("unchecked")
        IRecipeCategory<MobTrophyCategory.Drop> mobs = (IRecipeCategory<MobTrophyCategory.Drop>) categories.categories().get(0);
        // The zombie's drop is picked by entity type, so the test does not depend on list order.
        MobTrophyCategory.Drop drop = drops.stream().map(MobTrophyCategory.Drop.class::cast)
                .filter(d -> d.type() == EntityTypes.ZOMBIE).findFirst().orElseThrow();
        IRecipeLayoutBuilder layout = new IRecipeLayoutBuilder();
        mobs.setRecipe(layout, drop, new IFocusGroup());
        assertEquals(RecipeIngredientRole.OUTPUT, layout.slots().getLast().role());
        // The output stack carries a mob trophy record whose type is the zombie.
        assertEquals(EntityTypes.ZOMBIE, layout.slots().getLast().stacks().getFirst().get(Pedestals.MOB_TROPHY.get()).type());

        // A trim page: display in, materials and trimmed results linked.
        @SuppressWarnings("unchecked")
        IRecipeCategory<TrimCategory.Trim> trims = (IRecipeCategory<TrimCategory.Trim>) categories.categories().get(1);
        TrimCategory.Trim trim = (TrimCategory.Trim) recipes.recipes().get(TrimCategory.TYPE).getFirst();
        IRecipeLayoutBuilder trimLayout = new IRecipeLayoutBuilder();
        trims.setRecipe(trimLayout, trim, new IFocusGroup());
        // Three slots, with the display item first, the material second and the trimmed result
        // third; the single focus link ties the material to its result.
        assertEquals(3, trimLayout.slots().size());
        assertEquals(1, trimLayout.focusLinks().size());
        assertEquals(Items.GOLD_INGOT, trimLayout.slots().get(1).stacks().getFirst().getItem());
        // The first trim page's material is a gold ingot, and its result carries the GOLD trim
        // material.
        assertEquals(TrophyDisplayBlock.GOLD, trimLayout.slots().get(2).stacks().getFirst().get(Pedestals.TRIM_MATERIAL.get()));

        IRecipeCatalystRegistration catalysts = new IRecipeCatalystRegistration();
        plugin.registerRecipeCatalysts(catalysts);
        // The default pedestal is the catalyst for mob trophies and the gold ingot for trims.
        assertEquals(Pedestals.DEFAULT.get().asItem(), catalysts.catalysts().get(MobTrophyCategory.TYPE).getFirst().getItem());
        assertEquals(Items.GOLD_INGOT, catalysts.catalysts().get(TrimCategory.TYPE).getFirst().getItem());
    }

    @Test
    void job23ReiListsMobTrophiesAtTheDefaultPedestal() {
        TestServer.server();
        // The NeoForge subclass is used, and the category identifiers are read from the shared
        // base class.
        TrophyPedestalsReiPlugin plugin = new TrophyPedestalsReiPluginNeoForge();
        CategoryRegistry categories = new CategoryRegistry();
        plugin.registerCategories(categories);
        // REI gets only the mob trophy category, with the default pedestal as its workstation.
        assertEquals(1, categories.categories().size());
        List<EntryStack<?>> stations = categories.workstations().get(TrophyPedestalsReiPlugin.MOB_TROPHIES);
        assertEquals(Pedestals.DEFAULT.get().asItem(), ((ItemStack) stations.getFirst().getValue()).getItem());

        DisplayRegistry displays = new DisplayRegistry();
        plugin.registerDisplays(displays);
        assertEquals(MobTrophies.collectable(FeatureFlags.DEFAULT_FLAGS).size(), displays.displays().size());
        TrophyPedestalsReiPlugin.Drop drop = displays.displays().stream().map(TrophyPedestalsReiPlugin.Drop.class::cast)
                .filter(d -> d.trophy().get(Pedestals.MOB_TROPHY.get()).type() == EntityTypes.ZOMBIE).findFirst().orElseThrow();
        assertEquals(TrophyPedestalsReiPlugin.MOB_TROPHIES, drop.getCategoryIdentifier());

        @SuppressWarnings("unchecked")
        DisplayCategory<Display> category = (DisplayCategory<Display>) categories.categories().getFirst();
        assertEquals(TrophyPedestalsReiPlugin.MOB_TROPHIES, category.getCategoryIdentifier());
        // Widgets come in a fixed order: the panel, the input slot with the spawn egg, the arrow,
        // the output slot with the trophy, then the rarity label.
        List<Widget> widgets = category.setupDisplay(drop, new Rectangle(0, 0, 150, 48));
        assertInstanceOf(Panel.class, widgets.get(0));
        assertEquals("input", ((Slot) widgets.get(1)).getRole());
        assertEquals(drop.egg(), ((Slot) widgets.get(1)).getEntries().getFirst().getValue());
        assertInstanceOf(Arrow.class, widgets.get(2));
        assertEquals(drop.trophy(), ((Slot) widgets.get(3)).getEntries().getFirst().getValue());
        assertEquals(drop.rarity().displayName().getString(), ((Label) widgets.get(4)).getText().getString());
    }

    @Test
    void viewersShowTheConfiguredDropChance() {
        TestServer.server();
        CategoryRegistry categories = new CategoryRegistry();
        DisplayRegistry displays = new DisplayRegistry();
        new TrophyPedestalsReiPluginNeoForge().registerCategories(categories);
        new TrophyPedestalsReiPluginNeoForge().registerDisplays(displays);
        @SuppressWarnings("unchecked")
        DisplayCategory<Display> rei = (DisplayCategory<Display>) categories.categories().getFirst();
        IRecipeCategoryRegistration jeiCategories = new IRecipeCategoryRegistration();
        new TrophyPedestalsJeiPlugin().registerCategories(jeiCategories);
        @SuppressWarnings("unchecked")
        IRecipeCategory<MobTrophyCategory.Drop> jei = (IRecipeCategory<MobTrophyCategory.Drop>) jeiCategories.categories().getFirst();
        MobTrophyCategory.Drop jeiDrop = MobTrophyCategory.drops().getFirst();
        List<Component> drawn = new ArrayList<>();
        // Captures every text component the JEI page draws, so the chance and rarity lines can be
        // read back.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor() {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                drawn.add(text);
            }
        };
        try {
            // A chance of 0.005 is 0.5 percent: REI's label argument is "0.50", while JEI's is
            // "0.5%".
            TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(0.005);
            // The REI chance label is the widget at index 5, after the rarity label.
            assertEquals("0.50", chanceArg(((Label) rei.setupDisplay(displays.displays().getFirst(), new Rectangle(0, 0, 150, 48)).get(5)).getText()));
            jei.draw(jeiDrop, new IRecipeSlotsView(List.of()), graphics, 0, 0);
            assertEquals("0.5%", chanceArg(drawn.getLast()));
            // At 0.25 REI shows "25" and JEI "25%", so neither viewer keeps trailing decimals for
            // whole percentages.
            TrophyPedestalsConfig.MOB_TROPHY_CHANCE.set(0.25);
            assertEquals("25", chanceArg(((Label) rei.setupDisplay(displays.displays().getFirst(), new Rectangle(0, 0, 150, 48)).get(5)).getText()));
            jei.draw(jeiDrop, new IRecipeSlotsView(List.of()), graphics, 0, 0);
            assertEquals("25%", chanceArg(drawn.getLast()));
            // The rank line is drawn in the rarity's own name.
            assertNotNull(drawn.stream().filter(c -> c.getString().equals(jeiDrop.rarity().displayName().getString())).findFirst().orElse(null));
        } finally {
            // The chance is reset in finally so later tests see the configured default.
            TrophyPedestalsConfig.MOB_TROPHY_CHANCE.reset();
        }
    }

    /**
     * Both viewers draw the chance with the same translation key, and the formatted chance is its
     * first argument.
     */
    private static Object chanceArg(Component text) {
        TranslatableContents contents = (TranslatableContents) text.getContents();
        assertEquals("jei.trophypedestals.mob_trophy.chance", contents.getKey());
        return contents.getArgs()[0];
    }
}
