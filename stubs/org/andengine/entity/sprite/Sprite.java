// Stand-in for the game engine's Sprite: a shape showing a texture region, sized by the region
// unless a size is given.
package org.andengine.entity.sprite;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Shape {
	protected final ITextureRegion mTextureRegion;
	private float mTextureY;

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
	}

	public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
		mTextureRegion = pTextureRegion;
		onUpdateTextureCoordinates();
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	/** The region's texture y that this sprite shows, as last taken from the region. */
	public float getShownTextureY() {
		return mTextureY;
	}

	/** Takes the region's current texture coordinates, as the engine does before drawing them. */
	protected void onUpdateTextureCoordinates() {
		mTextureY = mTextureRegion.getTextureY();
	}
}
