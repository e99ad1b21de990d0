// Stand-in for the game engine's TMX extension: an object of an object group.
package org.andengine.extension.tmx;

public class TMXObject {
	private final String mName;
	private final int mX, mY, mWidth, mHeight;
	private final TMXProperties<TMXObjectProperty> mTMXObjectProperties = new TMXProperties<TMXObjectProperty>();

	public TMXObject(String pName, int pX, int pY, int pWidth, int pHeight) {
		mName = pName;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public String getName() {
		return mName;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public TMXProperties<TMXObjectProperty> getTMXObjectProperties() {
		return mTMXObjectProperties;
	}
}
