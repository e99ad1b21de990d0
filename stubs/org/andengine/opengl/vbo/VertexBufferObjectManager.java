// Stand-in for the game engine's vertex buffer manager; no buffers exist without a renderer.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
