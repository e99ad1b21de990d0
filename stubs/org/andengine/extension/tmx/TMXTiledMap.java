// Stand-in for the game engine's TMX extension: a loaded map with its size, tile layers and
// object groups in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class TMXTiledMap {
	private final int mTileColumns, mTileRows, mTileWidth, mTileHeight;
	private final ITiledTextureRegion mTileSet;
	private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();
	private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();

	public TMXTiledMap(int pTileColumns, int pTileRows, int pTileWidth, int pTileHeight, ITiledTextureRegion pTileSet) {
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
		mTileWidth = pTileWidth;
		mTileHeight = pTileHeight;
		mTileSet = pTileSet;
	}

	public int getTileColumns() {
		return mTileColumns;
	}

	public int getTileRows() {
		return mTileRows;
	}

	public int getTileWidth() {
		return mTileWidth;
	}

	public int getTileHeight() {
		return mTileHeight;
	}

	public ITiledTextureRegion getTileSet() {
		return mTileSet;
	}

	public ArrayList<TMXLayer> getTMXLayers() {
		return mTMXLayers;
	}

	public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
		return mTMXObjectGroups;
	}
}
