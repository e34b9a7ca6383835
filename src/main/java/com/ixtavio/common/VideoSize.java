package com.ixtavio.common;

public class VideoSize {
    public final int height;
    public final int width;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Any rotation that is not a multiple of 180 swaps the sides. For example, 1920x1080 at 90 or
     * -90 gives 1080x1920.
     */
    public VideoSize(int width, int height, int unappliedRotationDegrees) {
        if (unappliedRotationDegrees % 180 == 0) {
            this.width = width;
            this.height = height;
            return;
        }
        this.width = height;
        this.height = width;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(9);
        sb.append(this.width);
        sb.append("x");
        sb.append(this.height);
        return sb.toString();
    }
}
