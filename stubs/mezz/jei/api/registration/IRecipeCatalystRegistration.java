// Stand-in for JEI's IRecipeCatalystRegistration (mezz.jei.api.registration): keeps the crafting stations added per
// recipe type, as item stacks.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class IRecipeCatalystRegistration {
    private final Map<IRecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    /**
     * Each station is only stored as a one-item stack under its type, for reading back through
     * catalysts(); JEI itself shows catalysts beside the type's recipes.
     */
    public void addCraftingStation(IRecipeType<?> type, ItemLike... stations) {
        List<ItemStack> list = catalysts.computeIfAbsent(type, t -> new ArrayList<>());
        for (ItemLike station : stations) {
            list.add(new ItemStack(station));
        }
    }

    public Map<IRecipeType<?>, List<ItemStack>> catalysts() {
        return catalysts;
    }
}
