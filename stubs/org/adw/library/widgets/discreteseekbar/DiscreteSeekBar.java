// Stand-in for the discrete-seekbar library's DiscreteSeekBar (not served here): a framework SeekBar with that library's listener.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bridges SeekBar's own listener, so both setProgress and dragging report.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            public void onStartTrackingTouch(SeekBar s) {
                if (listener != null) {
                    listener.a(DiscreteSeekBar.this);
                }
            }

            public void onStopTrackingTouch(SeekBar s) {
                if (listener != null) {
                    listener.b(DiscreteSeekBar.this);
                }
            }
        });
    }

    /** null stops the reports. */
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void a(DiscreteSeekBar seekBar); // touch starts

        void b(DiscreteSeekBar seekBar); // touch ends
    }
}
