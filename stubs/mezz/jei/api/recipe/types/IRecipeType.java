// Stand-in for JEI's IRecipeType (mezz.jei.api.recipe.types): ties a category to its recipes by id and class.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public record IRecipeType<T>(Identifier uid, Class<? extends T> recipeClass) {
    public static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        return new IRecipeType<>(uid, recipeClass);
    }
}
