/*
 * Pooled item that records its ExtenedPool and can be trashed.
 */
package com.talvovex.fieldrunner.common;

public interface ExtenedPoolItem {
	ExtenedPool getPool();
	void setPool(ExtenedPool pPool);
	void trash();
}
