/*
 * Shows log output on screen as a HUD element. It registers itself with Log as the on-screen
 * printer and, in verbose mode, wraps Log's current printer so that each printed string goes both
 * to the wrapped printer and to the console. Lines from any thread go into a fixed-size circular
 * buffer under its lock. On draw, new lines are copied out and turned into textures, then drawn
 * top to bottom from the oldest. Removal from the view restores the wrapped printer and resets the
 * buffer; adding it back registers it again.
 */
package com.google.android.maps.driveabout.vector.hud;

import android.content.res.Resources;

import com.google.android.maps.driveabout.app.R;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.GLDrawable;
import com.google.android.maps.driveabout.vector.GLState;
import com.google.android.maps.driveabout.vector.RepaintCallback;
import com.google.android.maps.driveabout.vector.TexCoordBuffer;
import com.google.android.maps.driveabout.vector.TextGenerator;
import com.google.android.maps.driveabout.vector.Texture;
import com.google.android.maps.driveabout.vector.VertexBuffer;
import com.google.common.Log;

import javax.microedition.khronos.opengles.GL10;

public class HudConsole extends GLHudElement implements Log.OnScreenPrinter {
    private final CircularStringBuffer mCircularBuffer;
    private PrintSnooper mPrintSnooper;
    /**
     * Vertical gap between lines, added to the font size when drawLine steps down.
     */
    private static final int LINE_PADDING = 5;
    
    /**
     * Longer strings are split across several lines by printToScreen.
     */
    private static final int MAX_STRING_LEN = 65;
    
    /**
     * lines sets the buffer size; the font size comes from a dimension resource.
     */
    public HudConsole(Resources res, int lines) {
        mCircularBuffer = new CircularStringBuffer(lines, res.getDimensionPixelSize(
            R.dimen.console_font_size));
        Log.setOnScreenPrinter(this);
        verboseMode(true);
    }
    
    @Override
    public void draw(GLState glState, Camera camera, int drawMode, int pass) {
        // Textures are rebuilt only when println has run since the last copy.
        if (mCircularBuffer.hasNewContent()) {
            mCircularBuffer.createTextures(glState);
        }
        mCircularBuffer.draw(glState, camera, drawMode, pass);
    }
    @Override
    public void printToScreen(String logString) {
        // A 150-character string prints its first 65 characters, then recurses on "    " plus the
        // remaining 85 (89 characters), which prints 65 more and then a final 28-character line.
        if (logString.length() > MAX_STRING_LEN) {
            mCircularBuffer.println(logString.substring(0, MAX_STRING_LEN));
            printToScreen("    " + logString.substring(MAX_STRING_LEN));
        } else {
            mCircularBuffer.println(logString);
        }
    }
    
    /**
     * mCurrent is the next slot to write and mHead the oldest kept line. mGLHead and mGLCurrent
     * are copies of these taken when textures are built, and mTextureCurrent is the slot up to
     * which textures exist. Because mHead moves when mCurrent reaches it, at most bufferLines − 1
     * lines show: with 5 slots, the fifth write drops the first line.
     */
    private class CircularStringBuffer implements GLDrawable {
        private final String[] mContent;
        private final Texture[] mTextures;
        private final float[][] mLineDimensions;
        private final TexCoordBuffer mTexCoordBuffer;
        private int mCurrent;
        private int mHead;
        private int mTextureCurrent;
        private final float mFontSize;
        private int mGLCurrent;
        private int mGLHead;
        private boolean mNewContent = false;
        private final TextGenerator mTextGenerator = new TextGenerator();
        
        public CircularStringBuffer(int bufferLines, int fontSize) {
            mContent = new String[bufferLines];
            mTextures = new Texture[bufferLines];
            mLineDimensions = new float[bufferLines][];
            // One quad: 4 vertices with 2 texture coordinates each.
            mTexCoordBuffer = new TexCoordBuffer(4 * 2);
            mFontSize = (float)fontSize;
            init();
        }
        
        /**
         * Called to init the buffer or to reset it if HudConsole is removed
         * from the view.
         */
        public synchronized void init() {
          // Runs under the lock so a concurrent println cannot interleave with the reset.
          mCurrent = 0;
          mHead = 0;
          mTextureCurrent = 0;
          mGLCurrent = 0;
          mGLHead = 0;
                for (int x = 0; x < mContent.length; ++x) {
                    mContent[x] = null;
                }
                releaseResources();
                texturesGenerated();
        }
        
        public void onRemovedFromView() {
            init();
            mTextGenerator.releaseTextures();
        }

        /**
         * Each slot is nulled after its reference is released so a later createTextures does not
         * release it again.
         */
        public void releaseResources() {
            for (int x = 0; x < mTextures.length; ++x) {
                if (mTextures[x] != null) {
                    mTextures[x].releaseRef();
                }
                mTextures[x] = null;
            }
        }

