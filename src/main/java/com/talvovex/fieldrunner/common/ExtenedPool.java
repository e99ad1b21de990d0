/*
 * Pool contract: takes items back through receive, and can be reset.
 */
package com.talvovex.fieldrunner.common;

public interface ExtenedPool {
	void receive(ExtenedPoolItem pItem);
	void reset();
}
