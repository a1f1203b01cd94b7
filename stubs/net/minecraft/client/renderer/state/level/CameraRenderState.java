// Stand-in for Minecraft's CameraRenderState (net.minecraft.client.renderer.state.level): the camera's extracted orientation.
package net.minecraft.client.renderer.state.level;

import org.joml.Quaternionf;

public class CameraRenderState {
    public Quaternionf orientation = new Quaternionf();
}
