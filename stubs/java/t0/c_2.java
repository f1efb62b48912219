// Stand-in for the ads SDK's initialisation listener; not the SDK's code.
package t0;

public interface c_2 {
	void a(b_2 status);
}
