/* Stand-in for the side-menu library's item (com.special.ResideMenu): its icon beside its title. */
package com.special.ResideMenu;

import android.content.Context;
import android.widget.TextView;

/**
 * Itself a TextView in this stub; the real item is a layout holding an icon view and a title view.
 */
public class ResideMenuItem extends TextView {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        setCompoundDrawablePadding(30);
        setPadding(30, 30, 60, 30);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setTextColor(0xFFFFFFFF);
        setText(title);
    }
}
