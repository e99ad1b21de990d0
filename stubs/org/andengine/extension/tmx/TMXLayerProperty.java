// Stand-in for the game engine's TMX extension: a property of a map tile layer.
package org.andengine.extension.tmx;

public class TMXLayerProperty extends TMXProperty {
	public TMXLayerProperty(String pName, String pValue) {
		super(pName, pValue);
	}
}
