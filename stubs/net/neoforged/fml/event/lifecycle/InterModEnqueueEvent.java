// Stand-in for NeoForge's InterModEnqueueEvent: posted on a mod's bus when it may send inter-mod messages.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class InterModEnqueueEvent extends Event {
}
