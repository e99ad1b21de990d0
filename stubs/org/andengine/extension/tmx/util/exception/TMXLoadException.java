// Stand-in for the game engine's TMX extension: a map that could not be read.
package org.andengine.extension.tmx.util.exception;

public class TMXLoadException extends Exception {
	public TMXLoadException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
