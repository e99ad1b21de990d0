// Stand-in for the game engine's TMX extension: a loaded map with its width in tiles, its tile
// width, and its tile layers and object groups in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXTiledMap {
	private final int mTileColumns, mTileWidth;
	private final ArrayList<TMXLayer> mTMXLayers = new ArrayList<TMXLayer>();
	private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();

	public TMXTiledMap(int pTileColumns, int pTileWidth) {
		mTileColumns = pTileColumns;
		mTileWidth = pTileWidth;
	}

	public int getTileColumns() {
		return mTileColumns;
	}

	public int getTileWidth() {
		return mTileWidth;
	}

	public ArrayList<TMXLayer> getTMXLayers() {
		return mTMXLayers;
	}

	public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
		return mTMXObjectGroups;
	}
}
