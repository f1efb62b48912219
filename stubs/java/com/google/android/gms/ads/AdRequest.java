// Stand-in for the ads SDK's ad request and its builder; not the SDK's code. The built request
// carries nothing, since the stand-in banner fetches no ads.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
