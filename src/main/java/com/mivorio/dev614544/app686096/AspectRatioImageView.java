/*
 * Sizes an image view from its drawable's aspect ratio, controlled by a two-bit aspectMode
 * attribute read once in the constructor. Bit 1 derives height from width, bit 2 derives width
 * from height, and both together fit the drawable inside the available box. Before sizing,
 * onMeasure can shrink the available space to a fraction of a chosen ancestor's size. Without a
 * drawable, or with a drawable that has no positive intrinsic size, measuring falls back to the
 * plain ImageView behaviour.
 */
package com.mivorio.dev614544.app686096;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Set from bit 1 of aspectMode; defaults to off because the attribute default is 0.
     */
    private final boolean adjustHeightFromWidth;
    private final boolean adjustWidthFromHeight;
    private final double heightRatio;
    private final int relativeToViewId;
    /**
     * Both ratios default to 1.0, and the ancestor limit is skipped while both stay at 1.0.
     */
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        this.adjustHeightFromWidth = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        this.adjustWidthFromHeight = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        // -1 means no ancestor is used to limit the size.
        this.relativeToViewId = attributes.getResourceId(R.styleable.AspectRatioImageView_relativeToViewId, -1);
        this.widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        double availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double availableHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
        // The limit applies only when an ancestor id is set and at least one ratio differs from
        // 1.0.
        if (this.relativeToViewId != -1 && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
            // Limit the available size by a scaled size of the ancestor with the given id.
            ViewParent parent = getParent();
            // Walks up the parent chain until it reaches the ancestor with the id or a parent that
            // is not a View, such as the window root.
            while (true) {
                View view = parent instanceof View ? (View) parent : null;
                if (view == null) {
                    break;
                }
                if (view.getId() == this.relativeToViewId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout width is a fixed pixel size, while MATCH_PARENT and
                        // WRAP_CONTENT are negative, so those cases use the measured width
                        // instead. For example, an ancestor 1000 wide with ratio 0.5 and 20
                        // padding gives 480.
                        double maxWidth = (layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth()) * this.widthRatio
                                - horizontalPadding;
                        double maxHeight;
                        if (layoutParams.height > 0) {
                            maxHeight = layoutParams.height * this.heightRatio - verticalPadding;
                        } else {
                            maxHeight = view.getMeasuredHeight() * this.heightRatio - verticalPadding;
                        }
                        // Limits can only shrink the available size, and a non-positive limit is
                        // ignored.
                        if (maxWidth > 0.0d && availableWidth > maxWidth) {
                            availableWidth = maxWidth;
                        }
                        if (maxHeight > 0.0d && availableHeight > maxHeight) {
                            availableHeight = maxHeight;
                        }
                    }
                    break;
                }
                parent = view.getParent();
            }
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            double intrinsicWidth;
            double intrinsicHeight;
            if (this.adjustHeightFromWidth && this.adjustWidthFromHeight) {
                intrinsicWidth = drawable.getIntrinsicWidth();
                intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicWidth <= 0.0d || intrinsicHeight <= 0.0d) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Takes the smaller scale so the drawable fits both ways: 200x100 in a 400x300 box
                // gives min(2, 3) = 2, so the view measures 400x200 plus padding.
                double scale = Math.min(Math.abs(availableWidth / intrinsicWidth), Math.abs(availableHeight / intrinsicHeight));
                // Adding 0.5 before the int cast rounds to nearest.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (intrinsicWidth * scale + 0.5d) + horizontalPadding, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (intrinsicHeight * scale + 0.5d) + verticalPadding, MeasureSpec.EXACTLY));
                return;
            } else if (this.adjustHeightFromWidth) {
                intrinsicWidth = drawable.getIntrinsicWidth();
                if (intrinsicWidth > 0.0d) {
                    // Keeps the incoming width spec and forces the height to match the drawable
                    // ratio, for example 300 available width with a 200x100 drawable gives 150
                    // plus vertical padding.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (0.5d + availableWidth * drawable.getIntrinsicHeight() / intrinsicWidth) + verticalPadding, MeasureSpec.EXACTLY));
                    return;
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else if (this.adjustWidthFromHeight) {
                intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0.0d) {
                    // Mirror of the width case: the height spec stays and the width is forced from
                    // the drawable ratio.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5d + availableHeight * drawable.getIntrinsicWidth() / intrinsicHeight) + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
