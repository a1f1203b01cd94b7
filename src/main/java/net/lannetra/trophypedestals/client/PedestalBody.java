/*
 * Turns the elements of a block-model JSON into a flat list of textured quads once per block model
 * set, then draws them through the collector on every call. Both submit and submitTrim call reread
 * first, so a reload that swaps the model set rebuilds the faces and empties the LOOKS and TRIMS
 * caches before any lookup. readFaces passes each element through box, face and turn to build
 * corners in block units, and look gathers a material block's sprites and tints from its default
 * state's model. At draw time each face takes its sprite and tint from a Look by its Texture key,
 * and its tint is scaled by a fixed shade for its direction.
 */
package net.lannetra.trophypedestals.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.lannetra.trophypedestals.pedestal.TrophyDisplayBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Draws the pedestal as custom geometry built from the element boxes of a
 * block model JSON. The faces are grouped by their texture key, and each
 * group is painted with the sprite and tint of the chosen material block,
 * or with one of the mod's own sprites. The faces are re-read whenever the
 * block model set changes; the per-block looks are cached until then.
 */
public final class PedestalBody {
    /** The model whose elements give the pedestal's shape. */
    private static final Identifier TEMPLATE = TrophyPedestalsMod.id("models/block/pedestal_template_fluted.json");
    /**
     * Sprite ids in the block atlas; look fetches all four into every Look it builds.
     */
    private static final Identifier GOLD = TrophyPedestalsMod.id("block/pedestal/gold_trim");
    private static final Identifier WELL_IMPRINT = TrophyPedestalsMod.id("block/pedestal/well_imprint");
    private static final Identifier LENS = TrophyPedestalsMod.id("block/pedestal/lens");
    private static final Identifier FLUTES = TrophyPedestalsMod.id("block/pedestal/column_flutes");
    /** Used when no material is given or it names no block. */
    private static final Block FALLBACK = Blocks.STONE;

    /** Per-direction shading, the same factors a block is shaded with. */
    private static final float SHADE_UP = 1.0F;
    /**
     * The shade is multiplied into the vertex colour in face, so for example a white face on the
     * east side is drawn at 0.6 of full brightness.
     */
    private static final float SHADE_DOWN = 0.5F;
    private static final float SHADE_NORTH_SOUTH = 0.8F;
    private static final float SHADE_EAST_WEST = 0.6F;

    /**
     * The model set the faces were last read for. It is compared by identity and starts null, so
     * the first call always reads and later calls read again only when a different set object
     * appears.
     */
    private static @Nullable BlockStateModelSet readFor;
    /**
     * The template's faces. The list is empty before the first read and also after a failed read,
     * and submit then draws nothing.
     */
    private static List<Face> faces = List.of();

    /**
     * One Look per material block, built lazily by computeIfAbsent and kept until reread clears
     * it.
     */
    private static final Map<Block, Look> LOOKS = new ConcurrentHashMap<>();
    /**
     * Faces of each trim model, keyed by resource id. A failed read stores an empty list, so it is
     * not attempted again until the next reread.
     */
    private static final Map<Identifier, List<Face>> TRIMS = new ConcurrentHashMap<>();

    private PedestalBody() {
    }

