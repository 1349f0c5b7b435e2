// Stand-in for QMUI 1.x (not served by any registry): a title bar with a centred title, views
// added from the left edge and views added from the right edge. Everything is built in code.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.ArrayList;
import java.util.List;

public class QMUITopBar extends RelativeLayout {

    private static final int TEXT_COLOR = 0xFF333333;

    private TextView mTitleView;
    private final List<View> mLeftViews = new ArrayList<>();
    private final List<View> mRightViews = new ArrayList<>();

    public QMUITopBar(Context context) {
        super(context);
        init();
    }

    /**
     * The attribute set only reaches RelativeLayout, so height, title colour and title size stay
     * fixed in code (at least 56dp high, 17sp dark grey title), whereas QMUI's top bar reads them
     * from its attributes.
     */
    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMinimumHeight(dp(56));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView setTitle(String title) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setSingleLine(true);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mTitleView.setTextColor(TEXT_COLOR);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(mTitleView, lp);
        }
        mTitleView.setText(title);
        return mTitleView;
    }

    public CharSequence getTitle() {
        return mTitleView == null ? null : mTitleView.getText();
    }

    /**
     * Sets the alpha (0-255) of the bar's background drawable.
     */
    public void setBackgroundAlpha(int alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    public QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton button = createImageButton();
        // The back icon is this class's own chevron drawable and the button gets no id, whereas
        // QMUI takes the back drawable from a theme attribute and gives the button its own
        // left-back item id.
        button.setImageDrawable(new BackArrowDrawable(dp(24), dp(2)));
        addLeftView(button, View.NO_ID);
        return button;
    }

    public QMUIAlphaImageButton addRightImageButton(int drawableRes, int viewId) {
        QMUIAlphaImageButton button = createImageButton();
        button.setImageResource(drawableRes);
        addRightView(button, viewId);
        return button;
    }

    public Button addRightTextButton(String text, int viewId) {
        Button button = new Button(getContext());
        button.setBackground(null);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setAllCaps(false);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(TEXT_COLOR);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        addRightView(button, viewId);
        return button;
    }

    /**
     * Adds a view after the views already on the left. The view gets the id viewId.
     */
    public void addLeftView(View view, int viewId) {
        addSideView(view, viewId);
        mLeftViews.add(view);
    }

    /**
     * Adds a view before (to the left of) the views already on the right. The view gets the id
     * viewId.
     */
    public void addRightView(View view, int viewId) {
        addSideView(view, viewId);
        mRightViews.add(view);
    }

    private void addSideView(View view, int viewId) {
        view.setId(viewId);
        LayoutParams lp;
        if (view.getLayoutParams() instanceof LayoutParams) {
            lp = (LayoutParams) view.getLayoutParams();
        } else if (view.getLayoutParams() != null) {
            lp = new LayoutParams(view.getLayoutParams());
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
    }

    private QMUIAlphaImageButton createImageButton() {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        button.setBackground(null);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = dp(12);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LayoutParams(dp(48), dp(48)));
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        int left = getPaddingLeft();
        for (View view : mLeftViews) {
            if (view.getVisibility() == GONE || view.getParent() != this) {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            left += lp.leftMargin;
            int top = centerTop(view, height);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            left += view.getMeasuredWidth() + lp.rightMargin;
        }
        int right = width - getPaddingRight();
        for (View view : mRightViews) {
            if (view.getVisibility() == GONE || view.getParent() != this) {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            right -= lp.rightMargin;
            int top = centerTop(view, height);
            view.layout(right - view.getMeasuredWidth(), top, right, top + view.getMeasuredHeight());
            right -= view.getMeasuredWidth() + lp.leftMargin;
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            // The title stays centred on the bar and is cut short where it would meet a side view.
            int side = Math.max(left, width - right);
            int available = Math.max(0, width - 2 * side);
            int titleWidth = mTitleView.getMeasuredWidth();
            if (titleWidth > available) {
                titleWidth = available;
                mTitleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mTitleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            int titleLeft = (width - titleWidth) / 2;
            int top = centerTop(mTitleView, height);
            mTitleView.layout(titleLeft, top, titleLeft + titleWidth, top + mTitleView.getMeasuredHeight());
        }
    }

    private int centerTop(View view, int height) {
        int inner = height - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (inner - view.getMeasuredHeight()) / 2;
    }

    /**
     * The back icon: a left-pointing chevron.
     */
    private static class BackArrowDrawable extends Drawable {
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        BackArrowDrawable(int size, int strokeWidth) {
            mSize = size;
            mPaint.setColor(TEXT_COLOR);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float x = getBounds().left;
            float y = getBounds().top;
            mPath.reset();
            mPath.moveTo(x + w * 0.65f, y + h * 0.2f);
            mPath.lineTo(x + w * 0.35f, y + h * 0.5f);
            mPath.lineTo(x + w * 0.65f, y + h * 0.8f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
