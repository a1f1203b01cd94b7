/*
 * Registers the mod with JEI. Stone and custom pedestals get subtype interpreters, so stacks with
 * different mob trophies or materials are listed apart. Both categories are built with JEI's GUI
 * helper, and their recipes come from MobTrophyCategory.drops() and TrimCategory.trims().
 * Catalysts link the default pedestal and the gold ingot to those pages.
 */
package net.lannetra.trophypedestals.compat.jei;

import java.util.function.Function;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

@JeiPlugin
public final class TrophyPedestalsJeiPlugin implements IModPlugin {

    @Override
    public Identifier getPluginUid() {
        return TrophyPedestalsMod.id("jei");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Stone pedestals differ by the mob trophy they carry.
        Pedestals.ITEMS_BY_STONE.values().forEach(item -> registration.registerSubtypeInterpreter(item.get(), interpreter(TrophyPedestalsJeiPlugin::mob)));

        // The custom pedestal differs by its material as well as its mob trophy.
        registration.registerSubtypeInterpreter(Pedestals.CUSTOM_ITEM.get(), interpreter(TrophyPedestalsJeiPlugin::materialAndMob));
    }

    @Nullable
    private static String mob(ItemStack stack) {
        MobTrophyRecord mob = stack.get(Pedestals.MOB_TROPHY.get());
        // The subtype key is the trophy's entity; stacks without a trophy share the plain item's
        // subtype.
        return mob == null ? null : mob.entity().toString();
    }

    @Nullable
    private static String materialAndMob(ItemStack stack) {
        Identifier material = stack.get(Pedestals.PEDESTAL_MATERIAL.get());
        String mob = mob(stack);
        // Example: a material with no trophy gives "material/null". When both are absent the
        // result is null, so the bare custom pedestal counts as one subtype.
        return material == null && mob == null ? null : material + "/" + mob;
    }

    /**
     * Wraps a subtype function, ignoring the context; a null result means no subtype.
     */
    private static ISubtypeInterpreter<ItemStack> interpreter(Function<ItemStack, @Nullable String> subtype) {
        return (stack, context) -> subtype.apply(stack);
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(new MobTrophyCategory(gui), new TrimCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes are built once here, so drops() sees whatever client level exists at
        // registration time.
        registration.addRecipes(MobTrophyCategory.TYPE, MobTrophyCategory.drops());
        registration.addRecipes(TrimCategory.TYPE, TrimCategory.trims());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(MobTrophyCategory.TYPE, Pedestals.DEFAULT.get());
        registration.addCraftingStation(TrimCategory.TYPE, Items.GOLD_INGOT);
    }
}
