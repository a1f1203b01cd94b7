// Stand-in for Minecraft's Advancement (net.minecraft.advancements): an advancement's display, if it shows one.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {
}
