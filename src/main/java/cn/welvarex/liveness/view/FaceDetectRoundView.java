/*
 * Draws a full-view white mask with a transparent circular hole, plus whatever overlay the current
 * status needs. onLayout must run before onDraw, since it sets the circle centre, radius and
 * bounding rect that every drawing branch reads. Status DETECTIONING draws an orange arc around
 * the hole, the current motion title and an error tip. The arc's sweep follows mCurrentProgress,
 * which setFaceProportion animates in quarter steps. REQUESTING darkens the hole and spins a
 * bitmap at its centre, redrawing itself every frame. REQUEST_FINISHED draws a ring and a check
 * mark whose two strokes come from two chained animators, then tells AnimatorFinishedListener.
 */
package cn.welvarex.liveness.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.welvarex.liveness.R;

/**
 * 活体检测-- 圆形摆框view。
 */
public class FaceDetectRoundView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * onLayout puts the circle centre at half the height minus 10% of it, so the circle sits above
     * the middle: height 1000 gives y=500 and centre 450.
     */
    public static final float HEIGHT_RATIO = 0.1F;                                                          /** H/2与Y轴的比例 **/
    /**
     * Radius is half the width times (1 - 0.33): width 900 gives x=450 and r=301.5.
     */
    public static final float WIDTH_SPACE_RATIO = 0.33F;                                                    /** 圆形摆框和view的宽的距离占宽的比例 **/
    public static final float SURFACE_RATIO = 0.7F;                                                         /** 人脸在属于摆框内的比例  **/
    /**
     * onDraw compares mCurrentStatus against these three values; any other value, such as the
     * initial UNKNOW, draws only the mask and the hole.
     */
    public static final int DETECTIONING = 0;                                                               /** 检测中 **/
    public static final int REQUESTING = 1;                                                                 /** 请求中 **/
    public static final int REQUEST_FINISHED = 2;                                                           /** 请求完成 **/
    public static final int COLOR_BG = Color.parseColor("#FFFFFF");                                         /** 背景颜色(FFFFFF) **/
    public static final int COLOR_ORANGE = Color.parseColor("#FF8030");                                     /** 橙色 **/
    public static final int COLOR_TITLE = Color.parseColor("#0A233D");                                      /** 标题颜色 **/
    /**
     * This colour has partial alpha, so the dark fill drawn over the hole stays see-through.
     */
    public static final int COLOR_COMPLETE_ROUND_BG = Color.parseColor("#66000000");                        /** 圆形的背景 **/
    public static final int TITLE_TEXT_SIZE = 24;                                                           /** 标题的文本大小 **/
    public static final int TIP_TEXT_SIZE = 20;                                                             /** 提示的文本大小 **/
    public static final int PATH_WIDTH = 5;                                                                 /** 路径宽度 **/
    public static final int CIRCLE_SPACE = 20;                                                              /** 圆环之间的间距 **/
    /**
     * onDraw converts this with sp2px and halves it to get the half-width, so the tip background
     * is about this many sp wide in total.
     */
    public static final int ERROR_TIP_BG_WIDTH = 158;                                                       /** 错误提示语背景的宽 **/
    /**
     * onDraw only uses this (converted and halved) as the corner radius; the tip's actual height
     * is a fixed 40dp band.
     */
    public static final int ERROR_TIP_BG_HEIGHT = 40;                                                       /** 错误提示语背景的高 **/
    public static final int UNKNOW = -1;                                                                    /** 未定义 **/
    private Paint mBGPaint;                                                                                 /** 背景画笔 **/
    private Paint mPathPaint;                                                                               /** 路径画笔 **/
    private Paint mFaceRoundPaint;                                                                          /** 圆形人脸轮廓画笔 **/
    private Paint mCurrentMotionPaint;                                                                      /** 当前动作的画笔 **/
    private Paint mErrorTipPaint;                                                                           /** 错误提示语的画笔 **/
    private Paint mErrorTipBgPaint;                                                                         /** 错误提示语背景的画笔 **/
    /**
     * A new animator is built on each showAnimation call; onDetachedFromWindow cancels it.
     */
    private ValueAnimator mDetectionCircleAnimator;                                                         /** 检测中的动画 **/
    /**
     * Holds 25, 50, 75 or 100 once setFaceProportion has seen a positive angle; a zero or negative
     * angle keeps the previous value.
     */
    private int mToProgress;                                                                                /** 动画到的位置. **/
    /**
     * Range 0-100; getRatio turns it into the arc's sweep fraction.
     */
    private int mCurrentProgress;                                                                           /** 当前的进度 **/
    /**
     * The circle's bounding square, set in onLayout; it stays null until the first layout pass.
     */
    private Rect mFaceRect;                                                                                 /** 人脸矩形。 **/
    /**
     * Starts empty, so onDraw draws no title until a non-null text is set.
     */
    private String mCurrentMotionText = "";                                                                 /** 当前动作的文本 **/
    private String mErrorTipText = "";                                                                      /** 当前动作错误的提示语 **/
    private int mCurrentStatus = UNKNOW;                                                                    /** 当前的状态 **/
    private float mX;                                                                                       /** 圆心X轴坐标 **/
    /**
     * The vertical centre is the raised value from onLayout, not half the view height.
     */
    private float mY;                                                                                       /** 圆心点Y轴坐标 **/
    private float mR;                                                                                       /** 圆的半径 **/
    private Paint mCompleteBGRoundPaint;                                                                    /** 请求完成的背景圆形的画笔 **/
    private Paint mCompletePathPaint;                                                                       /** 请求动画完成的路径画笔 **/

    /**
     * 以下为请求进度的动画参数
     **/

    private Path mPath = new Path();
    /**
     * getPosTan writes into these output buffers, which are reused on every REQUESTING frame.
     */
    private float[] mPos = new float[2];
    private float[] mTan = new float[2];

    private Matrix mMatrix = new Matrix();
    /**
     * Grows by 0.01 per REQUESTING frame and wraps to 0 at 1, so the bitmap turns once about every
     * 100 frames.
     */
    private float mIconPathFraction = 0f;

    /**
     * 以下为动画请求完成的动画
     */

    private Path mLeftCheckPath;
    /**
     * The left and right source paths hold the full check strokes; the two Dst paths receive the
     * partial segments that are actually drawn.
     */
    private Path mRightCheckPath;
    private Path mLeftCheckDstPath;
    private Path mRightCheckDstPath;
    private PathMeasure mPathMeasure;                                                                       /** 帮助截取路径的工具类 **/
    private ValueAnimator mLeftValueAnimator;                                                               /** 左边Check路径变化的动画 **/
    private ValueAnimator mRightValueAnimator;                                                              /** 右边Check路径变化的动画 **/
    /**
     * Decoded once. Its half height sets the completion ring's radius, and it is the bitmap that
     * spins while REQUESTING.
     */
    private final Bitmap mRequestProgressBitmap;
    private float mCompleteCircleR;
    /**
     * Fraction from 0 to 1 of the left stroke to draw; the right stroke only starts once this
     * reaches 1.
     */
    private float mLeftAnimatorValue;
    private float mRightAnimatorValue;
    /**
     * Called from onAnimationUpdate when the right stroke's animator delivers its final value.
     */
    AnimatorFinishedListener mAnimatorFinishedListener;

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer lets mFaceRoundPaint's CLEAR xfermode erase this view's own pixels to
        // transparent, so the hole shows what lies beneath the view.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        float pathWidth = dp2px(PATH_WIDTH);
        /**
         * 背景的画笔
         */
        mBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBGPaint.setColor(COLOR_BG);
        mBGPaint.setStyle(Paint.Style.FILL);
        mBGPaint.setAntiAlias(true);
        mBGPaint.setDither(true);
        /**
         * 标题的画笔
         */
        mCurrentMotionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrentMotionPaint.setColor(COLOR_TITLE);
        mCurrentMotionPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentMotionPaint.setStyle(Paint.Style.FILL);
        mCurrentMotionPaint.setFakeBoldText(true);
        mCurrentMotionPaint.setTextSize(sp2px(TITLE_TEXT_SIZE));
        mCurrentMotionPaint.setAntiAlias(true);
        mCurrentMotionPaint.setDither(true);
        /**
         * 错误提示语的画笔
         */
        mErrorTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErrorTipPaint.setColor(COLOR_BG);
        mErrorTipPaint.setTextAlign(Paint.Align.CENTER);
        mErrorTipPaint.setStyle(Paint.Style.FILL);
        mErrorTipPaint.setTextSize(sp2px(TIP_TEXT_SIZE));
        mErrorTipPaint.setAntiAlias(true);
        mErrorTipPaint.setDither(true);
        /**
         * 路径的画笔
         */
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setColor(COLOR_ORANGE);
        mPathPaint.setStrokeWidth(pathWidth);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        /**
         * 错误提示语背景的画笔
         */
        mErrorTipBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErrorTipBgPaint.setColor(COLOR_ORANGE);
        mErrorTipBgPaint.setStrokeWidth(pathWidth);
        mErrorTipBgPaint.setStyle(Paint.Style.FILL);
        mErrorTipBgPaint.setAntiAlias(true);
        mErrorTipBgPaint.setDither(true);
        /**
         * 圆形人脸轮廓的画笔
         */
        mFaceRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFaceRoundPaint.setStyle(Paint.Style.FILL);
        // CLEAR mode drawing erases pixels rather than painting them, so the circle drawn after
        // the white background punches the hole.
        mFaceRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mFaceRoundPaint.setAntiAlias(true);
        mFaceRoundPaint.setDither(true);

        /**
         * 请求完成的背景圆形的画笔
         */
        mCompleteBGRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCompleteBGRoundPaint.setStyle(Paint.Style.FILL);
        mCompleteBGRoundPaint.setColor(COLOR_COMPLETE_ROUND_BG);
        mCompleteBGRoundPaint.setAntiAlias(true);
        mCompleteBGRoundPaint.setDither(true);
        /**
         * 请求动画完成的路径画笔
         */
        mCompletePathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCompletePathPaint.setStrokeWidth(dp2px(3));
        mCompletePathPaint.setColor(COLOR_BG);
        mCompletePathPaint.setStyle(Paint.Style.STROKE);
        mCompletePathPaint.setStrokeCap(Paint.Cap.ROUND);
        mCompletePathPaint.setAntiAlias(true);
        mCompletePathPaint.setDither(true);
        /**
         * 初始化对勾动画的路径
         */
        mLeftCheckPath = new Path();
        mRightCheckPath = new Path();
        mLeftCheckDstPath = new Path();
        mRightCheckDstPath = new Path();
        mPathMeasure = new PathMeasure();
        // The left stroke takes 160 ms and the right stroke 150 ms; they run one after the other,
        // because onAnimationUpdate starts the right animator.
        mLeftValueAnimator = ValueAnimator.ofFloat(0F, 1.0F);
        mLeftValueAnimator.setDuration(160);
        mRightValueAnimator = ValueAnimator.ofFloat(0F, 1.0F);
        mRightValueAnimator.setDuration(150);
        // Both animators share this view as listener; onAnimationUpdate tells them apart by
        // comparing the animator instance.
        mLeftValueAnimator.addUpdateListener(this);
        mRightValueAnimator.addUpdateListener(this);
        mRequestProgressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_request_progress);
        mCompleteCircleR = mRequestProgressBitmap.getHeight() / 2F;
    }

    /**
     * Returns null before the first layout.
     */
    public Rect getFaceRoundRect() {
        return mFaceRect;
    }

    /**
     * 设置当前的状态
     *
     * @param status         当前的状态
     */
    public void setCurrentStatus(int status) {
        mCurrentStatus = status;
        // Entering REQUEST_FINISHED starts the left stroke, which then chains the right stroke and
        // the finish callback.
        if (mCurrentStatus == REQUEST_FINISHED && mLeftValueAnimator != null) {
            mLeftValueAnimator.start();
        }
        invalidate();
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * 设置当前的动作
     */
    public void setCurrentMotion(String text) {
        // Null is ignored, and an unchanged text skips the redraw.
        if (text != null && !text.equals(mCurrentMotionText)) {
            mCurrentMotionText = text;
            invalidate();
        }
    }

    /**
     * 设置人脸占矩形的比例
     * @param proportion 人脸占摆框的比例
     *
     */
    public void setFaceProportion(float proportion) {
        // Maps the proportion to an angle of proportion × 458.28 and then to a quarter bucket. 0.3
        // gives 137.5°, hence 50. Cut-offs fall near 0.196, 0.393 and 0.589. Any positive angle of
        // 270 or more gives 100.
        float angle = proportion * 1.273F * 360;

        if (angle > 0 && angle < 90) {
            mToProgress = 25;
        } else if (angle > 0 && angle < 180) {
            mToProgress = 50;
        } else if (angle > 0 && angle < 270) {
            mToProgress = 75;
        } else if (angle > 0) {
            mToProgress = 100;
        }
        // Within the same bucket nothing animates, so repeated calls with similar proportions cost
        // nothing.
        if (mToProgress == mCurrentProgress) {
            return;
        }
        showAnimation(mCurrentProgress, mToProgress, 500);
    }

    /**
     * 设置当前错误提示语
     *
     * @param errorTip 当前错误提示语
     */
    public void setErrorTip(String errorTip) {
        if (errorTip != null && !errorTip.equals(mErrorTipText)) {
            mErrorTipText = errorTip;
            invalidate();
        }
    }

    /**
     * 设置动画
     *
     * @param from     起始位置的进度
     * @param to       结束位置的进度
     * @param duration 时长
     */
    public void showAnimation(int from, int to, int duration) {
        // While a previous animation runs, the request is dropped after resetting
        // mCurrentProgress. The running animator's next update overwrites that reset value, and a
        // later setFaceProportion call asks again if the target still differs.
        mCurrentProgress = from;
        if (mDetectionCircleAnimator != null && mDetectionCircleAnimator.isRunning()) {
            return;
        }
        mDetectionCircleAnimator = ValueAnimator.ofInt(from, to);
        // The ease-in/ease-out interpolator makes the arc speed up and then slow down between
        // buckets.
        mDetectionCircleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mDetectionCircleAnimator.setDuration(duration);
        mDetectionCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ofInt yields boxed Integer values; each one updates the progress and triggers a
                // redraw.
                setProgress((Integer) animator.getAnimatedValue());
            }
        });
        mDetectionCircleAnimator.start();
    }

    /**
     * Public, so callers can also jump the arc directly without animating.
     */
    public void setProgress(int progress) {
        mCurrentProgress = progress;
        invalidate();
    }

    private float getRatio() {
        // Example: progress 75 gives 0.75, which onDraw multiplies by 360 to sweep 270°.
        return mCurrentProgress * 1.0F / 100;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example for 1080x1920: x=540, y=960, centre 864 and r=361.8. The int casts truncate,
        // giving the rect (178, 502, 901, 1225).
        float x = (right - left) /2F;
        float y = (bottom - top) / 2F;
        float h = y - y * HEIGHT_RATIO;
        float r = x - x * WIDTH_SPACE_RATIO;
        // The rect is rebuilt only on the first pass or when the bounds changed; the centre and
        // radius are copied every time.
        if (mFaceRect == null || changed) {
            mFaceRect = new Rect((int)(x - r ), (int)( h - r), (int)( x + r), (int)( h + r));
        }
        mX = x;
        mY = h;
        mR = r;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        //绘制背景
        canvas.drawPaint(mBGPaint);
        //画圆形人脸轮廓
        canvas.drawCircle(mX, mY, mR, mFaceRoundPaint);
        if (mCurrentStatus == DETECTIONING) {
            //绘制进度
            Rect faceRoundRect = getFaceRoundRect();
            // Grows the face square by CIRCLE_SPACE dp on each side and sweeps clockwise from
            // 270°, which is the top. useCenter false draws only the ring segment, so progress 50
            // draws the right half.
            canvas.drawArc(new RectF(faceRoundRect.left - dp2px(CIRCLE_SPACE), faceRoundRect.top - dp2px(CIRCLE_SPACE), faceRoundRect.right + dp2px(CIRCLE_SPACE), faceRoundRect.bottom + dp2px(CIRCLE_SPACE)), 270, getRatio() * 360, false, mPathPaint);
            //绘制文本
            if (!TextUtils.isEmpty(mCurrentMotionText)) {
                // The title baseline sits 60dp above the top of the circle.
                canvas.drawText(mCurrentMotionText, mX, mY - dp2px(60) - mR, mCurrentMotionPaint);
            }
            if (!TextUtils.isEmpty(mErrorTipText)) {
                //绘制错误背景
                float errorTipBgWidth = sp2px(ERROR_TIP_BG_WIDTH) * 0.5F;
                float errorTipBgHeight = sp2px(ERROR_TIP_BG_HEIGHT) * 0.5F;
                canvas.drawRoundRect(new RectF(mX - errorTipBgWidth, mY + mR - dp2px(80), mX + errorTipBgWidth, mY + mR - dp2px(40)), errorTipBgHeight, errorTipBgHeight, mErrorTipBgPaint);
                canvas.drawText(mErrorTipText, mX, mY + mR - dp2px(52), mErrorTipPaint);
            }
        } else if (mCurrentStatus == REQUESTING) {
            //绘制人脸圆形的背景
            canvas.drawCircle(mX, mY, mR, mCompleteBGRoundPaint);
            //沿圆形路径取请求进度图标的位置和切线
            mPath.reset();
            mPath.addCircle(mX, mY, mR, Path.Direction.CW);
            PathMeasure measure = new PathMeasure(mPath, false);
            float length = measure.getLength();
            // Adds 0.01 each frame; because of floating-point rounding the wrap happens after
            // roughly 100 frames.
            mIconPathFraction += 0.01;
            if (mIconPathFraction >= 1) {
                mIconPathFraction = 0;
            }
            measure.getPosTan(length * mIconPathFraction, mPos, mTan);
            //根据tan算出角度
            //由Math.atan2获得的角度是弧度，需要转换成角度
            int bitmapWidth = mRequestProgressBitmap.getWidth();
            int bitmapHeight = mRequestProgressBitmap.getHeight();
            mMatrix.reset();
            // atan2 returns radians in -π..π, and this converts them to degrees. The tangent of a
            // circle turns steadily, so the bitmap's rotation advances in step with
            // mIconPathFraction.
            float degrees = (float) (Math.atan2(mTan[1], mTan[0]) * 180.0 / Math.PI);
            // Rotates about the bitmap's own centre first, then translates that centre to (mX,
            // mY); reversing the order would swing the bitmap around a different point.
            mMatrix.postRotate(degrees, bitmapWidth / 2F, bitmapHeight / 2F);
            mMatrix.postTranslate(mX - bitmapWidth / 2F, mY - bitmapHeight / 2F);
            canvas.drawBitmap(mRequestProgressBitmap, mMatrix, null);
            // Invalidating from onDraw keeps frames coming for as long as the status stays
            // REQUESTING.
            invalidate();
        } else if (mCurrentStatus == REQUEST_FINISHED) {
            //画动画完成的背景
            canvas.drawCircle(mX, mY, mR, mCompleteBGRoundPaint);

            canvas.drawCircle(mX, mY, mCompleteCircleR, mCompletePathPaint);
            // Coordinates are in units of the ring radius around the centre. With R=50 the left
            // stroke runs from (-20,-5) to (-3.5,10) and the right stroke from there to
            // (25,-17.5); the shared joint makes the strokes meet.
            mLeftCheckPath.moveTo(mX - mCompleteCircleR * 0.4F, mY - mCompleteCircleR * 0.1F);
            mLeftCheckPath.lineTo(mX - mCompleteCircleR * 0.07F, mY + mCompleteCircleR * 0.2F);

            mRightCheckPath.moveTo(mX - mCompleteCircleR * 0.07F, mY + mCompleteCircleR * 0.2F);
            mRightCheckPath.lineTo(mX + mCompleteCircleR * 0.5F, mY - mCompleteCircleR * 0.35F);

            // setPath switches the measure to the left stroke. getSegment with startWithMoveTo
            // true appends the first value pixels of the stroke to the Dst path, so 0.5 draws half
            // the stroke.
            mPathMeasure.nextContour();
            mPathMeasure.setPath(mLeftCheckPath, false);
            float len = mPathMeasure.getLength();
            float value = mLeftAnimatorValue * len;
            mPathMeasure.getSegment(0, value, mLeftCheckDstPath, true);
            canvas.drawPath(mLeftCheckDstPath, mCompletePathPaint);
            // The exact comparison holds because the left animator's final update delivers its end
            // value 1.
            if (mLeftAnimatorValue == 1) {
                mPathMeasure.nextContour();
                mPathMeasure.setPath(mRightCheckPath, false);
                len = mPathMeasure.getLength();
                value = mRightAnimatorValue * len;
                mPathMeasure.getSegment(0, value, mRightCheckDstPath, true);
                canvas.drawPath(mRightCheckDstPath, mCompletePathPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the detection arc animator is cancelled here; the check-mark animators are left as
        // they are.
        if (mDetectionCircleAnimator != null) {
            mDetectionCircleAnimator.cancel();
        }
    }

    private float dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // The 0.5 is added but the result stays a float, so the output is half a pixel larger:
        // density 3 turns 20dp into 60.5.
        return dp * scale + 0.5F;
    }

    public float sp2px(float sp) {
        // scaledDensity includes the user's font-size setting, so text and the error tip width
        // scale with it.
        float scale = getResources().getDisplayMetrics().scaledDensity;
        return sp * scale + 0.5F;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation.equals(mLeftValueAnimator)) {
            mLeftAnimatorValue = (Float) animation.getAnimatedValue();
            invalidate();
            // Starting the right animator here, on the left stroke's final value, is what chains
            // the two strokes.
            if (mLeftAnimatorValue == 1F) {
                mRightValueAnimator.start();
            }
        } else if (animation.equals(mRightValueAnimator)) {
            mRightAnimatorValue = (Float) animation.getAnimatedValue();
            invalidate();
            // On the final value the listener is notified as well.
            if (mRightAnimatorValue == 1F) {
                // A null listener is skipped; the callback comes once per completed right-stroke
                // run.
                if (mAnimatorFinishedListener != null) {
                    mAnimatorFinishedListener.animatorFinish();
                }
            }
        }
    }

    public void setAnimatorFinishedListener(AnimatorFinishedListener animatorFinishedListener) {
        this.mAnimatorFinishedListener = animatorFinishedListener;
    }

    public interface AnimatorFinishedListener{
        void animatorFinish();
    }
}
