// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraftforge.eventbus.api.Event;

/** Camera and fog events of one rendered frame. */
public class EntityViewRenderEvent extends Event {
    public static class FogEvent extends EntityViewRenderEvent {
        private final FogRenderer.FogType type;

        /**
         * Only the fog type is carried here; in Forge every EntityViewRenderEvent, this one
         * included, also carries the game renderer, the camera info and the partial ticks.
         */
        FogEvent(FogRenderer.FogType type) {
            this.type = type;
        }

        public FogRenderer.FogType getType() {
            return type;
        }
    }

    /** Exponential fog density; a listener sets it and cancels the event to use it. */
    public static class FogDensity extends FogEvent {
        /**
         * Forge's FogDensity also offers getDensity; this one has no getter.
         */
        private float density;

        public FogDensity(FogRenderer.FogType type, float density) {
            super(type);
            this.density = density;
        }

        public void setDensity(float density) {
            this.density = density;
        }
    }

    /** Fog set up for the frame, out to the far plane. */
    public static class RenderFogEvent extends FogEvent {
        private final float farPlaneDistance;

        public RenderFogEvent(FogRenderer.FogType type, float farPlaneDistance) {
            super(type);
            this.farPlaneDistance = farPlaneDistance;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }
    }

    public static class FogColors extends EntityViewRenderEvent {
        private float red;
        private float green;
        private float blue;

        public FogColors(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public float getGreen() {
            return green;
        }

        public float getBlue() {
            return blue;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }

    /** Camera angles in degrees for the frame. */
    public static class CameraSetup extends EntityViewRenderEvent {
        private float yaw;
        private float pitch;
        private float roll;

        public CameraSetup(float yaw, float pitch, float roll) {
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
