/*
 * Builds a latitude-longitude mesh of the unit sphere on first demand and hands it out as direct
 * native-order buffers of positions, texture coordinates and triangle indices; subclasses supply
 * only mapTexCoord, which is called once per vertex. Whichever getter runs first finds its buffer
 * null and calls generate, which fills all four at once, so later calls return the same buffers.
 * Because generation is lazy rather than done in the constructor, subclass fields read by
 * mapTexCoord are already set when it runs.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A projection is a unit sphere seen from its centre; a strategy decides which texture point is
 * drawn at each point of the sphere.
 */
public abstract class AbsProjectionStrategy {
    /**
     * The grid has (48 + 1) × (96 + 1) = 4753 vertices; indices are shorts, so if these change the
     * vertex count must stay at or below 32768.
     */
    private static final int RINGS = 48;
    private static final int SECTORS = 96;

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private ShortBuffer mIndexBuffer;
    private int mIndexCount;

    /**
     * Texture coordinate for the sphere point (x, y, z); u and v are the point's longitude and
     * latitude as fractions (0..1). Writes s and t into out[0] and out[1].
     */
    protected abstract void mapTexCoord(float x, float y, float z, float u, float v, float[] out);

    private void generate() {
        int vertexCount = (RINGS + 1) * (SECTORS + 1);
        float[] vertices = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        float[] st = new float[2];
        int vi = 0;
        int ti = 0;
        // Both loops include their upper bound. The last column repeats the first column's
        // positions with u = 1, so texture coordinates need not wrap at the seam, and rings 0 and
        // 48 collapse onto the poles y = 1 and y = -1.
        for (int r = 0; r <= RINGS; r++) {
            float v = (float) r / RINGS;
            double phi = Math.PI * v;
            for (int s = 0; s <= SECTORS; s++) {
                float u = (float) s / SECTORS;
                double theta = 2 * Math.PI * u;
                float x = (float) (Math.cos(theta) * Math.sin(phi));
                float y = (float) Math.cos(phi);
                float z = (float) (Math.sin(theta) * Math.sin(phi));
                vertices[vi++] = x;
                vertices[vi++] = y;
                vertices[vi++] = z;
                mapTexCoord(x, y, z, u, v, st);
                texCoords[ti++] = st[0];
                texCoords[ti++] = st[1];
            }
        }
        short[] indices = new short[RINGS * SECTORS * 6];
        int ii = 0;
        for (int r = 0; r < RINGS; r++) {
            for (int s = 0; s < SECTORS; s++) {
                // a is the quad corner on ring r and b is the same corner on ring r + 1; for
                // example r = 0, s = 0 gives a = 0, b = 97 and the triangles (0, 97, 1) and (1,
                // 97, 98).
                short a = (short) (r * (SECTORS + 1) + s);
                short b = (short) ((r + 1) * (SECTORS + 1) + s);
                indices[ii++] = a;
                indices[ii++] = b;
                indices[ii++] = (short) (a + 1);
                indices[ii++] = (short) (a + 1);
                indices[ii++] = b;
                indices[ii++] = (short) (b + 1);
            }
        }
        mVertexBuffer = floatBuffer(vertices);
        mTexCoordBuffer = floatBuffer(texCoords);
        mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndexBuffer.put(indices).position(0);
        mIndexCount = indices.length;
    }

    private static FloatBuffer floatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public FloatBuffer getVertexBuffer() {
        if (mVertexBuffer == null) generate();
        return mVertexBuffer;
    }

    public FloatBuffer getTexCoordBuffer() {
        if (mTexCoordBuffer == null) generate();
        return mTexCoordBuffer;
    }

    public ShortBuffer getIndexBuffer() {
        if (mIndexBuffer == null) generate();
        return mIndexBuffer;
    }

    public int getIndexCount() {
        if (mIndexBuffer == null) generate();
        return mIndexCount;
    }
}
