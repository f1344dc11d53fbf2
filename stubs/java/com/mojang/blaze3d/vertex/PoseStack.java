// Stand-in for Blaze3D's PoseStack: transforms have no effect when nothing is rendered.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void scale(float x, float y, float z) {
    }
}
