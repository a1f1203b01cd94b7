// Stand-in for Minecraft's FloatTag (net.minecraft.nbt): an NBT float.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    /**
     * Always builds a new tag; Minecraft's valueOf returns one shared instance for zero.
     */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
