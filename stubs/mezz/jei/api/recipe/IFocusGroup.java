// Stand-in for JEI's IFocusGroup (mezz.jei.api.recipe): the ingredients the viewer is focused on; none here.
package mezz.jei.api.recipe;

public class IFocusGroup {
}
