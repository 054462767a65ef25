// Stand-in for the JallaTix ad SDK: a tracking report.
package com.jallatix.android;

import android.os.Bundle;

public class JallaTixAction {
	public Bundle params = new Bundle();
}
