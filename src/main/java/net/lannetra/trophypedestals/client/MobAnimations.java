/*
 * Finds, once per entity type, which poses a mob's render state can be driven into, and then
 * drives a render state into a chosen pose at a given tick. Discovery extracts a render state and
 * uses reflection to scan its public fields for keyframe animation states, boolean flags and enum
 * fields. It adds walk, run and attack where the state type supports them, and keeps a candidate
 * that is not a keyframe only if it changes the model's part transforms. The result is cached in a
 * concurrent map keyed by entity type, always starts with an idle entry, and is the list play
 * searches by id. play writes straight into the fields of the render state it is given.
 */
package net.lannetra.trophypedestals.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.lannetra.trophypedestals.TrophyPedestalsMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimation;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/**
 * Lists the animations a mob's render state can show and puts a render state
 * into one of them, by setting fields on the state rather than on the model.
 */
public final class MobAnimations {
    private MobAnimations() {
    }

    /**
     * One animation a mob can be put into: how to set it, the field and value
     * it uses, and its length in ticks.
     */
    public record Animation(String id, Kind kind, @Nullable Field field, @Nullable Object value, int period) {
        /** "resting" -> "Resting" */
        public Component name() {
            // Delegates to the static name method, so any id gets the same translation key and
            // title-case fallback.
            return MobAnimations.name(id);
        }

        /** The field this drives, if any. */
        @Nullable
        public Field field() {
            return field;
        }

        /** The value to put in it, if any. */
        @Nullable
        public Object value() {
            return value;
        }
    }

    /**
     * Picks the branch apply takes; IDLE, WALK, RUN and SWING carry no field, while GOLEM_SWING,
     * KEYFRAME, FLAG and CHOICE write to the record's field.
     */
    enum Kind {
        /** Leaves the state as it is, so at least one can always be shown. */
        IDLE,
        /** These two drive the walk cycle at different speeds. */
        WALK,
        /**
         * RUN's speed is twice WALK's, so for the same time its cycle position is twice as far
         * along.
         */
        RUN,
        /** The arm swing of an armed mob. */
        SWING,
        /** A float of ticks left in an attack, counted down here. */
        GOLEM_SWING,
        /** A keyframe animation state, restarted once per period. */
        KEYFRAME,
        /** A flag that just has to be set. */
        FLAG,
        /** One enum value's turn in a field. */
        CHOICE
    }

    /** "look_around" -> the translation key, falling back to "Look Around". */
    public static Component name(String id) {
        // Title-cases each underscore-separated word and joins the words with single spaces; empty
        // words from doubled or trailing underscores are skipped, so "look__around_" still reads
        // "Look Around".
        StringBuilder readable = new StringBuilder();
        for (String word : id.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!readable.isEmpty()) {
                readable.append(' ');
            }
            readable.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // The key uses the raw id; the fallback text shows only when no language file defines that
        // key.
        return Component.translatableWithFallback(
                "trophypedestals.animation." + id, readable.toString());
    }

    /**
     * Each speed sets walkAnimationSpeed and also the rate at which walkAnimationPos grows per
     * tick.
     */
    private static final float WALK_SPEED = 0.5f;
    private static final float RUN_SPEED = 1.0f;
    /** Ticks the swing lasts at the start of each period. */
    private static final int SWING = 10;
    /** Ticks from the start of one swing to the next. */
    private static final int SWING_PERIOD = 20;
    /** The period for a keyframe whose length can't be read. */
    private static final int UNKNOWN_LENGTH = 60;
    /** Extra ticks added after a non-looping keyframe before it restarts. */
    private static final int REST = 10;

    /** Render states shared by many mobs; their flags and enums aren't listed. */
    private static final Set<Class<?>> SHARED_STATES = Set.of(
            EntityRenderState.class, LivingEntityRenderState.class,
            ArmedEntityRenderState.class, HumanoidRenderState.class, AvatarRenderState.class);

    /** The smallest change in a part that counts as movement. */
    private static final float MOVED = 0.001f;

    /**
     * Keyed by type, so every mob of a type shares the list found for the first one asked; a
     * discovery that failed part way is cached as well, with whatever it had found.
     */
    private static final Map<EntityType<?>, List<Animation>> FOUND = new ConcurrentHashMap<>();

