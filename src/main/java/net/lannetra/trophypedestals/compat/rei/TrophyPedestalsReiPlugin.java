/*
 * Lists mob trophies in REI: each collectable entity type becomes one display row showing its icon
 * item going to a trophy pedestal item. registerCategories adds the category and names the default
 * pedestal as its workstation. registerDisplays walks the collectable types for the current
 * feature flags and adds a Drop for each type that has a rarity. Drop and Category both return
 * MOB_TROPHIES, which is how REI puts each display in this category. Category then draws each Drop
 * as an input slot, an arrow, an output slot, a rarity label and a configured drop-chance label.
 */
package net.lannetra.trophypedestals.compat.rei;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.display.DisplaySerializer;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes;

import net.lannetra.trophypedestals.TrophyPedestalsConfig;
import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.api.PedestalRarity;
import net.lannetra.trophypedestals.pedestal.MobTrophies;
import net.lannetra.trophypedestals.pedestal.MobTrophyRecord;
import net.lannetra.trophypedestals.pedestal.Pedestals;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;

public class TrophyPedestalsReiPlugin implements REIClientPlugin {
	/**
	 * Shared by Drop and Category, and REI groups displays under a category by matching this
	 * identifier.
	 */
	public static final CategoryIdentifier<Drop> MOB_TROPHIES = CategoryIdentifier.of(TrophyPedestalsMod.id("mob_trophies"));

	@Override
	public void registerCategories(CategoryRegistry registry) {
		registry.add(new Category());
		// The default pedestal is shown as the workstation, so looking it up in REI opens this
		// category.
		registry.addWorkstations(MOB_TROPHIES,
			EntryStack.of(VanillaEntryTypes.ITEM, new ItemStack(Pedestals.DEFAULT.get())));
	}

	@Override
	public void registerDisplays(DisplayRegistry registry) {
		Minecraft minecraft = Minecraft.getInstance();
		// With no world loaded, as on the title screen, the default flags are used so the list is
		// still filled.
		FeatureFlagSet features = minecraft.level != null ? minecraft.level.enabledFeatures() : FeatureFlags.DEFAULT_FLAGS;
		for (EntityType<?> type : MobTrophies.collectable(features)) {
			PedestalRarity rarity = MobTrophies.rarity(type);
			// Types with no rarity get no display row.
			if (rarity == null) continue;
			Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
			// The record is built only to take its icon item, which becomes the input shown for
			// this mob.
			ItemStack egg = new MobTrophyRecord(id, "", 0L, rarity.id()).icon();
			// The output is the trophy on the default pedestal, at the same rarity as the label
			// under it.
			ItemStack trophy = MobTrophies.trophy(Pedestals.DEFAULT.get(), type, "", 0L, rarity);
			registry.add(new Drop(egg, trophy, rarity));
		}
	}

	/**
	 * One row: egg in, trophy out, with the rarity kept for the coloured label.
	 */
	public record Drop(ItemStack egg, ItemStack trophy, PedestalRarity rarity) implements Display {
		@Override
		public List<EntryIngredient> getInputEntries() {
			return List.of(EntryIngredient.of(EntryStack.of(VanillaEntryTypes.ITEM, egg)));
		}

		@Override
		public List<EntryIngredient> getOutputEntries() {
			return List.of(EntryIngredient.of(EntryStack.of(VanillaEntryTypes.ITEM, trophy)));
		}

		@Override
		public CategoryIdentifier<?> getCategoryIdentifier() {
			return MOB_TROPHIES;
		}

		@Override public Optional<Identifier> getDisplayLocation() { return Optional.empty(); }
		@Override public DisplaySerializer<? extends Display> getSerializer() { return null; }
	}

	private static final class Category implements DisplayCategory<Drop> {
		@Override
		public CategoryIdentifier<? extends Drop> getCategoryIdentifier() {
			return MOB_TROPHIES;
		}

		@Override
		public Component getTitle() {
			return Component.translatable("jei.trophypedestals.mob_trophy");
		}

		@Override
		public Renderer getIcon() {
			return EntryStack.of(VanillaEntryTypes.ITEM, new ItemStack(Pedestals.DEFAULT.get()));
		}

		@Override
		public int getDisplayHeight() {
			// Leaves room for the slot row at offset 8 and the label row at offset 22 below it.
			return 48;
		}

		@Override
		public List<Widget> setupDisplay(Drop display, Rectangle bounds) {
			List<Widget> widgets = new ArrayList<>();
			widgets.add(Widgets.createRecipeBase(bounds));
			// Positions are offsets from bounds, so the layout moves with the panel REI gives it.
			int startX = bounds.x + 10;
			int startY = bounds.y + 8;
			// getFirst relies on Drop always returning one-element input and output lists.
			widgets.add(Widgets.createSlot(new Point(startX, startY))
				.entries(display.getInputEntries().getFirst()).markInput());
			widgets.add(Widgets.createArrow(new Point(startX + 30, startY)));
			widgets.add(Widgets.createSlot(new Point(startX + 64, startY))
				.entries(display.getOutputEntries().getFirst()).markOutput());
			// The rarity's own name and colour, placed under the input slot.
			widgets.add(Widgets.createLabel(new Point(startX, startY + 22),
				display.rarity().displayName().copy().withColor(display.rarity().color())).leftAligned().noShadow());
			// The config value is a fraction, turned into a percent: 0.005 gives 0.5 and is shown
			// as "0.50", while 0.25 gives 25 and is shown as "25"; Locale.ROOT keeps the dot as
			// the decimal mark.
			double chance = TrophyPedestalsConfig.MOB_TROPHY_CHANCE.get() * 100;
			widgets.add(Widgets.createLabel(new Point(startX + 70, startY + 22),
				Component.translatable("jei.trophypedestals.mob_trophy.chance",
					String.format(Locale.ROOT, chance < 1 ? "%.2f" : "%.0f", chance)))
				.leftAligned().noShadow().color(0xff404040));
			return widgets;
		}
	}
}
