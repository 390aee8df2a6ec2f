package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one vertical bar per sample, mirrored about a horizontal middle line, inside a 1px white
 * border.
 */
public class RecordingLevelsView extends View {
    final static float ASPECT_RATIO = 3.75f;
    final private static int BORDER_WIDTH = 1;
    final private static float BORDER_STROKE_OFFSET = 0.0f;
    
    final private Paint mPaint = new Paint();
    
    private int mMaxNumSamples;
    private int mNumSamples;
    private float[] mSamples;
    
    private int mDesiredWidth;
    private int mDesiredHeight;
    private int mXOffset;
    private int mYOffset;
    private int mWidth;
    private int mHeight;
    
    public RecordingLevelsView(Context context, int maxNumSamples) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        setNumSamples(maxNumSamples);
    }
    
    public RecordingLevelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * This reallocates the sample buffer, so earlier values are lost, and it caps mNumSamples at
     * the new count. The desired width is one pixel per sample plus a 1px border on each side: 100
     * samples gives 102.
     */
    public void setNumSamples(int numSamples) {
        mMaxNumSamples = numSamples;
        mSamples = new float[mMaxNumSamples]; 
        mNumSamples = Math.min(mNumSamples, mMaxNumSamples);
        mDesiredWidth = mMaxNumSamples + 2;
        
        invalidate();
    }
    
    public void setSample(int sampleNum, float newSampleVal) {
        
        if (sampleNum < 0 || sampleNum >= mMaxNumSamples) {
            // invalid sample index
            return;
        }
        
        // Sample values are clamped to [0, 1].
        if (newSampleVal < 0) newSampleVal = 0;
        if (newSampleVal > 1) newSampleVal = 1;
        
        // Indices past mNumSamples are allowed; the gap up to them is filled by interpolation.
        if (sampleNum < mNumSamples) {
            // overwrite existing sample
            mSamples[sampleNum] = newSampleVal;
            
        } else if (sampleNum == mNumSamples) { 
            // appending a new sample
            mSamples[mNumSamples++] = newSampleVal;

        } else {
            // interpolate between last level and new sample 
            // to fill in the blanks
            float prevVal = (mNumSamples > 0) ? mSamples[mNumSamples - 1] : 0;
            float delta = (newSampleVal - prevVal);
            // Fills indices mNumSamples..sampleNum, ending exactly on the new value. With two
            // stored samples, the last at 0.2, and 0.8 set at index 5, indices 2..5 become 0.35,
            // 0.5, 0.65 and 0.8.
            int numSamples = sampleNum - mNumSamples + 1;
            for (int i = 1; i <= numSamples; ++i) {
                mSamples[mNumSamples + i - 1] = prevVal + delta * i / numSamples;
            }
            mNumSamples += numSamples;
        }
        
        invalidate();
    }
    
    /**
     * Returns the spec size for EXACTLY, the smaller of desired and spec for AT_MOST, and the
     * desired size for UNSPECIFIED.
     */
    private int getMinSize(int desiredSize, int spec) {
        int minSize = desiredSize;
        
        int mode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
            
        switch (mode) {
            case MeasureSpec.AT_MOST:
                minSize = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                minSize = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        
        return minSize;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        int w = getMinSize(mDesiredWidth, widthMeasureSpec);
        // Extra space is split evenly on both sides, so the content is centered. For example,
        // w=202 with a desired width of 102 gives an offset of 50.
        if (w > mDesiredWidth) {
            mXOffset = (w - mDesiredWidth) / 2;
            mWidth = mDesiredWidth;
        } else {
            mXOffset = 0;
            mWidth = w;
        }
        
        // The height follows the measured width w, not mWidth. For example, w=102 gives 27 + 2 =
        // 29, which is already odd.
        mDesiredHeight = (int) ((w / ASPECT_RATIO)) + 2;
        if (mDesiredHeight % 2 == 0) {
            // make the height an odd number so the middle line draws well
            mDesiredHeight++;
        }
        int h = getMinSize(mDesiredHeight, heightMeasureSpec);
        if (h > mDesiredHeight) {
            mYOffset = (h - mDesiredHeight) / 2;
            mHeight = mDesiredHeight;
        } else {
            mYOffset = 0;
            mHeight = h;
        }
        
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        // At 2px or less, nothing fits inside the 1px borders.
        if (getWidth() <= 2 || getHeight() <= 2) {
            // nothing to draw given our size
            return;
        }
        
        // draw white border
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(BORDER_WIDTH);
        canvas.drawRect(mXOffset + 0 + BORDER_STROKE_OFFSET, 
                        mYOffset + 0 + BORDER_STROKE_OFFSET, 
                        mXOffset + mWidth - BORDER_WIDTH - BORDER_STROKE_OFFSET, 
                        mYOffset + mHeight - BORDER_WIDTH - BORDER_STROKE_OFFSET, 
                        mPaint);
        
        // set the stroke width to be evenly spaced and fit in our size,
        // accounting for the 1px borders
        float xIncrement = ((float) mWidth - 2) / mMaxNumSamples;  
        // The stroke width equals the bar spacing, so adjacent bars touch. For example, width 102
        // with 100 samples gives 1.0.
        mPaint.setStrokeWidth(xIncrement);
        
        int height = mHeight - 2;
        float yMidPoint = ((float) height) / 2;
        int yOffset = mYOffset + 1;
        int yEnd = yOffset + height;
        int left = mXOffset + 1;
        
        for (int i = 0; i < mNumSamples; ++i) {
            float x = i * xIncrement + left;
            
            // compute the new line endpoints
            float endY = (1.0f - mSamples[i]) * yMidPoint + yOffset - 0.5f;
            // A sample of 0 gives a 1px line centered on the midpoint. A sample of 1 spans the
            // full inner height plus half a pixel at each end.
            float startY = (1.0f + mSamples[i]) * yMidPoint + yOffset + 0.5f;
            
            // first draw in white
            mPaint.setColor(Color.WHITE);
            canvas.drawLine(x, endY, x, startY, mPaint);
            
            // now draw in black where white doesn't overlap to make
            // it look like white is growing in the sample line from the middle
            mPaint.setColor(Color.BLACK);
            if (endY > yOffset)
                canvas.drawLine(x, yOffset, x, endY, mPaint);
            if (startY < yEnd)
                canvas.drawLine(x, startY, x, yEnd, mPaint);
        }
    }
}