    /**
     * A null material, or an id that names no registered block, draws the pedestal in stone.
     */
    public static void submit(@Nullable Identifier material, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        Minecraft minecraft = Minecraft.getInstance();
        BlockStateModelSet models = minecraft.getModelManager().getBlockStateModelSet();
        // Must run before faces or LOOKS are read, or a Look built from the previous model set
        // could be used after a reload.
        reread(models);
        if (faces.isEmpty()) return;
        Block block = material == null ? FALLBACK : BuiltInRegistries.BLOCK.getOptional(material).orElse(FALLBACK);
        // The Look is built from the same model set that reread just checked, so cached sprites
        // match the current atlas.
        Look look = LOOKS.computeIfAbsent(block, found -> look(found, models));

        // Solid faces go in the cutout pass; overlay faces (well imprint,
        // flutes) are submitted separately in a translucent pass.
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS), (pose, consumer) -> {
            // Every face lands in exactly one of the two passes, decided by its Texture's overlay
            // flag.
            for (Face face : faces) {
                if (face.texture.overlay()) continue;
                face(consumer, pose, face, look, light);
            }
        });
        collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS), (pose, consumer) -> {
            for (Face face : faces) {
                if (face.texture.overlay()) face(consumer, pose, face, look, light);
            }
        });
    }

    /**
     * Re-reads the template and drops the cached looks and trims when the
     * block model set has changed since the last read.
     */
    private static void reread(BlockStateModelSet models) {
        // Identity comparison is enough, because a reload hands out a new model set object.
        if (models == readFor) return;
        readFor = models;
        faces = readFaces(TEMPLATE);
        // The caches are cleared only after readFor and faces are replaced, so a Look built after
        // this point comes from the new set.
        LOOKS.clear();
        TRIMS.clear();
    }

    /**
     * Draws the {@code #gold} faces of the given trim model. For the gold
     * material they keep the gold sprite; otherwise they take the material's
     * top, bottom or side texture according to their direction.
     */
    public static void submitTrim(Identifier model, Identifier material, PoseStack poseStack,
                                  SubmitNodeCollector collector, int light) {
        // The material must not be null here, because it is compared with equals further down.
        BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        reread(models);
        // Each model id is opened directly as a resource path, the same way as TEMPLATE, so it
        // must name the full JSON file.
        List<Face> trim = TRIMS.computeIfAbsent(model, PedestalBody::readFaces);
        if (trim.isEmpty()) return;
        Block block = BuiltInRegistries.BLOCK.getOptional(material).orElse(FALLBACK);
        Look look = LOOKS.computeIfAbsent(block, found -> look(found, models));
        boolean gold = material.equals(TrophyDisplayBlock.GOLD);

        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS), (pose, consumer) -> {
            for (Face face : trim) {
                // Only #gold faces of a trim model are drawn; faces with any other key are ignored
                // here.
                if (face.texture != Texture.GOLD) continue;
                // For example, with a stone material an up-facing gold face takes stone's top
                // sprite and tint, and a north-facing one takes the side's.
                Texture selected = gold ? Texture.GOLD
                        : face.direction == Direction.UP ? Texture.TOP
                        : face.direction == Direction.DOWN ? Texture.BOTTOM
                        : Texture.SIDE;
                face(consumer, pose, face, look.sprite(selected), look.tint(selected), light);
            }
        });
    }

    private static void face(VertexConsumer consumer, PoseStack.Pose pose, Face face, Look look, int light) {
        // The face's own Texture key picks both the sprite and the tint from the Look.
        face(consumer, pose, face, look.sprite(face.texture), look.tint(face.texture), light);
    }

    private static void face(VertexConsumer consumer, PoseStack.Pose pose, Face face,
                             TextureAtlasSprite sprite, int tint, int light) {
        // The alpha is forced to 255 and the shade scales only RGB; for example, a white tint on
        // an east face gives 0xFF999999.
        int color = ARGB.color(255, ARGB.scaleRGB(tint, face.shade));
        // The corners are emitted in the order face() built them, and getU and getV map each 0 to
        // 1 fraction into the sprite's region of the atlas.
        for (int i = 0; i < 4; i++) {
            consumer.addVertex(pose, face.x[i], face.y[i], face.z[i])
                    .setColor(color)
                    .setUv(sprite.getU(face.u[i]), sprite.getV(face.v[i]))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    // The shade is already in the colour; every vertex gets
                    // the same upward normal.
                    .setNormal(pose, 0f, 1f, 0f);
        }
    }

    /**
     * Collects the material block's top, bottom and side sprites and tints
     * from its default state's model, falling back to the particle sprite,
     * along with the mod's own sprites.
     */
    private static Look look(Block block, BlockStateModelSet models) {
        // Only the default state is used, so a material whose texture varies by state always shows
        // its default look.
        BlockState state = block.defaultBlockState();
        BlockStateModel model = models.get(state);
        List<BlockStateModelPart> parts = new ArrayList<>();
        // A fixed seed makes a model with random variants give the same parts each time, so the
        // cached Look does not depend on which call built it.
        model.collectParts(RandomSource.create(42L), parts);
        TextureAtlasSprite particle = model.particleMaterial().sprite();

        // Top and bottom come from the first up- or down-facing quad in any part. A direction with
        // no quad falls back to the particle sprite.
        BakedQuad top = quad(parts, Direction.UP);
        BakedQuad bottom = quad(parts, Direction.DOWN);
        BakedQuad side = quad(parts, Direction.NORTH);
        // An east quad is tried only when the model has no north quad.
        if (side == null) side = quad(parts, Direction.EAST);

        // The mod's sprites come from the block atlas, the same atlas both render types bind.
        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        return new Look(
                sprite(top, particle), sprite(bottom, particle), sprite(side, particle),
                tint(top, state), tint(bottom, state), tint(side, state),
                atlas.getSprite(GOLD), atlas.getSprite(WELL_IMPRINT),
                atlas.getSprite(LENS), atlas.getSprite(FLUTES));
    }

    /**
     * Parts are searched in order and the first non-empty list for the direction wins; null means
     * no part has a quad facing that way.
     */
    private static @Nullable BakedQuad quad(List<BlockStateModelPart> parts, Direction direction) {
        for (BlockStateModelPart part : parts) {
            var quads = part.getQuads(direction);
            if (!quads.isEmpty()) return quads.getFirst();
        }
        return null;
    }

    private static TextureAtlasSprite sprite(@Nullable BakedQuad quad, TextureAtlasSprite fallback) {
        return quad == null ? fallback : quad.materialInfo().sprite();
    }

    private static int tint(@Nullable BakedQuad quad, BlockState state) {
        // White means untinted, and it is used when there is no quad, the quad isn't tinted, or no
        // tint source is registered for its tint index.
        if (quad == null || !quad.materialInfo().isTinted()) return 0xffffff;
        BlockTintSource source = Minecraft.getInstance().getBlockColors().getTintSource(state, quad.materialInfo().tintIndex());
        // Masking to the low 24 bits drops any alpha, so face can set its own alpha of 255.
        return source == null ? 0xffffff : source.color(state) & 0xffffff;
    }

    // ========================================================================
    //   The shape
    // ========================================================================

    private static List<Face> readFaces(Identifier template) {
        // The raw JSON is parsed instead of the baked model, so parents are not followed and only
        // this file's own elements are used.
        try (Reader reader = Minecraft.getInstance().getResourceManager()
                .getResourceOrThrow(template).openAsReader()) {
            JsonObject model = JsonParser.parseReader(reader).getAsJsonObject();
            List<Face> read = new ArrayList<>();
            for (JsonElement element : model.getAsJsonArray("elements")) {
                box(element.getAsJsonObject(), read);
            }
            // The copy is immutable, and it is shared by every later draw until the next reread.
            return List.copyOf(read);
        } catch (IOException | RuntimeException e) {
            TrophyPedestalsMod.LOGGER.warn("Can't read the shape from {}; what's drawn from it isn't", template, e);
            return List.of();
        }
    }

    /**
     * Adds the faces of one vanilla-format element (a box in sixteenths)
     * whose direction and texture key are known.
     */
    private static void box(JsonObject element, List<Face> out) {
        // Coordinates are in sixteenths of a block; for example, from [4,0,4] to [12,16,12] is a
        // centred column.
        float[] from = triple(element.getAsJsonArray("from"));
        float[] to = triple(element.getAsJsonArray("to"));
        JsonObject rotation = element.has("rotation") ? element.getAsJsonObject("rotation") : null;

        for (var entry : element.getAsJsonObject("faces").entrySet()) {
            // Face names that are not directions and texture keys unknown to Texture.of are
            // skipped. A face with no texture entry throws and ends the whole read.
            Direction direction = Direction.byName(entry.getKey());
            JsonObject face = entry.getValue().getAsJsonObject();
            Texture texture = Texture.of(face.get("texture").getAsString());
            if (direction == null || texture == null) continue;

            // Without a uv the face covers the whole texture.
            float[] uv = face.has("uv")
                    ? quad(face.getAsJsonArray("uv"))
                    : new float[]{0f, 0f, 16f, 16f};
            out.add(face(direction, from, to, uv, texture, rotation));
        }
    }

    /**
     * Builds the four corners of one side of the box, applies the element's
     * rotation to them, and scales positions and UVs from sixteenths to
     * block units and sprite fractions.
     */
    private static Face face(Direction direction, float[] f, float[] t, float[] uv,
                             Texture texture, @Nullable JsonObject rotation) {
        // Each row lists the corners as top-left, bottom-left, bottom-right and top-right, seen
        // from outside that side of the box.
        float[][] positions = switch (direction) {
            case NORTH -> new float[][]{{t[0], t[1], f[2]}, {t[0], f[1], f[2]}, {f[0], f[1], f[2]}, {f[0], t[1], f[2]}};
            case SOUTH -> new float[][]{{f[0], t[1], t[2]}, {f[0], f[1], t[2]}, {t[0], f[1], t[2]}, {t[0], t[1], t[2]}};
            case WEST  -> new float[][]{{f[0], t[1], f[2]}, {f[0], f[1], f[2]}, {f[0], f[1], t[2]}, {f[0], t[1], t[2]}};
            case EAST  -> new float[][]{{t[0], t[1], t[2]}, {t[0], f[1], t[2]}, {t[0], f[1], f[2]}, {t[0], t[1], f[2]}};
            case UP    -> new float[][]{{f[0], t[1], f[2]}, {f[0], t[1], t[2]}, {t[0], t[1], t[2]}, {t[0], t[1], f[2]}};
            case DOWN  -> new float[][]{{f[0], f[1], t[2]}, {f[0], f[1], f[2]}, {t[0], f[1], f[2]}, {t[0], f[1], t[2]}};
        };

        // UV corners in the same order as the positions above.
        float[] us = {uv[0], uv[0], uv[2], uv[2]};
        float[] vs = {uv[1], uv[3], uv[3], uv[1]};

        // There is no default branch because the switch covers all six directions.
        float shade = switch (direction) {
            case UP -> SHADE_UP;
            case DOWN -> SHADE_DOWN;
            case NORTH, SOUTH -> SHADE_NORTH_SOUTH;
            case EAST, WEST -> SHADE_EAST_WEST;
        };
        Face face = new Face(texture, direction, shade);
        Vector3f corner = new Vector3f();
        // Worked example: the box [4,0,4] to [12,16,12], north side, has first corner (12,16,4),
        // which becomes (0.75, 1, 0.25) with UV (0, 0) under the default uv.
        for (int i = 0; i < 4; i++) {
            corner.set(positions[i][0], positions[i][1], positions[i][2]);
            // Rotation runs before the divide by 16, so the origin is read in sixteenths as well.
            if (rotation != null) turn(corner, rotation);
            face.x[i] = corner.x / 16f;
            face.y[i] = corner.y / 16f;
            face.z[i] = corner.z / 16f;
            face.u[i] = us[i] / 16f;
            face.v[i] = vs[i] / 16f;
        }
        return face;
    }

    /**
     * Rotates the corner about an axis through the element's origin by moving the origin to zero,
     * turning, and moving back. Any axis string other than x or y turns about z.
     */
    private static void turn(Vector3f corner, JsonObject rotation) {
        float[] origin = triple(rotation.getAsJsonArray("origin"));
        float angle = rotation.get("angle").getAsFloat() * Mth.DEG_TO_RAD;
        corner.sub(origin[0], origin[1], origin[2]);
        switch (rotation.get("axis").getAsString()) {
            case "x" -> corner.rotateX(angle);
            case "y" -> corner.rotateY(angle);
            default  -> corner.rotateZ(angle);
        }
        corner.add(origin[0], origin[1], origin[2]);
    }

    /**
     * Uses the first three numbers; a shorter array throws, which ends the read in readFaces.
     */
    private static float[] triple(JsonArray array) {
        return new float[]{array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }

    /**
     * Reads a face's uv as u1, v1, u2, v2 in sixteenths of the sprite.
     */
    private static float[] quad(JsonArray array) {
        return new float[]{array.get(0).getAsFloat(), array.get(1).getAsFloat(),
                array.get(2).getAsFloat(), array.get(3).getAsFloat()};
    }

    // ========================================================================
    //   What uses the shape
    // ========================================================================

    /** {@code #side} and {@code #column} are drawn with the same sprite and tint. */
    private enum Texture {
        TOP, BOTTOM, SIDE, COLUMN, GOLD, WELL_IMPRINT, LENS, FLUTES;

        /**
         * Overlay faces go in the translucent pass so their transparent parts blend over the solid
         * faces drawn in the cutout pass.
         */
        boolean overlay() {
            return this == WELL_IMPRINT || this == FLUTES;
        }

        /**
         * Returns null for keys it does not know, and box drops those faces.
         */
        static @Nullable Texture of(String key) {
            return switch (key) {
                // Both #top and #well faces are drawn with the material's top sprite and tint.
                case "#top", "#well" -> TOP;
                case "#bottom" -> BOTTOM;
                case "#side" -> SIDE;
                case "#column" -> COLUMN;
                case "#gold" -> GOLD;
                case "#well_imprint" -> WELL_IMPRINT;
                case "#lens" -> LENS;
                case "#column_flutes" -> FLUTES;
                default -> null;
            };
        }
    }

    /** Corners in block units, UVs as fractions of the sprite. */
    private static final class Face {
        final Texture texture;
        final Direction direction;
        final float shade;
        /**
         * Four entries per array, one per corner in draw order, filled once in face and only read
         * afterwards.
         */
        final float[] x = new float[4];
        final float[] y = new float[4];
        final float[] z = new float[4];
        final float[] u = new float[4];
        final float[] v = new float[4];

        Face(Texture texture, Direction direction, float shade) {
            this.texture = texture;
            this.direction = direction;
            this.shade = shade;
        }
    }

    /**
     * Sprites and 24-bit RGB tints for one material block, together with the mod's own sprites,
     * which are the same for every Look.
     */
    private record Look(TextureAtlasSprite top, TextureAtlasSprite bottom, TextureAtlasSprite side,
                        int topTint, int bottomTint, int sideTint,
                        TextureAtlasSprite gold, TextureAtlasSprite wellImprint,
                        TextureAtlasSprite lens, TextureAtlasSprite flutes) {
        TextureAtlasSprite sprite(Texture texture) {
            return switch (texture) {
                case TOP -> top;
                case BOTTOM -> bottom;
                case SIDE, COLUMN -> side;
                case GOLD -> gold;
                case WELL_IMPRINT -> wellImprint;
                case LENS -> lens;
                case FLUTES -> flutes;
            };
        }

        int tint(Texture texture) {
            return switch (texture) {
                case TOP -> topTint;
                case BOTTOM -> bottomTint;
                case SIDE, COLUMN -> sideTint;
                // The mod's own sprites are drawn untinted.
                case GOLD, WELL_IMPRINT, LENS, FLUTES -> 0xffffff;
            };
        }
    }
}
