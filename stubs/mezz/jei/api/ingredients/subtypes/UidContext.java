// Stand-in for JEI's UidContext (mezz.jei.api.ingredients.subtypes): what a subtype id is asked for.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient,
    Recipe
}
