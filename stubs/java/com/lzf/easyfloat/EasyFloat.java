// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat, not served by any registry): app-level
// floating windows identified by tag. Builder.show() inflates the layout into a FrameLayout,
// calls OnInvokeView once and adds it to the WindowManager as an application overlay, so it stays
// over every activity of the app. The float can be dragged (snapping to a side with
// SidePattern.RESULT_HORIZONTAL), shown, hidden and dismissed by tag; FOREGROUND floats are
// hidden while none of the app's activities is started.
package com.lzf.easyfloat;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.LinkedHashMap;
import java.util.Map;

public class EasyFloat {

    private static final Map<String, FloatWindow> sFloats = new LinkedHashMap<>();
    private static boolean sLifecycleRegistered;
    private static int sStartedActivities;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Makes a hidden float visible again and calls its show callback. */
    public static void showAppFloat(String tag) {
        FloatWindow window = sFloats.get(tag);
        if (window != null) {
            window.shown = true;
            window.applyVisibility();
        }
    }

    /** Hides a float, keeping its view for a later showAppFloat. */
    public static void hideAppFloat(String tag) {
        FloatWindow window = sFloats.get(tag);
        if (window != null) {
            window.shown = false;
            window.applyVisibility();
        }
    }

    /** Removes a float and its view. */
    public static void dismissAppFloat(String tag) {
        FloatWindow window = sFloats.remove(tag);
        if (window != null) {
            try {
                window.windowManager.removeView(window.view);
            } catch (RuntimeException ignored) {
                // Already gone from the window manager.
            }
            if (window.config.callbacks != null) {
                window.config.callbacks.dismiss();
            }
        }
    }

    public static boolean appFloatIsShow(String tag) {
        FloatWindow window = sFloats.get(tag);
        return window != null && window.view.getVisibility() == View.VISIBLE;
    }

