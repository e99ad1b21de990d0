// Stand-in for the game engine's shape contract: an entity with a size that can collide.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IShape extends IEntity {
	float getWidth();

	float getHeight();

	boolean collidesWith(IShape pOtherShape);

	/** The shape's box in scene coordinates: left, top, right, bottom. */
	float[] getSceneBounds();
}
