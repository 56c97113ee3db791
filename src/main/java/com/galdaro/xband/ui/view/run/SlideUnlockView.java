/*
 * Slide-to-unlock control built on a ViewPager with two fixed pages: an empty page 0, and page 1
 * holding an arrow image and a text with a moving highlight. The pager starts on page 1, so a
 * swipe that settles on page 0 calls the unlock listener. resetView moves the pager back to page 1
 * for the next use. The inner text view animates itself by scheduling its own redraws from onDraw,
 * shifting a white band in a gradient shader on each frame.
 */
package com.galdaro.xband.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.DimenUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideUnlockView extends ViewPager {

    private PagerAdapter mPagerAdapter;
    private Context mContext = null;
    private OnSildeUnlockListener mSlideUnlockListener;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here. initViewPager must run before resetView so that
     * page 1 exists when it is selected.
     */
    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initViewPager();
        resetView();
    }

    public void resetView() {
        setCurrentItem(1);
    }

    private void initViewPager() {
        setAdapter(mPagerAdapter = new UnlockPagerAdapter(getChildViews()));

        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Fires each time page 0 becomes selected; without resetView, the user must swipe
                // back to page 1 before a second unlock.
                if (mSlideUnlockListener != null && position == 0) {
                    mSlideUnlockListener.unlock();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

        });
    }

    /**
     * Pages are built in adapter order: index 0 is the blank view, index 1 the hint row. In that
     * row the image sits 20 dp from the left and the text 10 dp after the image.
     */
    private List<View> getChildViews() {
        List<View> list = new ArrayList<View>();

        // 空白view
        View view = new View(mContext);
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params2);

        LinearLayout linearLayout = new AutoLinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(DimenUtil.dp2px(mContext, 20), 0, 0, 0);
        imageView.setLayoutParams(params1);
        imageView.setImageResource(R.mipmap.ic_run_sliding);

        SlideTextView slideTextView = new SlideTextView(mContext);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(DimenUtil.dp2px(mContext, 10), 0, 0, 0);
        slideTextView.setLayoutParams(params3);

        linearLayout.addView(imageView);
        linearLayout.addView(slideTextView);

        list.add(view);
        list.add(linearLayout);

        return list;
    }

    /**
     * The same View instances are kept for the pager's lifetime. destroyItem removes a page from
     * the container so the view has no parent when instantiateItem adds it again.
     */
    private static class UnlockPagerAdapter extends PagerAdapter {
        private List<View> items = new ArrayList<View>();

        public UnlockPagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(items.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }

    public void setOnSildeUnlockListener(OnSildeUnlockListener mOnSildeUnlockListener) {
        this.mSlideUnlockListener = mOnSildeUnlockListener;
    }

    public static interface OnSildeUnlockListener {
        public void unlock();
    }

    /**
     * 自定义的文字View
     */
    private class SlideTextView extends View {
        private String showText;                        // 显示的文字
        private int firstLineOffset;                    // 排版上的对齐偏差

        private int extraPaddingTop;                    // 额外的上内边距
        private int textSize;                           // 字体大小
        private int textColor;                          // 字体颜色

        /**
         * Frame counter incremented on every draw; its remainder by circulationNum sets the band
         * position.
         */
        private int cycleNum;                           // 圈数
        private int circulationNum;                     // 循环播放的次数
        private Paint paint;                            // 画笔

        private int textWidth;                          // 文字的宽度
        private int textHeight;                         // 文字的高度
        private float rangeArea;                        // 亮光区域占总宽的百分比
        private String actualText;
        private Matrix trans;                           // 变化
        /**
         * Distance the band centre travels in one cycle, in units of the text width: 2 when
         * rangeArea is 0.5.
         */
        private float maxXDistance;
        private int darkColor;

        public SlideTextView(Context context) {
            this(context, null);
        }

        public SlideTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            this.showText = getResources().getString(R.string.xman_band_088);
            this.firstLineOffset = 0;

            this.extraPaddingTop = DimenUtil.dp2px(mContext, 1);
            this.textColor = Color.WHITE;
            this.textSize = DimenUtil.dp2px(mContext, 18);
            this.cycleNum = 0;
            this.circulationNum = 30;
            this.paint = new Paint();

            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);

            Rect rect = new Rect();
            paint.getTextBounds("欧", 0, 1, rect);              // 注意：这个"欧"是经验获得
            // rect.height() minus rect.bottom equals minus rect.top, the distance from the
            // baseline up to the glyph top. Drawing at this y therefore puts the text top
            // extraPaddingTop below the top padding.
            firstLineOffset = (rect.height() - rect.bottom) + extraPaddingTop;
            textWidth = (int) paint.measureText(showText);
            textHeight = textSize;
            rangeArea = 0.5f;                       // X区域百分之五十

            actualText = showText;

            maxXDistance = rangeArea * 2 + 1;
            //设置黑色的字
            darkColor = getResources().getColor(R.color.running_slideunlock_font);

            //设置分界线
            trans = new Matrix();
            // The gradient runs down the y axis from 0 to textWidth. Rotating by -90 degrees maps
            // (0, y) to (y, 0), so the band moves horizontally across the text.
            trans.setRotate(-90f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Called first, so every draw schedules the next one and cycleNum is already advanced
            // when the band is placed.
            updateMask();

            // the runs from 1 to circulationNum. The band centre moves from -0.5 + 2/30, about
            // -0.43, to 1.5 text widths, so the white band enters at the left and leaves past the
            // right edge.
            int the = (cycleNum % circulationNum) + 1;
            float stepDistance = maxXDistance * the / circulationNum;
            final float bgMid = -rangeArea + stepDistance;
            final float bgLeft = bgMid - rangeArea;
            final float bgRight = bgMid + rangeArea;
            final float colorEndY = textWidth;      // 设置渐变的结束点

            // Stops are in units of textWidth: white at the band centre, fading to dark over
            // rangeArea on each side. The outer stops at -1 and 2 keep the dark colour at both
            // ends of the travel.
            Shader shader = new LinearGradient(0, 0, 0, colorEndY, new int[] {
                    darkColor, darkColor, Color.WHITE,        // 黑黑白
                    darkColor, darkColor },                   // 黑黑
                    new float[] { -1, bgLeft, bgMid, bgRight, 2 },
                    Shader.TileMode.CLAMP);
            // CLAMP：不够绘制区域按进行拉伸
            shader.setLocalMatrix(trans);
            paint.setShader(shader);

            canvas.drawText(actualText, this.getPaddingLeft(),
                    this.getPaddingTop() + firstLineOffset, paint);
        }

        private void updateMask() {
            //这里会改变X轴的区域大小，因此循环加载，改变其中的index，得到不同的显示
            cycleNum = cycleNum + 1;
            //该循环是控制白色闪过一次后的间隔的。
            if (cycleNum > 0 && (cycleNum % circulationNum) == 0) {
                // After each frame whose cycleNum is a multiple of circulationNum, the next redraw
                // waits 1200 ms, otherwise 40 ms. With 30 frames per cycle, a sweep takes about
                // 1.2 s and is followed by a 1.2 s pause.
                postInvalidateDelayed(1200);
            } else {
                postInvalidateDelayed(40);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent's specs are overridden: the size is the text width by the text size, plus
            // padding on each axis.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(textWidth + this.getPaddingLeft()
                    + this.getPaddingRight(), textHeight + this.getPaddingTop()
                    + this.getPaddingBottom());
        }
    }
}
