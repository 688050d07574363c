/*
 * Button that paints a progress bar behind its text. setProgress swaps the background to the track
 * drawable and redraws. onDraw fills the progress drawable in proportion to progress within
 * minProgress..maxProgress. On reaching maxProgress it swaps back to the complete drawable and
 * sets completed, after which setProgress is ignored until reset. Colours, corner radius, stroke
 * width and range come from layout attributes, falling back to colour resources.
 */
package com.valmeren.box.dnsw.views.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.valmeren.box.dnsw.R;


public class ProgressButton
    extends AppCompatButton {

  // user defined attributes
  public float cornerRadius = 0;
  /**
   * Inset of the progress bar inside the track on every side; it also reduces the bar's corner
   * radius.
   */
  public float strokeWidth = 0;
  public GradientDrawable completeDrawable;
  public GradientDrawable trackDrawable;
  public GradientDrawable progressDrawable;
  public int maxProgress = 100;
  public int minProgress = 0;

  // class fields
  public int progress;
  public boolean completed;

  public ProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDrawables(context, attrs);
  }

  public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDrawables(context, attrs);
  }

  private void initDrawables(Context context, AttributeSet attrs) {
    trackDrawable = new GradientDrawable();
    progressDrawable = new GradientDrawable();
    completeDrawable = new GradientDrawable();
    int completeColorDefault = getResources().getColor(R.color.progress_button_Color);
    int progressColorDefault = getResources().getColor(R.color.progress_color);
    int trackColorDefault = getResources().getColor(R.color.progress_back_color);

    // recycle() runs in finally even if a read throws.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
    try {
      strokeWidth = typedArray.getDimension(R.styleable.ProgressButton_pb_strokeWidth, strokeWidth);
      cornerRadius = typedArray.getDimension(R.styleable.ProgressButton_pb_cornerRadius, cornerRadius);
      int completeColor = typedArray.getColor(R.styleable.ProgressButton_pb_completeColor, completeColorDefault);
      completeDrawable.setColor(completeColor);
      int trackColor = typedArray.getColor(R.styleable.ProgressButton_pb_progressBackColor, trackColorDefault);
      trackDrawable.setColor(trackColor);
      int progressColor = typedArray.getColor(R.styleable.ProgressButton_pb_progressColor, progressColorDefault);
      progressDrawable.setColor(progressColor);
      progress = typedArray.getInteger(R.styleable.ProgressButton_pb_progress, progress);
      minProgress = typedArray.getInteger(R.styleable.ProgressButton_pb_minProgress, minProgress);
      maxProgress = typedArray.getInteger(R.styleable.ProgressButton_pb_maxProgress, maxProgress);
    } finally {
      typedArray.recycle();
    }

    completeDrawable.setCornerRadius(cornerRadius);
    trackDrawable.setCornerRadius(cornerRadius);
    // The smaller radius lets the inset bar fit inside the track's rounded corners.
    progressDrawable.setCornerRadius(cornerRadius - strokeWidth);
    // The view starts showing the complete background even though completed is false; the first
    // setProgress switches to the track.
    setBackgroundDrawable(completeDrawable);
    // set default state
    completed = false;

    setGravity(Gravity.CENTER);
  }

  /**
   * Changes neither the background nor the drawing; the next setProgress does both.
   */
  public void reset() {
    completed = false;
    progress = minProgress;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Progress equal to minProgress draws no bar, and nothing is drawn once completed is set. The
    // range check also guarantees maxProgress > minProgress for the division below.
    if (progress > minProgress && progress <= maxProgress && !completed) {
      // Width 200, range 0..100 and progress 25 give right = 50.
      float right = getMeasuredWidth() * ((progress - minProgress) / (float) (maxProgress - minProgress));
      // keep the bar at least as wide as the corner radius
      if (right < cornerRadius) {
        right = cornerRadius;
      }
      // Inset by strokeWidth on all four sides so the track shows as a border around the bar.
      progressDrawable.setBounds((int) strokeWidth, (int) strokeWidth, (int) (right - strokeWidth), getMeasuredHeight() - (int) strokeWidth);
      progressDrawable.draw(canvas);
      // if done
      if (progress == maxProgress) {
        setBackgroundDrawable(completeDrawable);
        completed = true;
      }
    }
    // Called after the bar so the button text is painted on top of it.
    super.onDraw(canvas);
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
  }

  public void setMinProgress(int minProgress) {
    this.minProgress = minProgress;
  }


  /**
   * Ignored after completion; values outside the range are stored but onDraw then draws no bar.
   */
  public void setProgress(int progress) {
    if (completed) return;
    this.progress = progress;
    setBackgroundDrawable(trackDrawable);
    invalidate();
  }
}
