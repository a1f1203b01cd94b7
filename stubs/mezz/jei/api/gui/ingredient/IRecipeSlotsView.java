// Stand-in for JEI's IRecipeSlotsView (mezz.jei.api.gui.ingredient): the laid-out slots a category draws over.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;

public record IRecipeSlotsView(List<IRecipeSlotBuilder> slots) {
}
