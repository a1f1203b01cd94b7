// Stand-in for coolcatcore's CreativeTabs: builds a CreativeModeTab from a title, an icon and a
// generator that hands its items to a plain Consumer; the tab lists them on buildContents.
package net.lannetra.coolcatcore.api.registry;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class CreativeTabs {
    private CreativeTabs() {}

    public static Builder builder(Generator generator) {
        return new Builder(generator);
    }

    @FunctionalInterface
    public interface Generator {
        void accept(CreativeModeTab.ItemDisplayParameters parameters, Consumer<ItemStack> items);
    }

    public static final class Builder {
        private final Generator generator;
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;

        private Builder(Generator generator) {
            this.generator = generator;
        }

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this.title, this.icon,
                    (parameters, output) -> this.generator.accept(parameters, output::accept));
        }
    }
}
