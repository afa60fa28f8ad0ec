package com.tv.market.operator.util.video.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.i;

/**
 * Most overrides only call the JzvdStd versions and leave their behaviour unchanged.
 */
public class LoopVideo extends JzvdStd {
    public LoopVideo(Context context) {
        super(context);
    }

    public LoopVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void j() {
        super.j();
        i.b("JZVD", "startVideo");

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        i.b("JZVD", "Seek position ");
    }

    @Override
    public void B() {
        super.B();
        i.b("JZVD", "click blank");
    }

    @Override
    public void a() {
        super.a();

    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        // super.g() finishes first. j() dispatches to the override in this class, so "startVideo"
        // is logged before "Auto complete".
        super.g();
        // 播放完成后重新开始，实现循环播放
        j();
        i.b("JZVD", "Auto complete");
    }

    @Override
    public void F() {
        super.F();
    }

    @Override
    public void G() {
        super.G();
    }

    @Override
    public void H() {
        super.H();
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void M() {
        super.M();
    }


    @Override
    public void a(int duration, int position) {
        super.a(duration, position);
    }

    @Override
    public void b(int state, int position) {
        super.b(state, position);

    }

}
