/*
 * Carries a dark flag and a boxed, possibly null image value, both publicly mutable after
 * construction.
 */
package com.torvitec.appsection.pickuplines.Events;

public class ChangeColorEvent {
    public ChangeColorEvent(boolean _isDark, Integer _image)
    {
        IsDark = _isDark;
        Image = _image;
    }


    public boolean IsDark;
    public Integer Image;
}
