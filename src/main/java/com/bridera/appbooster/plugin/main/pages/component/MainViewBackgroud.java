/*
 * Draws an animated background: a dark fill, then blue dots that fade in while sliding along an
 * arc. A Handler drives it. show clears pending messages and schedules message 1, which adds one
 * or two particles per second while fewer than 15 exist, and message 2, which moves every particle
 * and redraws about every 10 ms. stop cancels both. The center, radius, angle offset and last
 * angle are static, so all instances share them; initCenter fills them once, on the first draw
 * that finds centerX at 0.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bridera.appbooster.common.DisplayUtils;

import java.util.Random;
import java.util.Vector;

import tcs.AppGlobals;

/**
 * 酷动画动画类型
 */
public class MainViewBackgroud extends View {
    /**
     * In NORMAL each update tick adds 0.12 degrees to a particle's moveAngle; in FAST it adds 0.6.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FAST = 1;

    /**
     * Static, so a second instance reuses the first instance's geometry even if its size differs.
     */
    private static int centerX = 0, centerY = 0, radius;
    private Paint paint;
    private Vector<Particle> particles;
    private Random random;

    private int status = STATUS_NORMAL;


    private static float angleOffset;
    /**
     * Changed only when resetParticle nudges a new angle.
     */
    private static float lastAngle;

    public MainViewBackgroud(Context context) {
        super(context);
        init();
    }

    public MainViewBackgroud(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainViewBackgroud(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 更新粒子状态和位置，如果粒子跑出预设界面，则重置
     */
    private void updateParticles() {
        for (Particle mParticle : particles) {
            // A particle lives until moveAngle reaches 60. At 0.12 per tick that is 500 ticks,
            // about 5 s; at 0.6 it is 100 ticks, about 1 s.
            if (mParticle.moveAngle < 60) {
                if (status == STATUS_NORMAL) {
                    mParticle.moveAngle += 0.12;
                } else {
                    mParticle.moveAngle += 0.6;
                }
                // The particle rides a circle of the same radius, centered radius away from the
                // view center at startAngle plus 300. With angleOffset 60 and moveAngle 0,
                // cos(s-60)+cos(s+60) equals cos s, so the first point equals the spawn point on
                // the big circle.
                mParticle.x = centerX + radius * (float) Math.cos(((mParticle.startAngle + 300.0f) % 360) * (Math.PI / 180)) + radius * (float) Math.cos((angleOffset + mParticle.startAngle + mParticle.moveAngle) * (Math.PI / 180));
                mParticle.y = centerY + radius * (float) Math.sin(((mParticle.startAngle + 300.0f) % 360) * (Math.PI / 180)) + radius * (float) Math.sin((angleOffset + mParticle.startAngle + mParticle.moveAngle) * (Math.PI / 180));

                // Alpha rises one per tick. It reaches 255 well before the 500-tick life in
                // NORMAL, but only about 100 in FAST's 100 ticks.
                if (mParticle.alpha < 255) {
                    mParticle.alpha += 1;
                }
            } else {
                // Si la partícula salió del área definida
                // -> reseteo sus valores
                resetParticle(mParticle);
            }

        }
    }

    private void resetParticle(Particle mParticle) {
        float angle = (float) (Math.random() * 360);
        // Example: lastAngle 100 and a draw of 110 are within 20 degrees, so the angle becomes 160
        // and lastAngle is set to 160. Angles can pass 360, which the trig functions accept.
        if (MIN_DISTANCE > Math.abs(angle - lastAngle)) {
            angle += 50;
            lastAngle = angle;
        }
        // 新粒子的起始位置
        mParticle.x = centerX + (float) (Math.cos(angle * (Math.PI / 180)) * radius);
        mParticle.y = centerY + (float) (Math.sin(angle * (Math.PI / 180)) * radius);
        // 起始角度
        mParticle.startAngle = angle;
        // 粒子参数设置
        mParticle.initParams();
        // 起始坐标
        mParticle.startX = mParticle.x;
        mParticle.startY = mParticle.y;
        // 移动角度
        mParticle.moveAngle = 0;
        // 透明度
        mParticle.alpha = 0;
    }

    /**
     * radius is half the view's diagonal, truncated to int, minus 35 dp converted by DisplayUtils.
     * For a 1080 by 1920 view that is 1101 minus the converted margin.
     */
    private void initCenter() {
        if (centerX == 0) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            radius = (int) Math.sqrt((centerX) * (centerX) + (centerY) * (centerY)) - DisplayUtils.dip2px(AppGlobals.context, 35);
            angleOffset = 60;
        }
    }

    static final int MIN_DISTANCE = 20;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initCenter();
        int size = particles.size();
        // The whole view is repainted with the dark color each frame before the dots are drawn.
        canvas.drawColor(0xff333344);
        for (int i = 0; i < size; i++) {
            float x = particles.get(i).x;
            float y = particles.get(i).y;
            float r = particles.get(i).radius;
            int alpha = (int) particles.get(i).alpha;
            // The oval's top-left corner sits at the particle position, so the drawn dot's center
            // is r to the right of it and r below it.
            RectF rect = new RectF(x, y, r * 2 + x, r * 2 + y);
            paint.setAlpha(alpha);
            canvas.drawOval(rect, paint);
        }
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xff419fde);
        paint.setAntiAlias(true);

        particles = new Vector<Particle>();
        random = new Random();
    }

    private void addParticles() {
        // nextInt(2) returns 0 or 1, so each call adds one or two particles.
        int count = random.nextInt(2) + 1;
        for (int i = 0; i < count; i++) {
            float angle = (float) (Math.random() * 360);
            // 新粒子的起始位置
            float x = centerX + (float) (Math.cos(angle * (Math.PI / 180)) * radius);
            float y = centerY + (float) (Math.sin(angle * (Math.PI / 180)) * radius);
            // 添加新粒子
            Particle mParticle = new Particle(angle, x, y);
            particles.add(mParticle);
        }
    }

    /**
     * A negative status keeps the current speed. Clearing pending messages first keeps repeated
     * calls from running parallel loops. The first tick comes after 10 ms when animation is
     * skipped, or after 500 ms otherwise.
     */
    public void show(int status, boolean isIgnoreAnimating) {
        if (status >= 0) {
            this.status = status;
        }
        mHandler.removeCallbacksAndMessages(null);
        long delayTime = isIgnoreAnimating ? 10 : 500;
        mHandler.sendEmptyMessageDelayed(1, delayTime);
        mHandler.sendEmptyMessageDelayed(2, delayTime);

    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The size is checked before adding, so at 14 particles a batch of two brings
                    // the count to 16. Once the count is 15 or more, message 1 stops rescheduling
                    // itself.
                    if (particles.size() < 15) {
                        addParticles();
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
                    }
                    break;
                case 2:
                    updateParticles();
                    postInvalidate();
                    // Message 2 reschedules itself without end; only stop or show removes it.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 10);
                    break;
            }
        }
    };
}
