package com.google.android.maps.driveabout.vector;

import com.google.android.maps.driveabout.model.Point;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * An overlay that draws an entire set of labels. All labels are added to
 * a global {@link Labeler} object. This object is responsible for, given
 * the labels and the Camera, deciding which labels will be drawn and in
 * what order. This {@link LabelOverlay} makes use of this information to
 * place the labels in order and then draw them. 
 */
public class LabelOverlay extends BubbleBlowerOverlay {
	
    // The different types of labels to draw.
    public static final int DRAW_IMPORTANT = 1;
    public static final int DRAW_UNIMPORTANT = 2;
    /**
     * Value 3. collectLabels filters only for exactly DRAW_IMPORTANT or DRAW_UNIMPORTANT, so any
     * other type keeps every label.
     */
    public static final int DRAW_ALL = DRAW_IMPORTANT | DRAW_UNIMPORTANT;

    private Labeler mLabeler;
    private final int mType;
    private final ArrayList<GLLabel> mCurLabels;

    public LabelOverlay(GLBubbleOverlay bubbleOverlay) {
        this(DRAW_ALL, bubbleOverlay);
    }

    public LabelOverlay(int type, GLBubbleOverlay bubbleOverlay) {
        super(bubbleOverlay);
        mType = type;
        mCurLabels = new ArrayList<GLLabel>();
    }

    public void setLabeler(Labeler labeler) {
        mLabeler = labeler;
    }

    /**
     * DRAW_ALL and DRAW_UNIMPORTANT overlays both use 200000.
     */
    @Override
    public int getDrawOrder() {
        // Important labels are drawn above unimportant ones.
        return mType == DRAW_IMPORTANT ? DRAW_ORDER_IMPORTANT_LABELS : DRAW_ORDER_LABELS;
    }

    @Override
    public boolean updateCamera(Camera camera) {
        return true;
    }

    @Override
    public void draw(GLState glState, Camera camera, int drawMode, int pass) {
        // Draws only on pass 0 and never for draw modes 5 and 6. Without a labeler nothing is
        // drawn.
        if (mLabeler == null || pass > 0
                || drawMode == DrawMode.NONE
                || drawMode == DrawMode.RASTER_ONLY) {
            return;
        }
        glState.enableTextures();
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends as if the label textures hold premultiplied
        // alpha.
        glState.gl().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        glState.gl().glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);        
        // Shares this object's lock with addFeaturesToCluster, so mCurLabels is never read while
        // it is being rebuilt.
        synchronized (this) {
            collectLabels();

            GLLabel curLabel;
            int labelsSize = mCurLabels.size();
            for (int labelIdx = 0; labelIdx < labelsSize; ++labelIdx) {
                curLabel = mCurLabels.get(labelIdx);
                // Saving and restoring around each label stops one label's state changes reaching
                // the next.
                glState.save();
                curLabel.draw(glState, camera, drawMode, 0);
                glState.restore();
            }
        }
    }

    /**
     * Pull up all the labels from the labeler and then filter them based
     * on whether or not they should be drawn the particular type of label
     * draw call for this {@link LabelOverlay}.
     */
    private void collectLabels() {
        // The list is rebuilt every draw. Hit testing therefore sees the labels from the last
        // draw, and none before the first one.
        mCurLabels.clear();
        Labeler.NullSkippingLabelIterator labelItr = mLabeler.getLabelIterator();
        while (labelItr.hasNext()) {
            GLLabel label = labelItr.next();
            if ((mType == DRAW_IMPORTANT && !label.isImportant()) ||
                    (mType == DRAW_UNIMPORTANT && label.isImportant())) {
                continue;
            }
            mCurLabels.add(label);
        }
    }

    @Override
    synchronized public void addFeaturesToCluster(List<FeatureClusterMember> ioCollectedFeatures,
                                                  float screenX, float screenY,
                                                  Point groundPlanePoint, Camera camera,
                                                  int pixelMatchThresholdSquared) {
        for (GLLabel label : mCurLabels) {
            if (label instanceof BubbleBlower) {
                BubbleBlower bubbleBlower = (BubbleBlower) label;
                int pixelDistanceSquared =
                    bubbleBlower.getBasePixelDistanceSquared(screenX, screenY, groundPlanePoint, camera);
                
                // Both values are squared, so no square root is needed. A distance equal to the
                // threshold does not match.
                if (pixelDistanceSquared < pixelMatchThresholdSquared) {
                    ioCollectedFeatures.add(new FeatureClusterMember(bubbleBlower, this, pixelDistanceSquared));
                }
            }
        }
    }
}