    /** Counts the app's started activities to hide FOREGROUND floats in the background. */
    private static void registerLifecycle(Activity activity) {
        if (sLifecycleRegistered) {
            return;
        }
        sLifecycleRegistered = true;
        sStartedActivities = 1;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity a) {
                sStartedActivities++;
                if (sStartedActivities == 1) {
                    updateForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                sStartedActivities = Math.max(0, sStartedActivities - 1);
                if (sStartedActivities == 0) {
                    updateForeground();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    private static void updateForeground() {
        for (FloatWindow window : sFloats.values().toArray(new FloatWindow[0])) {
            window.applyVisibility();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ShowPattern showPattern = ShowPattern.FOREGROUND;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private int gravity = Gravity.START | Gravity.TOP;
        private int offsetX;
        private int offsetY;
        private boolean hasLocation;
        private boolean matchWidth;
        private boolean matchHeight;
        private OnAppFloatAnimator animator;
        private String tag = "default";
        private int layoutId;
        private OnInvokeView invokeView;
        OnFloatCallbacks callbacks;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShowPattern(ShowPattern pattern) {
            showPattern = pattern;
            return this;
        }

        public Builder setSidePattern(SidePattern pattern) {
            sidePattern = pattern;
            return this;
        }

        /** Places the float at a screen edge or corner, moved by the offsets. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            hasLocation = false;
            return this;
        }

        /** Places the float's top left corner at this screen position. */
        public Builder setLocation(int x, int y) {
            offsetX = x;
            offsetY = y;
            hasLocation = true;
            return this;
        }

        public Builder setMatchParent(boolean width, boolean height) {
            matchWidth = width;
            matchHeight = height;
            return this;
        }

        public Builder setAppFloatAnimator(OnAppFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Creates the float; a tag that already has a float is refused, so no duplicate appears. */
        public void show() {
            if (sFloats.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "a float with tag " + tag + " already exists", null);
                }
                return;
            }
            registerLifecycle(activity);
            FloatWindow window = new FloatWindow(this);
            sFloats.put(tag, window);
            // This stub never checks for or requests the overlay permission. Without it, addView
            // throws and createdResult reports false, whereas EasyFloat asks for the permission
            // first when the float is not bound to the current activity.
            try {
                window.windowManager.addView(window.view, window.params);
            } catch (RuntimeException e) {
                sFloats.remove(tag);
                if (callbacks != null) {
                    callbacks.createdResult(false, e.getMessage(), null);
                }
                return;
            }
            if (animator != null) {
                Animator enter = animator.enterAnim(window.view);
                if (enter != null) {
                    enter.start();
                }
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, window.view);
            }
            window.applyVisibility();
        }
    }

    /** One float: its view, window parameters and drag handling. */
    private static class FloatWindow {
        final Builder config;
        final WindowManager windowManager;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final FloatLayout view;
        final int screenWidth;
        final int screenHeight;
        boolean shown = true;
        /** Visibility the callbacks were last told about. */
        Boolean reported;

        FloatWindow(Builder config) {
            this.config = config;
            Context app = config.activity.getApplicationContext();
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = app.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            view = new FloatLayout(config.activity, this);
            // An unset layout id is inflated as is, with no check. EasyFloat refuses to create a
            // float that has no layout and reports that through createdResult.
            LayoutInflater.from(config.activity).inflate(config.layoutId, view, true);
            if (config.invokeView != null) {
                config.invokeView.invoke(view);
            }

            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = config.matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = config.matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (config.hasLocation) {
                params.x = config.offsetX;
                params.y = config.offsetY;
            } else {
                view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                int horizontal = Gravity.getAbsoluteGravity(config.gravity, View.LAYOUT_DIRECTION_LTR)
                        & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = config.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                params.x = (horizontal == Gravity.RIGHT ? screenWidth - w
                        : horizontal == Gravity.CENTER_HORIZONTAL ? (screenWidth - w) / 2 : 0) + config.offsetX;
                params.y = (vertical == Gravity.BOTTOM ? screenHeight - h
                        : vertical == Gravity.CENTER_VERTICAL ? (screenHeight - h) / 2 : 0) + config.offsetY;
            }
        }

        /** Visible when shown by the app and, for FOREGROUND floats, while the app is in front. */
        void applyVisibility() {
            boolean visible = shown && (config.showPattern != ShowPattern.FOREGROUND || sStartedActivities > 0);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (config.callbacks != null && (reported == null || reported != visible || visible)) {
                reported = visible;
                if (visible) {
                    config.callbacks.show(view);
                } else {
                    config.callbacks.hide(view);
                }
            }
        }

        boolean isDraggable() {
            return !(config.matchWidth && config.matchHeight);
        }

        void moveBy(float dx, float dy) {
            params.x += (int) dx;
            params.y = Math.max(0, Math.min(screenHeight - view.getHeight(), params.y + (int) dy));
            windowManager.updateViewLayout(view, params);
        }

        void endDrag() {
            if (config.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                params.x = params.x + view.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - view.getWidth();
                windowManager.updateViewLayout(view, params);
            }
            if (config.callbacks != null) {
                config.callbacks.dragEnd(view);
            }
        }
    }

    /** The float's root: passes touches to the callbacks and moves the window on a drag. */
    private static class FloatLayout extends FrameLayout {
        private final FloatWindow window;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        FloatLayout(Context context, FloatWindow window) {
            super(context);
            this.window = window;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (window.config.callbacks != null) {
                window.config.callbacks.touchEvent(this, ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return window.isDraggable() || super.onTouchEvent(ev);
        }

        /** Follows a drag; true once the touch has become a drag. */
        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getRawX();
                    downY = lastY = ev.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && window.isDraggable()
                            && (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop)) {
                        dragging = true;
                    }
                    if (dragging) {
                        window.moveBy(ev.getRawX() - lastX, ev.getRawY() - lastY);
                        if (window.config.callbacks != null) {
                            window.config.callbacks.drag(this, ev);
                        }
                    }
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        window.endDrag();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }
    }
}
