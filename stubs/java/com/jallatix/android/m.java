// Stand-in for the JallaTix ad SDK: an ad view's registry entry and its listener.
package com.jallatix.android;

class m {
	Listener mListener;

	interface Listener {
		void f(m entry);

		void g(m entry);
	}
}