        /**
         * Creates textures for the lines added since the last call.
         */
        public void createTextures(GLState glState) {
            // The content and both indices are copied together under the lock, so other threads
            // can keep calling println while the slower texture work runs outside it.
            String[] hardCopy = new String[mContent.length];
            synchronized(this) {
                System.arraycopy(mContent, 0, hardCopy, 0, mContent.length);
                mGLHead = mHead;
                mGLCurrent = mCurrent;
                texturesGenerated();
            }
            int current = mTextureCurrent;
            // Builds a texture for each slot from mTextureCurrent up to the copied write index,
            // releasing any texture left in that slot first; current and mTextureCurrent advance
            // in step.
            while (current != mGLCurrent) {
                if (mTextures[current] != null) {
                    mTextures[current].releaseRef();
                }
                mTextures[current] = mTextGenerator.getTextureForText(glState, hardCopy[current], TextGenerator.FONT_NORMAL, mFontSize, -3407872, 549139251, 0);
                // Width and height are kept to scale the unit square in drawLine.
                mLineDimensions[current] = mTextGenerator.getTextDimensions(hardCopy[current], TextGenerator.FONT_NORMAL, mFontSize, false);
                
                current = incrementAndWrap(current);
                mTextureCurrent = incrementAndWrap(mTextureCurrent);
            }
        }

        @Override
        public void draw(GLState glState, Camera camera, int drawMode, int pass) {
            // Equal indices mean no line has a texture to show.
            if (mTextureCurrent == mGLHead) return;
            
            GL10 gl = glState.gl();
            
            gl.glPushMatrix();
            // easy, just toss it at the top for now.
            gl.glTranslatef(80, camera.getScreenHeight() - 100, 0);
            glState.enableTextures();
            
            // Modulate with white leaves the texture colors as they are; ONE / ONE_MINUS_SRC_ALPHA
            // blending expects colors already multiplied by alpha.
            gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            VertexBuffer.UNIT_SQUARE_STRIP.bind(glState);
            // Drawn from the oldest line to the newest; each drawLine moves down, so the newest is
            // at the bottom.
            int currentLine = mGLHead;
            while (currentLine != mTextureCurrent) {
                drawLine(glState, currentLine);
                
                currentLine = incrementAndWrap(currentLine);
            }
            glState.disableTextures();
            
            gl.glPopMatrix();
        }

        /**
         * Draws one line and moves down to the next one.
         */
        public void drawLine(GLState glState, int currentLine) {
            GL10 gl = glState.gl();
            // A missing texture returns before the downward step, so later lines move up into its
            // place.
            if (mTextures[currentLine] == null) return;
            
            // and draw our text
            gl.glPushMatrix();
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            mTexCoordBuffer.clear();
            float texCoordMaxX = mTextures[currentLine].getMaxTexX();
            float texCoordMaxY = mTextures[currentLine].getMaxTexY();
            // The corners cover only the used part of the texture, up to getMaxTexX and
            // getMaxTexY.
            mTexCoordBuffer.addTexCoordFloat(0.0f, 0.0f);
            mTexCoordBuffer.addTexCoordFloat(0.0f, texCoordMaxY);
            mTexCoordBuffer.addTexCoordFloat(texCoordMaxX, 0.0f);
            mTexCoordBuffer.addTexCoordFloat(texCoordMaxX, texCoordMaxY);
            mTexCoordBuffer.bind(glState);
            gl.glScalef(mLineDimensions[currentLine][0], mLineDimensions[currentLine][1], 1.0f);
            mTextures[currentLine].bind(gl);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();
            // Applied after the pop so the step builds up from line to line: with font size 20,
            // each line sits 25 units below the one before it.
            gl.glTranslatef(0, -(mFontSize + LINE_PADDING), 0);
        }
        
        // called via printToScreen
        public synchronized void println(String out) {
            // When the write index reaches the head, the head advances and the oldest line is
            // overwritten next time.
            mContent[mCurrent] = out;
            mCurrent = incrementAndWrap(mCurrent);
            if (mCurrent == mHead) {
                mHead = incrementAndWrap(mHead);
            }
            mNewContent = true;
        }
        
        private int incrementAndWrap(int index) {
            // With 5 slots, index 4 wraps to 0.
            return (index + 1) % mContent.length;
        }

        private void texturesGenerated() {
            mNewContent = false;
        }

        public boolean hasNewContent() {
            return mNewContent;
        }
    }
    
    public String getThrowableDetails(Throwable t) {
                return t.toString();
    }
    
    public void verboseMode(boolean val) {
        // Null checks make repeated calls with the same value do nothing; turning verbose off puts
        // back the printer that was captured when wrapping.
        if (val && mPrintSnooper == null) {
            mPrintSnooper = new PrintSnooper(Log.getPrinter(), this);
            Log.setPrinter(mPrintSnooper);
        }
        if (!val && mPrintSnooper != null) {
            Log.setPrinter(mPrintSnooper.getSnooped());
            mPrintSnooper = null;
        }
    }
    
    public class PrintSnooper implements Log.Printer {
        Log.Printer wrapped;
        HudConsole console;
        
        public PrintSnooper(Log.Printer printer, HudConsole console) {
            this.wrapped = printer;
            this.console = console;
        }
        public String getThrowableDetails(Throwable e) {
            return wrapped.getThrowableDetails(e);
        }

        /**
         * Forwards to the wrapped printer first, then copies the same string to the console.
         */
        public void print(String s) {
            wrapped.print(s);
            console.printToScreen(s);
        }
        
        public Log.Printer getSnooped() {
            return wrapped;
        }
    }
    
    @Override
    public void onRemovedFromView() {
        // The printer is unwrapped before the buffer and the generator's textures are released.
        verboseMode(false);
        mCircularBuffer.onRemovedFromView();
    }
    
    @Override
    public void onAddedToView(RepaintCallback callback) {
        // Registers again because removal may have been followed by another printer taking over.
        Log.setOnScreenPrinter(this);
        verboseMode(true);
    }
}
