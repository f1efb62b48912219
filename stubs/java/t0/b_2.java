// Stand-in for the ads SDK's initialisation status (the SDK is not served, and ad services are not
// rebuilt); not the SDK's code.
package t0;

public class b_2 {
}
