// Stand-in for the ads SDK's entry point (the SDK is not served, and ad services are not
// rebuilt); not the SDK's code. It initialises nothing remote and reports at once.
package n0;

import android.content.Context;

import t0.b_2;
import t0.c_2;

public final class q_2 {
	public static void a(Context context, c_2 listener) {
		listener.a(new b_2());
	}

	public static void b(v_2 requestConfiguration) {
	}
}
