// Stand-in for Minecraft's Options: only the camera setting this mod reads.
package net.minecraft.client;

public class Options {
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; } // getCameraType
}
