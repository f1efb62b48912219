// Stand-in for the ads SDK's request configuration and its builder; not the SDK's code.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
	public static class Builder {
		public Builder setTestDeviceIds(List<String> testDeviceIds) {
			// The ids are dropped here; the SDK's builder keeps them.
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration();
		}
	}
}
