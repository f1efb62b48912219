// Stand-in for the ads SDK's request configuration builder; not the SDK's code.
package n0;

import java.util.List;

public class v_2 {
	public v_2 b(List<String> testDeviceIds) {
		return this;
	}

	public v_2 a() {
		return this;
	}
}
