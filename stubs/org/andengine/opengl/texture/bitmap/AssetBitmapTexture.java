// Stand-in for the game engine's texture read from an asset image. Its size is read from the
// PNG header of the asset.
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;

public class AssetBitmapTexture implements ITexture {
	private final TextureManager mTextureManager;
	private final String mAssetPath;
	private final int mWidth, mHeight;

	public AssetBitmapTexture(TextureManager pTextureManager, AssetManager pAssetManager, String pAssetPath) throws IOException {
		mTextureManager = pTextureManager;
		mAssetPath = pAssetPath;
		try (DataInputStream in = new DataInputStream(pAssetManager.open(pAssetPath, AssetManager.ACCESS_STREAMING))) {
			byte[] header = new byte[16];
			in.readFully(header);
			// Any asset that is not a PNG is rejected here. The engine decodes any image format
			// that Android's bitmap decoder reads.
			if (header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
				throw new IOException("Not a PNG image: " + pAssetPath);
			}
			mWidth = in.readInt();
			mHeight = in.readInt();
		}
	}

	public void load() {
		mTextureManager.loadTexture(this);
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public String getAssetPath() {
		return mAssetPath;
	}
}
