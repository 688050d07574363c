/*
 * Draws a row of page-indicator circles, or a centred "current/total" text once pageSize exceeds
 * upLimit. onMeasure and onDraw read the same radius, circleInterval, pageSize and paints, so the
 * measured size and the circle positions follow one spacing rule. configure and setPageSize cause
 * a new layout; setRadius and setCircleInterval only redraw, so the size stays as last measured.
 * The current page is painted as an opaque filled circle over half-transparent ones.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 底部圆点
 */
public class XCircleIndicator extends View {

  /*indicator mode*/
  public IndicatorMode mode = IndicatorMode.defaultMode();

  /**
   * Radius in raw pixels, not scaled by density.
   */
  public int radius = 4;

  /**
   * STROKE draws outlines only, FILL draws filled circles, BOTH draws an outline and a fill for
   * each page.
   */
  public enum IndicatorMode {
    STROKE(0), FILL(1), BOTH(2);

    public int value;

    IndicatorMode(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    public static IndicatorMode defaultMode() {
      return FILL;
    }
  }

  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  public int textHeight;
  public int pageSize = 1;
  public int currentPage = 0;
  /**
   * Copied from radius when the object is built (4), so later setRadius calls do not change the
   * gap.
   */
  public int circleInterval = radius;
  public float density;
  /**
   * Once pageSize is above this value, the text form replaces the circles in both measuring and
   * drawing.
   */
  public int upLimit = 20;

  public XCircleIndicator(Context context) {
    super(context);
    density = getContext().getResources().getDisplayMetrics().density;
    initPaints(Color.WHITE, Color.WHITE);
  }

  public XCircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);

    density = getContext().getResources().getDisplayMetrics().density;
    initPaints(Color.WHITE, Color.WHITE);
  }

  /**
   * textHeight is descent minus top, rounded up, plus 2 pixels. Text size is 18 scaled by density,
   * so density 2 gives 36 px.
   */
  private void initPaints(int fillColor, int strokeColor) {
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(strokeColor);

    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(fillColor);

    textPaint.setColor(Color.parseColor("#F96A0E"));
    textPaint.setTextSize(18 * density);
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
  }

  private int measureHeight(int measureSpec) {
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);
    int result = size;

    // In text mode the height ignores the spec mode, even EXACTLY.
    if (pageSize > upLimit) {//超过上限时显示页数，不显示小圆点
      result = textHeight + getPaddingTop() + getPaddingBottom();
    } else {
      if (mode != MeasureSpec.EXACTLY) {
        int desired = radius * 2 + getPaddingTop() + getPaddingBottom();
        result = desired;
        if (mode == MeasureSpec.AT_MOST) {
          result = Math.min(desired, size);
        }
      }
    }
    return result;
  }

  private int measureWidth(int measureSpec) {
    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);
    int result = size;

    if (mode != MeasureSpec.EXACTLY) {
      // Each circle takes 2 * radius, with one gap between neighbours; pageSize 3, radius 4 and
      // interval 4 with no padding give 24 + 8 = 32.
      int desired =
          (getPaddingLeft() + getPaddingRight()) + (pageSize * (radius * 2)) + (pageSize - 1) * (circleInterval);
      result = desired;
      if (mode == MeasureSpec.AT_MOST) {
        result = Math.min(desired, size);
      }
    }
    return result;
  }

  /**
   * Redraws and asks for a new layout, so the size follows the new count and radius.
   */
  public void configure(
      int pageSize,
      int fillColor,
      int strokeColor,
      int circleInterval,
      int radius) {
    this.pageSize = pageSize;
    fillPaint.setColor(fillColor);
    strokePaint.setColor(strokeColor);
    this.circleInterval = circleInterval;
    this.radius = radius;
    invalidate();
    requestLayout();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();

    if (pageSize <= upLimit) {
      // Half alpha marks the other pages; it is set back to 255 below for the current page.
      fillPaint.setAlpha(128);

      for (int iLoop = 0; iLoop < pageSize; iLoop++) {
        // Centres step by one diameter plus one gap; with radius 4 and interval 4, page 2 sits at
        // 4 + 2 * 12 = 28.
        int circleCenter = radius + iLoop * ((radius * 2) + circleInterval);
        if (mode == IndicatorMode.STROKE) {
          canvas.drawCircle(
              getPaddingLeft() + circleCenter,
              getPaddingTop() + radius,
              radius,
              strokePaint);
        } else if (mode == IndicatorMode.FILL) {
          // The current page is skipped here and left for the opaque pass after the loop.
          if (iLoop != currentPage) {
            canvas.drawCircle(
                getPaddingLeft() + circleCenter,
                getPaddingTop() + radius,
                radius,
                fillPaint);
          }
        } else {
          canvas.drawCircle(
              getPaddingLeft() + circleCenter,
              getPaddingTop() + radius,
              radius,
              strokePaint);
          if (iLoop != currentPage) {
            canvas.drawCircle(
                getPaddingLeft() + circleCenter,
                getPaddingTop() + radius,
                radius,
                fillPaint);
          }
        }
      }

      fillPaint.setAlpha(255);
      // Drawn in every mode, so even STROKE shows the current page as a filled circle.
      int circleCenter = radius + currentPage * ((radius * 2) + circleInterval);
      canvas.drawCircle(getPaddingLeft() + circleCenter, getPaddingTop() + radius, radius, fillPaint);
    } else {
      // With currentPage 0 and pageSize 25 this gives "1/25".
      String s = (currentPage + 1) + "/" + pageSize;
      float textWidth = Layout.getDesiredWidth(s, textPaint);
      // Centred across the measured width; top is negative, so subtracting it places the glyph
      // tops at the top padding.
      float x = (getMeasuredWidth() - textWidth) / 2;
      float y = getPaddingTop() - textPaint.getFontMetrics().top;
      canvas.drawText(s, x, y, textPaint);
    }

    canvas.restore();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The super call's size is replaced by setMeasuredDimension below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = measureWidth(widthMeasureSpec);
    int height = measureHeight(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  public void setCircleInterval(int circleInterval) {
    this.circleInterval = circleInterval;
    invalidate();
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
    invalidate();
  }

  public void setFillColor(int fillColor) {
    fillPaint.setColor(fillColor);
    invalidate();
  }

  /**
   * Redraws only when the mode actually changes.
   */
  public final void setMode(IndicatorMode mode) {
    if (mode != this.mode) {
      this.mode = mode;
      invalidate();
    }
  }

  /**
   * Passing through GONE makes the parent lay the view out again, so the width follows the new
   * count.
   */
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
    setVisibility(GONE);
    setVisibility(VISIBLE);
  }

  public void setRadius(int radius) {
    this.radius = radius;
    invalidate();
  }

  public void setStrokeColor(int strokeColor) {
    strokePaint.setColor(strokeColor);
    invalidate();
  }

  /**
   * Neither redraws nor relayouts; the new limit applies at the next measure and draw.
   */
  public void setUpLimit(int upLimit) {
    this.upLimit = upLimit;
  }
}
