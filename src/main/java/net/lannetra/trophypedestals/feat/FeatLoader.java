/*
 * Reloads feats with the data packs: prepare reads each JSON file under trophypedestals/feats in
 * every namespace and decodes it with Feat.CODEC. A file that fails to read, parse or decode is
 * logged with its pack and path and then skipped, so one bad file never stops the rest. The
 * LinkedHashMap keeps the order the files were listed in. apply then passes the finished map to
 * Feats.load.
 */
package net.lannetra.trophypedestals.feat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Collects {@code data/<namespace>/trophypedestals/feats/*.json} into {@link Feats}. */
public final class FeatLoader extends SimplePreparableReloadListener<Map<Identifier, Feat>> {

	public static final Identifier ID = TrophyPedestalsMod.id("feats");

	/**
	 * Maps data/ns/trophypedestals/feats/a/b.json to the id ns:a/b.
	 */
	private static final FileToIdConverter FEATS = FileToIdConverter.json("trophypedestals/feats");

	@Override
	protected Map<Identifier, Feat> prepare(ResourceManager resources, ProfilerFiller profiler) {
		Map<Identifier, Feat> feats = new LinkedHashMap<>();
		for (Map.Entry<Identifier, Resource> entry : FEATS.listMatchingResources(resources).entrySet()) {
			Identifier id = FEATS.fileToId(entry.getKey());
			// Built only for warnings, so a broken file can be traced to its pack.
			String source = entry.getValue().sourcePackId() + ": data/"
				+ entry.getKey().getNamespace() + "/" + entry.getKey().getPath();
			try (Reader reader = entry.getValue().openAsReader()) {
				JsonElement json = JsonParser.parseReader(reader);
				DataResult<Feat> feat = Feat.CODEC.parse(JsonOps.INSTANCE, json);
				// A failed decode gives an error and no result, so a file is either logged or
				// stored, never both.
				feat.error().ifPresent(error -> TrophyPedestalsMod.LOGGER
					.warn("Skipping the trophy {}: {}", source, error.message()));
				feat.result().ifPresent(read -> feats.put(id, read));
			} catch (Exception e) {
				TrophyPedestalsMod.LOGGER.warn("Skipping the trophy {}: {}", source, e.getMessage());
			}
		}
		return feats;
	}

	@Override
	protected void apply(Map<Identifier, Feat> feats, ResourceManager resources, ProfilerFiller profiler) {
		// prepare runs on a background worker and apply on the game thread, so Feats is only
		// changed here.
		Feats.load(feats);
	}
}
