// Stand-in for the game engine's update handler contract: called once per update with the time
// that passed.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
