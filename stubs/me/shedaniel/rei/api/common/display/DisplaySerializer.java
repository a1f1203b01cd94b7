// Stand-in for REI's DisplaySerializer (me.shedaniel.rei.api.common.display): how a display is saved; unused here.
package me.shedaniel.rei.api.common.display;

public interface DisplaySerializer<T extends Display> {
}
