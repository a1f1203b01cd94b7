/*
 * Keeps a list of named mannequin poses in memory, loaded lazily from a JSON file under the game
 * directory and written back in full after every change. `all()` fills the shared static list the
 * first time it runs, and `save` and `delete` call it first so they always work on that loaded,
 * mutable list. Loading drops malformed entries, and failed reads or writes are only logged.
 */
package net.lannetra.trophypedestals.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.PedestalBlockEntity;
import net.minecraft.client.Minecraft;

/// Your recordable mannequin poses, kept in `config/trophypedestals/poses.json`. Every pose is a name plus the angles of
/// [PedestalBlockEntity#DEFAULT_STAND_POSE]; saving a name that already exists updates the pose in place.
public final class SavedPoses {
    /// How many poses can be kept.
    public static final int MAX_POSES = 32;
    /// The longest name a pose may carry.
    public static final int MAX_NAME = 24;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /// One recorded pose: its name and its angles.
    public record Pose(String name, List<Float> angles) {}
    /// The file's shape.
    private record Saved(List<Pose> poses) {}

    /**
     * Stays null until the first `all()`; after that it is the `ArrayList` built by `load`, which
     * `save` and `delete` change in place.
     */
    private static List<Pose> poses;

    private SavedPoses() {}

    /// The recorded poses, in the order they were saved.
    public static List<Pose> all() {
        if (poses == null) poses = load();
        // A copy is returned, so callers never see later changes or alter the cache.
        return List.copyOf(poses);
    }

    /// Records a pose under `name`, replacing an existing pose of the same name. Returns `false` when the list is full and `name` is new.
    public static boolean save(String name, List<Float> angles) {
        // Called only to make sure `poses` is loaded.
        all();
        // The name is stripped before lookup, so saving " Wave " replaces an existing "Wave".
        String clean = name.strip();
        int existing = indexOf(clean);
        // A full list blocks only new names: at 32 poses, re-saving an existing name still
        // succeeds.
        if (existing < 0 && poses.size() >= MAX_POSES) return false;

        Pose pose = new Pose(clean, List.copyOf(angles));
        // Replacing keeps the pose's first position, so the order reflects when each name was
        // first saved.
        if (existing >= 0) poses.set(existing, pose);
        else               poses.add(pose);
        write();
        return true;
    }

    /// Forgets the pose named `name` — a no-op for a name not recorded, so a caller never has to ask whether it is there first.
    public static void delete(String name) {
        all();
        int existing = indexOf(name);
        if (existing < 0) return;
        poses.remove(existing);
        write();
    }

    private static int indexOf(String name) {
        // The match is exact and case-sensitive; "wave" and "Wave" are different poses.
        for (int i = 0; i < poses.size(); i++) if (poses.get(i).name().equals(name)) return i;
        return -1;
    }

    private static Path file() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("trophypedestals").resolve("poses.json");
    }

    private static List<Pose> load() {
        List<Pose> loaded = new ArrayList<>();
        Path file = file();
        // With no file there is an empty list, and the first `save` creates the file.
        if (!Files.isRegularFile(file)) return loaded;

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Saved saved = GSON.fromJson(reader, Saved.class);
            // An empty file gives a null `saved`, and a file without a `poses` key gives a null
            // list.
            if (saved == null || saved.poses() == null) return loaded;
            for (Pose pose : saved.poses()) {
                // A hand-edited file must not break loading — drop malformed entries.
                if (pose != null && pose.name() != null && !pose.name().isBlank()
                        && pose.angles() != null && pose.angles().size() == PedestalBlockEntity.DEFAULT_STAND_POSE.size()
                        && !pose.angles().contains(null))
                    loaded.add(new Pose(pose.name(), List.copyOf(pose.angles())));
            }
        } catch (IOException | JsonParseException e) {
            TrophyPedestalsMod.LOGGER.warn("Couldn't read the saved mannequin poses from {}", file, e);
        }
        return loaded;
    }

    private static void write() {
        Path file = file();
        try {
            // The config folder may not exist yet on the first save.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(new Saved(poses), writer);
            }
        } catch (IOException e) {
            // A failed write is only logged: the in-memory list keeps the change and `save` still
            // returns true.
            TrophyPedestalsMod.LOGGER.warn("Couldn't save the mannequin poses to {}", file, e);
        }
    }
}
