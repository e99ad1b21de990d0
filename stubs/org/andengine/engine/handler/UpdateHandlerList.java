// Stand-in for the game engine's list of update handlers. Handlers may register or unregister
// handlers while the list is being walked.
package org.andengine.engine.handler;

import java.util.ArrayList;

public class UpdateHandlerList extends ArrayList<IUpdateHandler> implements IUpdateHandler {
	@Override
	public void onUpdate(float pSecondsElapsed) {
		for (IUpdateHandler handler : toArray(new IUpdateHandler[size()])) {
			if (contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	public void reset() {
		for (IUpdateHandler handler : this) {
			handler.reset();
		}
	}
}
