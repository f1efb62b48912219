// Stand-in for the ads SDK's banner sizes; not the SDK's code.
package n0;

public final class i_2 {
	public static final i_2 i = new i_2(320, 50);
	public static final i_2 j = new i_2(468, 60);
	public static final i_2 l = new i_2(728, 90);

	final int widthDp;
	final int heightDp;

	private i_2(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
