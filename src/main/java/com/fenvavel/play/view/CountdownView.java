/*
 * Shows a five-second countdown: a ring image spins while a timer swaps digit images from 5 down
 * to 1, then tells the listener that the countdown is over. startCountdown drives both the
 * animation and the timer. The shared count field links each timer tick to the digit image it
 * shows. cancel stops the timer and resets that counter so the next run begins at 5.
 */
package com.fenvavel.play.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvavel.R;

public class CountdownView extends RelativeLayout {

	private final ImageView countdownNumberIv;
	private final ImageView circleIv;
	private CountDownTimer countDownTimer;
	/**
	 * Digit shown on the next tick; it is reset to 5 when the timer finishes or is cancelled.
	 */
	int count = 5;
	private OnCountdownFinishListener listener;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.countdown_view, this);
		countdownNumberIv = findViewById(R.id.countdown_number_iv);
		circleIv = findViewById(R.id.circle_iv);
	}

	public void startCountdown() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The ring spins for 1020 ms per turn over five runs (one plus four repeats), 5100 ms in
		// all, which matches the timer length so the ring stops as the countdown ends.
		rotateAnimation.setDuration(1020);
		rotateAnimation.setRepeatCount(4);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		circleIv.startAnimation(rotateAnimation);
		// The first tick comes at once and the rest follow about every second, so five ticks show
		// 5, 4, 3, 2 and 1. The last 100 ms or so then pass before onFinish runs.
		countDownTimer = new CountDownTimer(5100, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Values of count outside 1 to 5 leave the image unchanged, but count still
				// decreases.
				switch (count) {
					case 5:
						countdownNumberIv.setImageResource(R.mipmap.ic_countdown_5);
						break;
					case 4:
						countdownNumberIv.setImageResource(R.mipmap.ic_countdown_4);
						break;
					case 3:
						countdownNumberIv.setImageResource(R.mipmap.ic_countdown_3);
						break;
					case 2:
						countdownNumberIv.setImageResource(R.mipmap.ic_countdown_2);
						break;
					case 1:
						countdownNumberIv.setImageResource(R.mipmap.ic_countdown_1);
						break;
				}
				count--;
			}

			@Override
			public void onFinish() {
				count = 5;
				if (listener != null) {
					listener.countdownFinish();
				}
				// The image goes back to 5 so the view is ready for the next startCountdown.
				countdownNumberIv.setImageResource(R.mipmap.ic_countdown_5);
			}
		};
		countDownTimer.start();
	}

	public void cancel() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		count = 5;
	}

	public void setOnCountdownFinishListener(OnCountdownFinishListener listener) {
		this.listener = listener;
	}

	public interface OnCountdownFinishListener {
		void countdownFinish();
	}
}
