/*
 * Stand-in for the side-menu library (com.special.ResideMenu), which no registry serves: a small
 * working side menu with just the members this app calls.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.view.*;
import android.widget.*;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final LinearLayout[] menus = {new LinearLayout(getContext()), new LinearLayout(getContext())};
    private View screen;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private float downX, downY;

    public ResideMenu(Activity activity) {
        super(activity);
    }

    /** Puts the menu around the activity's whole window content. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        screen = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(screen);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            menus[direction].setOrientation(LinearLayout.VERTICAL);
            menus[direction].setBackgroundColor(0xFF37474F);
            menus[direction].setVisibility(GONE);
            addView(menus[direction], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, direction == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        }
        decor.addView(this, 0);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    /** Shows that side's items beside the screen, scaled down towards the other side. */
    public void openMenu(int direction) {
        menus[1 - direction].setVisibility(GONE);
        menus[direction].setVisibility(VISIBLE);
        screen.setPivotX(direction == DIRECTION_LEFT ? getWidth() : 0);
        screen.setPivotY(getHeight() / 2f);
        // Scales at once in this stub; the real library animates the screen to this scale.
        screen.setScaleX(scaleValue);
        screen.setScaleY(scaleValue);
        menuListener.openMenu();
    }

    public void closeMenu() {
        menus[DIRECTION_LEFT].setVisibility(GONE);
        menus[DIRECTION_RIGHT].setVisibility(GONE);
        screen.setScaleX(1);
        screen.setScaleY(1);
        menuListener.closeMenu();
    }

    /** This app ignores no view's touches, so there is no list to clear. */
    public void clearIgnoredViewList() {
    }

    /**
     * Passes touches on to the views below; a horizontal swipe opens the menu on the side it comes
     * from, or closes an open menu, and is cancelled below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
        float dx = ev.getRawX() - downX;
        if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > 100 && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
            if (menus[DIRECTION_LEFT].isShown() || menus[DIRECTION_RIGHT].isShown()) {
                closeMenu();
            } else {
                openMenu(dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT);
            }
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
