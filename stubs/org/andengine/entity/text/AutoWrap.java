// Stand-in for the game engine's text wrapping modes.
package org.andengine.entity.text;

/**
 * The engine also has LETTERS and CJK wrap modes, which this stub lacks.
 */
public enum AutoWrap {
	NONE, WORDS
}