    /** The animations that mob has, found once per type. */
    public static List<Animation> of(Entity mob) {
        return FOUND.computeIfAbsent(mob.getType(), type -> find(mob));
    }

    /**
     * Put the render state into one animation, at the given time in ticks.
     * An unknown id falls back to the first animation.
     */
    public static void play(Entity mob, EntityRenderState shown, String id, float time) {
        // Never empty, since find always puts an idle entry first, so the fallback below always
        // has an entry.
        List<Animation> animations = of(mob);
        Animation chosen = null;
        // find drops repeated ids, so at most one entry matches.
        for (Animation animation : animations) {
            if (animation.id().equals(id)) {
                chosen = animation;
            }
        }
        if (chosen == null) {
            chosen = animations.getFirst();
        }
        try {
            // More than one keyframe can be running at once, so stop the
            // others before starting the chosen one.
            for (Animation animation : animations) {
                // Only keyframe states are stopped; a flag or choice is not reset, so the state
                // passed in supplies their starting values.
                if (animation != chosen && animation.kind() == Kind.KEYFRAME
                        && animation.field().get(shown) instanceof AnimationState state) {
                    state.stop();
                }
            }
            apply(chosen, shown, time);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The field can't be read or set, so there's no pose to set.
        }
    }

    private static void apply(Animation animation, EntityRenderState shown, float time) throws ReflectiveOperationException {
        switch (animation.kind()) {
            case WALK, RUN -> {
                // Worked example at time 8: WALK gives speed 0.5 and position 4, RUN gives speed 1
                // and position 8.
                if (shown instanceof LivingEntityRenderState state) {
                    // The model builds its pose from the render state, so the
                    // walk cycle is set there.
                    float speed = animation.kind() == Kind.WALK ? WALK_SPEED : RUN_SPEED;
                    state.walkAnimationSpeed = speed;
                    state.walkAnimationPos = time * speed;
                }
            }
            case SWING -> {
                if (shown instanceof ArmedEntityRenderState state) {
                    // The arm swings at the start of each period and then rests.
                    float into = time % SWING_PERIOD;
                    state.attackTime = into < SWING ? into / SWING : 0.0f;
                }
            }
            // Counts the ticks left from SWING at the start of each period and clamps at zero:
            // time 3 gives 7, and time 12 gives 0 until time 20 restarts it at 10.
            case GOLEM_SWING -> animation.field().setFloat(shown, Math.max(0.0f, SWING - time % SWING_PERIOD));
            case KEYFRAME -> {
                if (animation.field().get(shown) instanceof AnimationState state) {
                    // Start at the last whole period, so the animation
                    // repeats once every period.
                    int now = (int) Math.floor(time);
                    // With a period of 60 and time 130.5, now is 130 and 130 % 60 is 10, so the
                    // state starts at 120 and sits 10.5 ticks into its cycle.
                    state.start(now - now % animation.period());
                }
            }
            case FLAG -> animation.field().setBoolean(shown, true);
            case CHOICE -> animation.field().set(shown, animation.value());
            case IDLE -> {
                // Leave the state as it was extracted.
            }
        }
    }

    private static List<Animation> find(Entity mob) {
        List<Animation> found = new ArrayList<>();
        // The plain idle goes in first so the list is never empty and play's fallback leaves the
        // pose as extracted.
        found.add(new Animation("idle", Kind.IDLE, null, null, 1));
        try {
            EntityRenderer<?, ?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(mob);
            // Only a living renderer gives a model here; without one, period returns
            // UNKNOWN_LENGTH and no movement test is run.
            Model<?> model = renderer instanceof LivingEntityRenderer<?, ?, ?> living ? living.getModel() : null;
            List<Animation> candidates = candidates(mob, model);
            // The mob's own idle keyframe, if it has one, takes the place of
            // the plain idle.
            Animation ownIdle = null;
            for (Animation candidate : candidates) {
                if (candidate.kind() == Kind.KEYFRAME && candidate.id().equals("idle")) {
                    ownIdle = candidate;
                }
            }
            if (ownIdle != null) {
                // Replacing index 0 keeps idle first, so play's fallback becomes the mob's own
                // idle keyframe.
                found.set(0, ownIdle);
            }
            for (Animation candidate : candidates) {
                // The first candidate with a given id wins, in the order candidates returns them
                // (movement, flags, choices, keyframes). For example, a flag whose id is "attack"
                // is dropped when attack is already listed.
                if (candidate == ownIdle || found.stream().anyMatch(a -> a.id().equals(candidate.id()))) {
                    continue;
                }
                // Keyframes are always listed; anything else only if it
                // visibly moves the model, when there is a model to ask.
                if (candidate.kind() == Kind.KEYFRAME || model == null || moves(mob, model, candidate)) {
                    found.add(candidate);
                }
            }
        } catch (RuntimeException | LinkageError error) {
            // A failure costs only the animations not yet added; everything added before it is
            // kept and returned.
            TrophyPedestalsMod.LOGGER.debug("Can't look into {}'s animations", EntityType.getKey(mob.getType()), error);
        }
        // An unmodifiable copy, since the same list is handed to every caller through the cache.
        return List.copyOf(found);
    }

