// Stand-in for Jade's IWailaClientRegistration (snownee.jade.api): keeps each block component provider with the
// block class it applies to.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Block;

public class IWailaClientRegistration {
    public record BlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {}

    private final List<BlockComponent> blockComponents = new ArrayList<>();

    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockComponents.add(new BlockComponent(provider, blockClass));
    }

    public List<BlockComponent> blockComponents() {
        return blockComponents;
    }
}
