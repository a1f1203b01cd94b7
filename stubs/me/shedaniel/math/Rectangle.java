// Stand-in for REI's Rectangle (me.shedaniel.math): an integer screen rectangle.
package me.shedaniel.math;

/**
 * Lacks REI's helpers such as contains.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Rectangle[" + x + ", " + y + ", " + width + "x" + height + "]";
    }
}
