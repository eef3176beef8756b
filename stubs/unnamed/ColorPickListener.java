// Stand-in for the Pikolo colour picker library's listener type (not served here).
package unnamed;

public interface ColorPickListener {
    void onColorPicked(int color);
}
