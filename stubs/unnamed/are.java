// Stand-in for a Google Mobile Ads SDK listener type (not served here) that h passes on.
package unnamed;

public interface are {
}
