package com.ixtavio.common;

import android.opengl.GLES10;

public final class GlTextureLimit {

    public static VideoSize maxSize;

    static {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        maxTextureSize[0] = Math.max(maxTextureSize[0], 2048);

        maxSize = new VideoSize(maxTextureSize[0], maxTextureSize[0]);
    }

}
