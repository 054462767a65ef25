// Stand-in for the JallaTix ad SDK: its tracker, keeping the reports pushed to it.
package com.jallatix.android;

import java.util.ArrayList;
import java.util.List;

public class JallaTixTrackModule {
	private static final JallaTixTrackModule instance = new JallaTixTrackModule();
	private final List<JallaTixAction> actions = new ArrayList<JallaTixAction>();

	public static JallaTixTrackModule getInstance() {
		return instance;
	}

	public void pushJallaTixAction(int type, JallaTixAction action) {
		actions.add(action);
	}

	public List<JallaTixAction> getActions() {
		return actions;
	}
}
