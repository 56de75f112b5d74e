// Small replacement for uz.shift.colorpicker (not served): told the colour a LineColorPicker user touched.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
