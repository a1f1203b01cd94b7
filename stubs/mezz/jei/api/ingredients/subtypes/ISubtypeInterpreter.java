// Stand-in for JEI's ISubtypeInterpreter (mezz.jei.api.ingredients.subtypes): tells stacks of one item apart;
// null means no subtype.
package mezz.jei.api.ingredients.subtypes;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ISubtypeInterpreter<T> {
    @Nullable Object getSubtypeData(T ingredient, UidContext context);
}
