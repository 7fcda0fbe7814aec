/*
 * Sizes an image view from its drawable's intrinsic aspect ratio. The constructor reads the fit
 * mode, an optional ancestor id and two ratios from XML. onMeasure then works out the space left
 * inside the padding and can shrink it to a fraction of that ancestor's size. It turns the chosen
 * side or sides into exact measure specs before handing off to ImageView. Without a drawable, or
 * with a fit mode of zero, the parent's specs pass through unchanged.
 */
package com.mivorio.dev614544.app687858;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * All five fields are final and read once at construction, so measuring always uses the attribute
 * values the view was inflated with.
 */
public class AspectRatioImageView extends ImageView {
    private final boolean fitWidth;
    private final boolean fitHeight;
    private final int relatedViewId;
    /**
     * Fractions of the related ancestor's width and height, each defaulting to 1; while both equal
     * 1 the ancestor is never looked up, even when relatedViewId is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // aspectFit is a bit set: bit 1 fits the width, bit 2 fits the height, and both together
        // fit inside both.
        fitWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectFit, 0) & 1) == 1;
        fitHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectFit, 0) & 2) == 2;
        // Leaving this attribute unset turns off the ancestor cap.
        relatedViewId = a.getResourceId(R.styleable.AspectRatioImageView_relatedViewId, NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Space left for the drawable itself; padding is added back when the exact specs are
        // built. An unspecified spec, as in a scrolling list, bounds nothing.
        double containerWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Double.POSITIVE_INFINITY : MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double containerHeight = heightMode == MeasureSpec.UNSPECIFIED
                ? Double.POSITIVE_INFINITY : MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        if (relatedViewId != NO_ID) {
            if (widthRatio != 1 || heightRatio != 1) {
                // Walks up from the direct parent and stops at the first ancestor whose id
                // matches, whether or not it has layout params; if none matches, the container
                // size stays as the specs gave it.
                View parentView = (View)getParent();
                while (parentView != null) {
                    if (parentView.getId() == relatedViewId) {
                        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                        if (layoutParams != null) {
                            // An explicit pixel size in the layout params wins; MATCH_PARENT and
                            // WRAP_CONTENT are negative, so they fall back to the measured size,
                            // which may still be 0. For example a 1000 px wide ancestor with
                            // widthRatio 0.5 and 20 px of horizontal padding gives a limit of 480.
                            double widthLimit =
                                    (layoutParams.width > 0
                                            ? layoutParams.width
                                            : parentView.getMeasuredWidth())
                                            * widthRatio
                                            - horizontalPadding;

                            double heightLimit =
                                    (layoutParams.height > 0
                                            ? layoutParams.height
                                            : parentView.getMeasuredHeight())
                                            * heightRatio
                                            - verticalPadding;

                            // The cap can only shrink the space, and a limit of 0 or below, as
                            // from an ancestor not yet measured, is ignored.
                            if (widthLimit > 0 && containerWidth > widthLimit) {
                                containerWidth = widthLimit;
                            }
                            if (heightLimit > 0 && containerHeight > heightLimit) {
                                containerHeight = heightLimit;
                            }
                        }
                        break;
                    }
                    parentView = (View)parentView.getParent();
                }
            }
        }
        Drawable d = getDrawable();
        if (d != null) {
            if (fitWidth && fitHeight) {
                double dWidth = d.getIntrinsicWidth();
                double dHeight = d.getIntrinsicHeight();
                // A drawable with no intrinsic size, such as a plain color reporting -1, falls
                // through to the default measuring.
                if (dWidth > 0 && dHeight > 0) {
                    // Scale uniformly so the drawable fits inside both available dimensions
                    double scale = Math.max(0, Math.min(containerWidth / dWidth, containerHeight / dHeight));
                    // With neither side bounded the drawable keeps its own size.
                    if (Double.isInfinite(scale))
                        scale = 1;
                    // Adding 0.5 before the int cast rounds these non-negative sizes to the
                    // nearest pixel.
                    int width = (int)(scale * dWidth + 0.5);
                    int height = (int)(scale * dHeight + 0.5);
                    widthSize = width + horizontalPadding;
                    widthMode = MeasureSpec.EXACTLY;
                    heightSize = height + verticalPadding;
                    heightMode = MeasureSpec.EXACTLY;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                            MeasureSpec.makeMeasureSpec(heightSize, heightMode));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (fitWidth) {
                double dWidth = d.getIntrinsicWidth();
                // The height is derived from the possibly capped container width, but the width
                // spec passed on is the parent's own. With a 400 px width and a 200x100 drawable
                // the height is 400 * 100 / 200 = 200, plus vertical padding; an unbounded width
                // has nothing to scale from.
                if (dWidth > 0 && !Double.isInfinite(containerWidth)) {
                    int height = (int)(containerWidth * d.getIntrinsicHeight() / dWidth + 0.5);
                    heightSize = height + verticalPadding;
                    heightMode = MeasureSpec.EXACTLY;
                    super.onMeasure(
                            widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(heightSize, heightMode));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (fitHeight) {
                double dHeight = d.getIntrinsicHeight();
                if (dHeight > 0 && !Double.isInfinite(containerHeight)) {
                    // Mirror of the width case: the parent's height spec passes through and the
                    // width is containerHeight times the drawable's width-to-height ratio, plus
                    // horizontal padding.
                    int width = (int)(containerHeight * d.getIntrinsicWidth() / dHeight + 0.5);
                    widthSize = width + horizontalPadding;
                    widthMode = MeasureSpec.EXACTLY;
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                            heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