    /**
     * Every animation found in the public fields of the mob's render state,
     * plus walking, running and attacking where the state supports them.
     */
    private static List<Animation> candidates(Entity mob, @Nullable Model<?> model) {
        // The runtime class of this state decides which fields exist to scan; partial tick 0 is
        // enough for that.
        EntityRenderState shown = Minecraft.getInstance().getEntityRenderDispatcher().extractEntity(mob, 0.0f);
        List<Animation> walking = new ArrayList<>();
        List<Animation> keyframes = new ArrayList<>();
        List<Animation> flags = new ArrayList<>();
        List<Animation> choices = new ArrayList<>();
        Field golemSwing = null;
        // Walk the class hierarchy so each level's declared fields are seen.
        for (Class<?> type = shown.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            // Flags and enums of shared states aren't this mob's own poses.
            boolean own = !SHARED_STATES.contains(type);
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only public instance fields are kept, so play can read and write them without
                // setAccessible.
                if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers)) {
                    continue;
                }
                String name = field.getName();
                // "sitAnimationState" gives base "sit", id "sit", and makes period look for a
                // model field "sitAnimation". The length check rejects a field named exactly
                // "AnimationState", which would leave an empty base.
                if (field.getType() == AnimationState.class && name.endsWith("AnimationState")
                        && name.length() > "AnimationState".length()) {
                    String base = name.substring(0, name.length() - "AnimationState".length());
                    add(keyframes, new Animation(snake(base), Kind.KEYFRAME, field, null, period(model, base)));
                } else if (field.getType() == float.class && name.equals("attackTicksRemaining")) {
                    // The loop runs from the state's own class upward, so if several levels
                    // declare this field, the highest one seen is kept.
                    golemSwing = field;
                } else if (own && !Modifier.isFinal(modifiers) && field.getType() == boolean.class) {
                    // "isSitting" becomes "Sitting" and then "sitting"; a field named just "is"
                    // keeps its name. Final fields are skipped because FLAG sets the field.
                    add(flags, new Animation(snake(name.startsWith("is") && name.length() > 2
                            ? name.substring(2) : name), Kind.FLAG, field, true, 1));
                } else if (own && !Modifier.isFinal(modifiers) && field.getType().isEnum()) {
                    // One entry per constant: a field "pose" with the constant SITTING gives
                    // "pose_sitting".
                    for (Object constant : field.getType().getEnumConstants()) {
                        add(choices, new Animation(snake(name) + "_" + ((Enum<?>) constant).name().toLowerCase(Locale.ROOT),
                                Kind.CHOICE, field, constant, 1));
                    }
                }
            }
        }
        // Walk and run only need the walk fields that every LivingEntityRenderState has.
        if (shown instanceof LivingEntityRenderState) {
            walking.add(new Animation("walk", Kind.WALK, null, null, 1));
            walking.add(new Animation("run", Kind.RUN, null, null, 1));
        }
        if (shown instanceof ArmedEntityRenderState) {
            // Armed states are checked first, so they always use attackTime; GOLEM_SWING is used
            // only when a public float attackTicksRemaining was found. Both repeat every
            // SWING_PERIOD ticks.
            walking.add(new Animation("attack", Kind.SWING, null, null, SWING_PERIOD));
        } else if (golemSwing != null) {
            walking.add(new Animation("attack", Kind.GOLEM_SWING, golemSwing, null, SWING_PERIOD));
        }
        // Movement first, then flags, choices and keyframes.
        List<Animation> all = new ArrayList<>(walking);
        all.addAll(flags);
        all.addAll(choices);
        all.addAll(keyframes);
        return all;
    }

    private static void add(List<Animation> list, Animation animation) {
        // Keep ids short, lowercase and plain.
        if (animation.id().matches("[a-z0-9_]{1,32}")) {
            list.add(animation);
        }
    }

    /**
     * Whether applying the candidate to a fresh render state changes any part
     * of the model's pose.
     */
    private static boolean moves(Entity mob, Model<?> model, Animation candidate) {
        try {
            @SuppressWarnings({"rawtypes", "unchecked"})
            Model raw = model;
            // Two separate extractions keep the candidate's changes out of the baseline pose.
            EntityRenderState still = Minecraft.getInstance().getEntityRenderDispatcher().extractEntity(mob, 0.0f);
            still.ageInTicks = 5.0f;
            // The raw type lets setupAnim take a plain EntityRenderState; a state of the wrong
            // class fails at runtime, and the catch counts that as no movement.
            raw.setupAnim(still);
            float[] before = pose(model);

            EntityRenderState moving = Minecraft.getInstance().getEntityRenderDispatcher().extractEntity(mob, 0.0f);
            // Both poses come from the same model at age 5; the candidate is applied at tick 5,
            // so the timed kinds are mid-cycle: SWING gives attackTime 0.5, GOLEM_SWING 5 ticks
            // left, WALK position 2.5.
            moving.ageInTicks = 5.0f;
            apply(candidate, moving, 5.0f);
            raw.setupAnim(moving);
            float[] after = pose(model);

            // Both arrays come from the same model's parts, so they have the same length; one
            // value differing by more than MOVED is enough.
            for (int i = 0; i < before.length; i++) {
                if (Math.abs(before[i] - after[i]) > MOVED) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            return false;
        }
    }

    /** Position, rotation, scale and visibility of every part. */
    private static float[] pose(Model<?> model) {
        List<ModelPart> parts = model.allParts();
        // Ten slots per part, so part n fills indices 10n through 10n+9.
        float[] pose = new float[parts.size() * 10];
        int i = 0;
        for (ModelPart part : parts) {
            pose[i++] = part.x;
            pose[i++] = part.y;
            pose[i++] = part.z;
            pose[i++] = part.xRot;
            pose[i++] = part.yRot;
            pose[i++] = part.zRot;
            pose[i++] = part.xScale;
            pose[i++] = part.yScale;
            pose[i++] = part.zScale;
            // Stored as 1 or 0, so hiding or showing a part counts as movement.
            pose[i++] = part.visible ? 1 : 0;
        }
        return pose;
    }

    /**
     * The length in ticks of the keyframe animation named by base, read from
     * the model's field; a non-looping one gets REST extra ticks.
     */
    private static int period(@Nullable Model<?> model, String base) {
        if (model == null) {
            return UNKNOWN_LENGTH;
        }
        try {
            // Searches the model's class and every superclass, and makes the matching field
            // accessible, since it need not be public.
            for (Class<?> type = model.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // Matches on the base from the state field, so base "sit" looks for
                    // "sitAnimation".
                    if (field.getType() == KeyframeAnimation.class && field.getName().equals(base + "Animation")) {
                        field.setAccessible(true);
                        Object animation = field.get(model);
                        if (animation == null) {
                            return UNKNOWN_LENGTH;
                        }
                        // Reads the field named "definition" out of the KeyframeAnimation to reach
                        // its length and looping flag.
                        Field definition = KeyframeAnimation.class.getDeclaredField("definition");
                        definition.setAccessible(true);
                        AnimationDefinition read = (AnimationDefinition) definition.get(animation);
                        // At 20 ticks per second, 1.5 seconds gives 30 ticks, or 40 when not
                        // looping. The minimum of 1 keeps the modulo in apply from dividing by
                        // zero.
                        int length = Math.max(1, Math.round(read.lengthInSeconds() * 20.0f));
                        return read.looping() ? length : length + REST;
                    }
                }
            }
            return UNKNOWN_LENGTH;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return UNKNOWN_LENGTH;
        }
    }

    private static String snake(String camel) {
        // Puts an underscore between a lowercase letter or digit and the capital after it, then
        // lowercases: "lookAround" becomes "look_around", and "doAI" becomes "do_ai" because
        // capitals in a row are not split.
        return camel.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
    }
}
