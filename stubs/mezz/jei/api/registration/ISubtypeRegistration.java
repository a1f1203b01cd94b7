// Stand-in for JEI's ISubtypeRegistration (mezz.jei.api.registration): keeps the subtype interpreter given per item.
package mezz.jei.api.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ISubtypeRegistration {
    private final Map<Item, ISubtypeInterpreter<ItemStack>> interpreters = new LinkedHashMap<>();

    public void registerSubtypeInterpreter(ItemLike item, ISubtypeInterpreter<ItemStack> interpreter) {
        // The interpreter is only stored per item here; JEI itself uses it to tell stacks of the
        // item apart.
        interpreters.put(item.asItem(), interpreter);
    }

    public Map<Item, ISubtypeInterpreter<ItemStack>> interpreters() {
        return interpreters;
    }
}
