/*
 * Overlay that covers content while it loads: the loading image's frame animation loops from
 * construction, and a fail panel with a retry button stays hidden until needed. Callers switch
 * states: setIsLoading shows the image on white, setLoadFail shows the fail panel on a light gray
 * background, and setLoadingComplete hides the whole overlay. That last call fades out over 600 ms
 * only if setIsAnim(true) was called earlier.
 */
package com.fenvavel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenvavel.R;

/*
 * MainLoadingAnimLayout responsible of the first loading animate.
 * It holds the loading frame animation,
 * and the load fail layout with a button to let user
 * request content action. 
 */
public class MainLoadingAnimLayout extends RelativeLayout{
	
	private View loadingView;
	private View loadFailView;
	private Button button;
	
	private boolean isAnim = false;
	
	public MainLoadingAnimLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		inflate(context,R.layout.main_loading_anim_rl,this);
		loadingView = findViewById(R.id.main_loading_iv);
		loadFailView = findViewById(R.id.main_loading_fail_rl);
		button = findViewById(R.id.main_loading_fail_bt);
		
		//Loading frame animate
		AnimationDrawable  animDrawable = (AnimationDrawable)findViewById(R.id.main_loading_iv).getBackground();
		animDrawable.setOneShot(false);
		animDrawable.start(); 
	}
	
	public void setIsAnim(boolean isAnim){
		this.isAnim = isAnim;
	}
	
	public void setIsLoading(){
		setVisibility(VISIBLE);
		loadingView.setVisibility(VISIBLE);
		loadFailView.setVisibility(INVISIBLE);
		findViewById(R.id.root).setBackgroundColor(Color.WHITE);
	}
	
	public void setLoadingComplete(){
		if(isAnim){
			// Alpha goes from 1 to 0, and the layout becomes GONE only in onAnimationEnd, so the
			// fade stays visible.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
	        alphaAnimation.setDuration(600);
	        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(GONE);
				}
				
				@Override public void onAnimationRepeat(Animation animation) {}
			});
	        startAnimation(alphaAnimation);
		}else{
			setVisibility(GONE);
		}
		// Children are hidden at once in both branches, so during the fade only the background
		// fades.
		loadingView.setVisibility(INVISIBLE);
		loadFailView.setVisibility(INVISIBLE);
	}
	
	public void setLoadFail(){
		loadFailView.setVisibility(VISIBLE);
		loadingView.setVisibility(INVISIBLE);
		findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
	}
	
	public void setLoadFailViewOnClickListener(final View.OnClickListener failViewOnClickListener){ 
		// Each call replaces the button's previous listener.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching back to the loading state comes before the caller's retry action runs.
				setIsLoading();
				failViewOnClickListener.onClick(v);
			}
		});
		
	}

}
