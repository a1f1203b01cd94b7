// Stand-in for Minecraft's ARGB (net.minecraft.util): packing and mixing 0xAARRGGBB colours.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int alpha(int color) {
        return color >>> 24;
    }

    public static int red(int color) {
        return color >> 16 & 0xFF;
    }

    public static int green(int color) {
        return color >> 8 & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    public static int color(int alpha, int rgb) {
        return (alpha & 0xFF) << 24 | rgb & 0xFFFFFF;
    }

    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        return color(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
    }

    public static int opaque(int color) {
        return color | 0xFF000000;
    }

    public static int scaleRGB(int color, float scale) {
        return color(alpha(color), clamp(red(color) * scale), clamp(green(color) * scale), clamp(blue(color) * scale));
    }

    /** Mixes two colours in sRGB space, channel by channel. */
    public static int srgbLerp(float delta, int from, int to) {
        // Each channel is rounded and clamped here, whereas Minecraft's srgbLerp steps with
        // Mth.lerpInt, which floors, so a channel can differ by one.
        return color(lerp(delta, alpha(from), alpha(to)), lerp(delta, red(from), red(to)),
                lerp(delta, green(from), green(to)), lerp(delta, blue(from), blue(to)));
    }

    private static int lerp(float delta, int from, int to) {
        return clamp(from + delta * (to - from));
    }

    private static int clamp(float channel) {
        return Math.min(255, Math.max(0, Math.round(channel)));
    }
}
