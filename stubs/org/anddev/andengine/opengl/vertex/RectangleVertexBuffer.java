// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a sprite's vertex buffer type (nothing is drawn).
package org.anddev.andengine.opengl.vertex;

public class RectangleVertexBuffer {
}
