/*
 * Callback that tasks use to report which task finished, as an AsyncUpdateType code, and its
 * result code.
 */
package com.drabedex.android.story.task;

public interface AsyncUpdate {
	/**通用返回参数**/
	public static final int FAIL = 0;
	public static final int SUCCESS = 1;
	public static final int ERROR = 2;
	public static final int NO_MESSAGE = 3;
	public static final int NO_NETWORK = 4;

	void updateViews(int asyncUpdateType, int result);
}
