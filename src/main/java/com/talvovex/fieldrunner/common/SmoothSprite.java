package com.talvovex.fieldrunner.common;

import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A Sprite that draws with ordinary alpha blending, set in both constructors as source alpha over
 * one minus source alpha. It also turns on GL dithering before every draw, which softens colour
 * banding.
 */
public class SmoothSprite extends Sprite {

	public SmoothSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public SmoothSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		// Dithering is enabled before the superclass prepares drawing, and this class does not
		// disable it again.
		pGLState.enableDither();
		super.preDraw(pGLState, pCamera);
	}

}
