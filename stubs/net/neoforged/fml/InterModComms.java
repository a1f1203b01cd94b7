// Stand-in for NeoForge's InterModComms: messages sent from one mod to another, kept until the receiver reads them.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class InterModComms {
    public record IMCMessage(String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final List<IMCMessage> MESSAGES = new ArrayList<>();

    private InterModComms() {
    }

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        return MESSAGES.add(new IMCMessage(modId, method, thing));
    }

    /** The messages sent to {@code modId}, taken out of the queue. */
    public static List<IMCMessage> getMessages(String modId) {
        List<IMCMessage> taken = MESSAGES.stream().filter(message -> message.modId().equals(modId)).toList();
        MESSAGES.removeAll(taken);
        return taken;
    }
}
