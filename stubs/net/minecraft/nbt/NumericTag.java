// Stand-in for Minecraft's NumericTag (net.minecraft.nbt): an NBT number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
