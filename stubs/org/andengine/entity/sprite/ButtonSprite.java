// Stand-in for the game engine's ButtonSprite: tiles 0, 1 and 2 show normal, pressed and disabled
// (the last tile there is when the region has fewer). A press inside then a release inside clicks
// once; a disabled button never clicks.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private static final int NORMAL = 0, PRESSED = 1, DISABLED = 2;

	private OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	private int mState = NORMAL;

	public ButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, new TiledTextureRegion(pTextureRegion.getTexture(), pTextureRegion.getTextureX(), pTextureRegion.getTextureY(),
				pTextureRegion.getWidth(), pTextureRegion.getHeight(), 1, 1), pVertexBufferObjectManager);
	}

	public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void setOnClickListener(OnClickListener pOnClickListener) {
		mOnClickListener = pOnClickListener;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		changeState(pEnabled ? NORMAL : DISABLED);
	}

	private void changeState(int pState) {
		mState = pState;
		// A state without its own tile shows the last tile, so a two-tile button shows tile 1 when
		// disabled; AndEngine's ButtonSprite shows tile 0 then.
		setCurrentTileIndex(Math.min(pState, getTileCount() - 1));
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (!mEnabled) {
			changeState(DISABLED);
		} else if (pSceneTouchEvent.isActionDown()) {
			changeState(PRESSED);
		} else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			changeState(NORMAL);
		} else if (pSceneTouchEvent.isActionUp() && mState == PRESSED) {
			changeState(NORMAL);
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
