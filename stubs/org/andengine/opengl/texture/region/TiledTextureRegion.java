// Stand-in for the game engine's TiledTextureRegion: columns x rows equal tiles, row by row. Its
// own size is one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] mTiles;

	public TiledTextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pWidth, float pHeight, int pColumns, int pRows) {
		super(pTexture, pTextureX, pTextureY, pWidth / pColumns, pHeight / pRows);
		mTiles = new ITextureRegion[pColumns * pRows];
		for (int i = 0; i < mTiles.length; i++) {
			mTiles[i] = new TextureRegion(pTexture, pTextureX + i % pColumns * getWidth(), pTextureY + i / pColumns * getHeight(),
					getWidth(), getHeight());
		}
	}

	@Override
	public int getTileCount() {
		return mTiles.length;
	}

	@Override
	public ITextureRegion getTextureRegion(int pTileIndex) {
		return mTiles[pTileIndex];
	}
}
