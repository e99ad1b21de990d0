/*
 * Checkpoint marker built from a rectangle's bounds: a box sprite carrying a mail sprite, plus a
 * collide box that covers the rectangle. pass takes effect only once, starting the mail's bobbing
 * and blinking the given player bar. The setAs methods swap the box graphic.
 */
package com.talvovex.fieldrunner.specific;

import com.talvovex.fieldrunner.common.Global;
import com.talvovex.fieldrunner.common.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class CheckPoint extends CollidableEntity {

	private Sprite mBox;
	private AnimatedSprite mMail;

	private boolean mIsPassed = false;

	public CheckPoint(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVBO) {
		// The origin is the rectangle's bottom-right corner, and the collide box reaches back by
		// its size; for pX 100, pY 50, width 40, height 60 the origin is (140, 110) and the box
		// starts at (100, 50).
		super(pX + pWidth, pY + pHeight, pVBO);

		mBox = new Sprite(-84, -95, ResourcesManager.checkpointBox, pVBO);
		attachChild(mBox);

		mMail = new AnimatedSprite(11, -30, ResourcesManager.checkpointMail,
				pVBO);
		// As a child of the box it moves with it; after a setAs method replaces mBox, mMail stays
		// on the detached old box.
		mBox.attachChild(mMail);

		mBox.setCullingEnabled(true);
		mMail.setCullingEnabled(true);

		mCollideBox.setPosition (-pWidth, -pHeight);
		mCollideBox.setSize(pWidth, pHeight);
	}

	public void setAsLevelCheckPoint() {
		detachChild(mBox);
		mBox = new Sprite(-110, -105, ResourcesManager.checkpointLevelBox,
				Global.gameActivity.getVertexBufferObjectManager());
		attachChild(mBox);
	}

	public void setAsGameCheckPoint() {
		detachChild(mBox);
		mBox = new Sprite(-500, -320, ResourcesManager.checkpointGameBox,
				Global.gameActivity.getVertexBufferObjectManager());
		attachChild(mBox);
	}

	public float getBoxLeftX() {
		// getX plus getWidth is the collide box's right edge, which equals the entity origin, so
		// this is 90 pixels left of it.
		return this.getX() + this.getWidth() - 90;
	}

	public void pass(Entity pPlayerBar) {
		// Later calls do nothing.
		if (!mIsPassed) {
			mIsPassed = true;

			mMail.clearEntityModifiers();
			mMail.animate(100);
			// The mail bobs between y -30 and -60, 0.4 s each way, and with no loop count it
			// repeats until cleared.
			mMail.registerEntityModifier(new LoopEntityModifier(
					new SequenceEntityModifier(new MoveYModifier(0.4f, -30,
							-60, EaseCubicIn.getInstance()),
							new MoveYModifier(0.4f, -60, -30,
									EaseCubicOut.getInstance()))));

			// Five blinks of 0.4 s each, alpha going to 0.2 and back, about 2 s in all.
			pPlayerBar
					.registerEntityModifier(new LoopEntityModifier(
							new SequenceEntityModifier(new AlphaModifier(0.2f,
									1, 0.2f, EaseCubicOut.getInstance()),
									new AlphaModifier(0.2f, 0.2f, 1,
											EaseCubicOut.getInstance())), 5));
		}
	}

}
