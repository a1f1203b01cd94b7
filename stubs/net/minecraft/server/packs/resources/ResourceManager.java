// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources): the data files under
// data/<namespace>/... of the packs, here the class path's folders and jars plus any pack folders given; where
// packs hold the same file, the one given last wins, so a data pack's replaces the mods' own.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private record Pack(String id, Path root) {
    }

    private final List<Pack> packs = new ArrayList<>();

    /** The class path's entries as packs, then the given pack folders (each holding a data/ folder). */
    public ResourceManager(List<Path> packFolders) {
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path path = Path.of(entry);
            if (Files.isDirectory(path)) {
                packs.add(new Pack(path.getFileName().toString(), path));
            } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                try {
                    FileSystem jar = FileSystems.newFileSystem(path);
                    packs.add(new Pack(path.getFileName().toString(), jar.getPath("/")));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        for (Path folder : packFolders) packs.add(new Pack("file/" + folder.getFileName(), folder));
    }

    /** Every file under data/<namespace>/<directory>/ whose id passes the filter; the last pack to have an id wins. */
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Pack pack : packs) {
            Path data = pack.root().resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                    Path folder = namespace.resolve(directory);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.tryBuild(stripSlash(namespace.getFileName().toString()), path);
                            if (id != null && filter.test(id)) found.put(id, new Resource(pack.id(), file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    public Optional<Resource> getResource(Identifier id) {
        for (Pack pack : packs.reversed()) {
            Path file = pack.root().resolve("data").resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(pack.id(), file));
        }
        return Optional.empty();
    }

    public Resource getResourceOrThrow(Identifier id) throws java.io.FileNotFoundException {
        return getResource(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString()));
    }

    private static String stripSlash(String name) {
        // Folder names inside a jar come back with a trailing slash.
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }
}
