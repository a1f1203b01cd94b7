/*
 * Holds every display setting of a trophy pedestal as one value, so the settings can be serialized
 * and later copied back onto a pedestal entity. The codec reads each key as optional and fills
 * absent ones from DEFAULT. Missing data therefore still decodes to a full settings object.
 * `applyTo` pushes the values into the pedestal's setters one by one, adding the caller-supplied
 * powered state.
 */
package net.lannetra.trophypedestals.pedestal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * The settings of a displayed trophy, as they're kept and applied back to a pedestal.
 *
 * Every field is read as optional, so data missing some of them gets the defaults
 * for the rest.
 */
public record DisplayedTrophySettings(PedestalBlockEntity.TextMode textMode, boolean spins, float yaw,
                                      float pitch, float roll, boolean effects,
                                      PedestalBlockEntity.RedstoneMode redstone, boolean sounds, boolean animates,
                                      boolean statue, PedestalBlockEntity.StatuePose statuePose,
                                      String animation, boolean crown, boolean light) {

    /**
     * The default settings, which the codec falls back on for missing fields.
     */
    public static final DisplayedTrophySettings DEFAULT = new DisplayedTrophySettings(
            PedestalBlockEntity.TextMode.LOOKING, true,
            0.0f, 0.0f, 0.0f, true,
            PedestalBlockEntity.RedstoneMode.IGNORE, true, true, false,
            PedestalBlockEntity.StatuePose.STANDING, "idle", true, true);

    /**
     * Fifteen fields are declared but the record has fourteen components, because "yaw" and
     * "facing" decode separately and are merged into one yaw in the apply function. For example,
     * data with only "facing": 90 gives yaw 90, and data with "yaw": 45 and "facing": 90 gives 45.
     * Data with neither gives 0. The defaults written inline here, such as true for "spins" and
     * false for "statue", match the values in DEFAULT.
     */
    public static final Codec<DisplayedTrophySettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            PedestalBlockEntity.TextMode.CODEC.optionalFieldOf("text", DEFAULT.textMode).forGetter(DisplayedTrophySettings::textMode),
            Codec.BOOL.optionalFieldOf("spins", true).forGetter(DisplayedTrophySettings::spins),
            // A zero yaw isn't written. The "facing" key is only read, never written,
            // and stands in for the yaw when there's no "yaw" key
            Codec.FLOAT.optionalFieldOf("yaw").forGetter(settings -> settings.yaw == 0 ? Optional.empty() : Optional.of(settings.yaw)),
            Codec.FLOAT.optionalFieldOf("facing").forGetter(settings -> Optional.empty()),
            Codec.FLOAT.optionalFieldOf("pitch", 0f).forGetter(DisplayedTrophySettings::pitch),
            Codec.FLOAT.optionalFieldOf("roll", 0f).forGetter(DisplayedTrophySettings::roll),
            Codec.BOOL.optionalFieldOf("effects", true).forGetter(DisplayedTrophySettings::effects),
            PedestalBlockEntity.RedstoneMode.CODEC.optionalFieldOf("redstone", DEFAULT.redstone).forGetter(DisplayedTrophySettings::redstone),
            Codec.BOOL.optionalFieldOf("sounds", true).forGetter(DisplayedTrophySettings::sounds),
            Codec.BOOL.optionalFieldOf("animates", true).forGetter(DisplayedTrophySettings::animates),
            Codec.BOOL.optionalFieldOf("statue", false).forGetter(DisplayedTrophySettings::statue),
            PedestalBlockEntity.StatuePose.CODEC.optionalFieldOf("pose", DEFAULT.statuePose).forGetter(DisplayedTrophySettings::statuePose),
            Codec.STRING.optionalFieldOf("animation", DEFAULT.animation).forGetter(DisplayedTrophySettings::animation),
            Codec.BOOL.optionalFieldOf("crown", true).forGetter(DisplayedTrophySettings::crown),
            Codec.BOOL.optionalFieldOf("light", true).forGetter(DisplayedTrophySettings::light)
    ).apply(instance, (text, spins, yaw, facing, pitch, roll, effects, redstone, sounds, animates, statue, pose, animation, crown, light) ->
            new DisplayedTrophySettings(text, spins, yaw.or(() -> facing).orElse(0f), pitch, roll, effects, redstone, sounds, animates, statue, pose, animation, crown, light)));

    /** Copies these settings onto a pedestal, along with whether it's powered. */
    public void applyTo(PedestalBlockEntity pedestal, boolean powered) {
        // Each setter receives the stored value as is. Nothing here checks ranges or combinations,
        // so rotation angles and the animation string reach the pedestal unchanged.
        pedestal.setTextMode(textMode);
        pedestal.setSpins(spins);
        // Yaw, pitch and roll go through one call, so the pedestal gets all three angles together
        // rather than one at a time.
        pedestal.setRotation(yaw, pitch, roll);
        pedestal.setEffects(effects);
        pedestal.setRedstone(redstone);
        pedestal.setSounds(sounds);
        pedestal.setAnimates(animates);
        pedestal.setStatue(statue);
        pedestal.setStatuePose(statuePose);
        pedestal.setAnimation(animation);
        pedestal.setCrown(crown);
        pedestal.setLight(light);
        // Whether it's powered comes from the caller, not from the kept settings
        pedestal.setPowered(powered);
    }
}
