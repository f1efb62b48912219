// Stand-in for the ads SDK's ad request builder; not the SDK's code. The built request carries
// nothing, since the stand-in banner fetches no ads.
package n0;

public class g_2 {
	public g_2 c() {
		return this;
	}
}
