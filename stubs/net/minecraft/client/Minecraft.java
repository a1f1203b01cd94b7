// Stand-in for Minecraft's Minecraft (net.minecraft.client): the one client instance, holding the local player and
// level, the font, options, game folder and the open screen. Nothing is rendered; fields are set by the host or a test.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public final class Minecraft {
    /** The scaled GUI size screens are laid out for: a 1920 by 1080 window at GUI scale 4. */
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;
    private static @Nullable Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    /** The game folder, the working directory unless a host or a test points it elsewhere. */
    public File gameDirectory = new File(".");
    public @Nullable Player player;
    public @Nullable ClientLevel level;
    public @Nullable HitResult hitResult;
    public @Nullable Screen screen;
    /** Whether a Shift key is held; no keyboard here, so a host or a test sets it. */
    public boolean shiftDown;
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final BlockColors blockColors = new BlockColors();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private @Nullable ResourceManager resourceManager;

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Closes the open screen, if any, then lays out and shows the new one. */
    public void setScreen(@Nullable Screen next) {
        if (screen != null && screen != next) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** The view comes from the local player. */
    public @Nullable Entity getCameraEntity() {
        return player;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ClientResources();
        }
        return resourceManager;
    }

    /** The client's resources: the files under assets/<namespace>/ on the class path. */
    private static final class ClientResources extends ResourceManager {
        ClientResources() {
            super(List.of());
        }

        @Override
        public Optional<Resource> getResource(Identifier id) {
            URL url = Minecraft.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
            if (url == null) {
                return Optional.empty();
            }
            try {
                URI uri = url.toURI();
                Path file;
                try {
                    file = Path.of(uri);
                } catch (FileSystemNotFoundException e) {
                    // A file inside a jar whose file system is not open yet.
                    FileSystems.newFileSystem(uri, Map.of());
                    file = Path.of(uri);
                }
                return Optional.of(new Resource("assets", file));
            } catch (URISyntaxException | IOException e) {
                return Optional.empty();
            }
        }
    }
}
