// Stand-in for the game engine's TMX extension: a tile layer, an entity columns x tile width wide.
// Its tiles are not read, so there is nothing to build or skip when drawing.
package org.andengine.extension.tmx;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TMXLayer extends Shape {
	private final String mName;
	private final TMXProperties<TMXLayerProperty> mTMXLayerProperties = new TMXProperties<TMXLayerProperty>();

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

	/** Tiles with this global id would not be drawn; no tiles are read here. */
	public void setIgnoreGlobalTileID(int pIgnoreGlobalTileID) {
	}

	/** Would build the layer's vertices for drawing; nothing is drawn here. */
	public void submit() {
	}
}
