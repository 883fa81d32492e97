/*
 * Lays a floating icon over a game activity's content and removes it again. The view lives in the
 * instance from getInstance, so show does nothing while an icon is up, and hide has to run before
 * show can add one, for example to another activity. Tapping the icon opens the password-change
 * screen.
 */
package com.game.syball;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltalia.ui.SDK185ChangePWDActivity;
import com.soltalia.utl.ResourceUtils;

public class FloatWindowUtl {
    private static FloatWindowUtl instance;
    /**
     * Null while no icon is shown; show sets it and hide clears it.
     */
    private View floatView;

    public static synchronized FloatWindowUtl getInstance() {
        if (instance == null) {
            instance = new FloatWindowUtl();
        }
        return instance;
    }

    /**
     * 在游戏界面上显示悬浮球，点击打开修改密码
     */
    public void show(final Activity activity, String userid) {
        if (floatView != null) {
            return;
        }
        // Inflated with no parent; addContentView then gives it wrap-content size.
        floatView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "widget_float_view"), null);
        floatView.findViewById(ResourceUtils.getId(activity, "pj_float_view_icon_imageView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SDK185ChangePWDActivity.class));
            }
        });
        activity.addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hide() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Cleared so that the next show inflates and adds a new view.
            floatView = null;
        }
    }
}
