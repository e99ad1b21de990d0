// Stand-in for the game engine's TMX extension: a tile layer, an entity columns x tile width wide.
// Its tiles are not read; submit() marks it ready to draw.
package org.andengine.extension.tmx;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TMXLayer extends Shape {
	private final String mName;
	private final TMXProperties<TMXLayerProperty> mTMXLayerProperties = new TMXProperties<TMXLayerProperty>();
	private int mIgnoreGlobalTileID;
	private boolean mSubmitted;

	public TMXLayer(String pName, int pColumns, int pRows, int pTileWidth, int pTileHeight, VertexBufferObjectManager pVBO) {
		super(0, 0, pColumns * pTileWidth, pRows * pTileHeight, pVBO);
		mName = pName;
	}

	public String getName() {
		return mName;
	}

	public TMXProperties<TMXLayerProperty> getTMXLayerProperties() {
		return mTMXLayerProperties;
	}

	/** Tiles with this global id are not drawn. */
	public void setIgnoreGlobalTileID(int pIgnoreGlobalTileID) {
		mIgnoreGlobalTileID = pIgnoreGlobalTileID;
	}

	public void submit() {
		mSubmitted = true;
	}

	public boolean isSubmitted() {
		return mSubmitted;
	}
}
