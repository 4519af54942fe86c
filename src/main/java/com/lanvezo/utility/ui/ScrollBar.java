/*
 * Parses a JSON description into a ScrollBarItem, builds a horizontal row of images and text on
 * the framework's body view, then runs an alpha or translate animation on it. One lazily created
 * instance keeps the current container, animation and item between calls. displayView must run
 * before recoverAnimation, stopAnimation or hideAnimation have anything to act on. The inner
 * ViewEngine writes the outer container field, so each display replaces the previous bar.
 */
package com.lanvezo.utility.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.utility.bean.FrameworkContext;
import com.lanvezo.utility.bean.ScrollBarItem;
import com.lanvezo.utility.bean.ScrollItem;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.UIUtils;
import com.google.gson.Gson;

/*	功能: 　处理滚动条信息　*/
public class ScrollBar {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ScrollBar _instance=null;			//单例
	private static final String TAG="ScrollBar"; 
	/**
	 * Set by ViewEngine.createView; recoverAnimation and hideAnimation return early while it is
	 * null.
	 */
	private LinearLayout container=null;			//滚动条的LinearLayout容器
	private AnimationView animationView=null;			//滚动条的动画
	/**
	 * Last parsed item, reused by the stop, recover and hide methods to pick the animation type
	 * and its values.
	 */
	private ScrollBarItem item=null;                    //滚动条的数据
	
	private ScrollBar(){}
	
	/*	功能: 　获取单例　*/
	public static ScrollBar getInstance() {
		if (_instance == null) {
			_instance = new ScrollBar();
		}
		return _instance;
	}
	
	/*	功能: 　
	         *  1.根据获取信息进行滚动条ui创建
	         *  2.开始动画　
	*/
	
	public void displayView(String data){
		try{
			// An empty string leaves the current bar and item untouched; a null string throws
			// here, and the catch below only prints it.
			if(!data.isEmpty()){
				Gson gson = new Gson();
				// Malformed JSON throws here and ends in the catch block without building a view.
				item = gson.fromJson(data,ScrollBarItem.class);
					ViewEngine engine=new ViewEngine(item);
					View view=engine.createView();
					//开始动画
					startAnimation(item,view);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*	功能: 　开始动画　*/
	private void startAnimation(ScrollBarItem item,View view){		
		// Only Alpha and Translate create a new AnimationView; any other type shows the view
		// without animation and keeps the previous animationView.
		switch (item.getAnmiType()) {
			case Alpha:
				animationView=new AnimationView(view);
				animationView.alpha(item.getDurations(),
									item.getFromAlpha(),
									item.getToAlpha());
				break;
			case Translate:
				animationView=new AnimationView(view);
				animationView.translate(item.getDurations(),
					  					item.getFromX(),
					  					item.getToX(),
					  					item.getFromY(),
					  					item.getToY());
				break;
			default:
				break;
		}
	}
	
	/*	功能: 　恢复滚动条动画　*/
	public void recoverAnimation(){
		if(container==null || item==null){
			return;
		}
		Logger.d(TAG, "recoverAnimation");
		// Runs the translate with start and end swapped, so the bar moves from toX/toY back to
		// fromX/fromY; with fromX=1280 and toX=0 it moves from 0 back to 1280.
		animationView=new AnimationView(container);
		animationView.translate(item.getDurations(),
				item.getToX(),
				item.getFromX(),
				item.getToY(),
				item.getFromY());
	}
	
	/*	功能: 　停止动画　*/
	public void stopAnimation(){
		stopAnimation(item);
	}
	
	/*	功能: 　停止动画　*/
	private void stopAnimation(ScrollBarItem item){
		// The stop method is chosen by the item's animation type, so it must match the type that
		// startAnimation used.
		if(item==null) return;
		switch (item.getAnmiType()) {
			case Alpha:
				animationView.stopAlpha();
				break;
			case Translate:
				animationView.stopTranslate();
				break;
			default:
				break;
		}
	}
	
	/*	功能: 　隐藏动画　*/
	public void hideAnimation(){
		
		if(container==null) return;
		int visible=container.getVisibility();
		// An already invisible bar returns early, so repeated hide calls neither log nor stop the
		// animation again.
		if(visible==View.INVISIBLE){
			return;
		}
		Logger.d(TAG, "hideAnimation...");
		container.setVisibility(View.INVISIBLE);
		stopAnimation(item);
	}
	
	/*	功能: 　
	             *   1.实现根据ScrollBarItem 数据进行ui数据的创建
	             *   2.itemType 为Image 和Text 是创建Image和Text
	 * */
	public class ViewEngine{
		private ScrollBarItem item;
		public ViewEngine(ScrollBarItem item){
			this.item=item;
		}
		
		/*	功能: 　创建View　*/
		public View createView(){
			if(item==null) return null;
			Context context=FrameworkContext.getInstance().getContext();
			ViewGroup bodyView=FrameworkContext.getInstance().getBodyView();	
			// Children of the previous container are removed and that container is detached
			// from its parent; a new container is built and added on every call.
			if(container!=null){
				container.removeAllViews();
				if(container.getParent() instanceof ViewGroup){
					((ViewGroup)container.getParent()).removeView(container);
				}
			}
			/*	功能: 　创建LayoutParams　*/
			// LayoutParams
			FrameLayout.LayoutParams  layoutParams=new FrameLayout.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT, 
														ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT, 
														ViewGroup.LayoutParams.WRAP_CONTENT);
			// Offsets the bar inside the body view by the item's top and left values.
			layoutParams.topMargin=item.getTop();
			layoutParams.leftMargin=item.getLeft();
			// This one lp instance is shared by every ImageView and gives each a 2-pixel gap on
			// both sides; TextViews get no explicit layout params.
			lp.leftMargin=2;
			lp.rightMargin=2;
			
			/*	功能: 　创建LinearLayout　*/
			// LinearLayout
			container=new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setLayoutParams(layoutParams);
			container.setBackgroundColor(Color.GRAY);
			container.setGravity(Gravity.CENTER);
			
			/*	功能: 　
			                 *  1.创建Image,Text,背景图片加载到container上
			                 *  2.根据itemType确定对应的ui控件
			                 *  3.添加到container中(LinearLayout)
			     */
	
			for(ScrollItem scrollItem:item.getData()){
				// Items are added in list order, which sets their left-to-right order; Bg loads
				// its image onto the container itself instead of adding a child.
				switch (scrollItem.getItemType()) {
					case Image:
						ImageView imageView=new ImageView(context);
						imageView.setLayoutParams(lp);
						imageView.setAdjustViewBounds(true);
						ImageUtils.displayImageView(scrollItem.getData(), imageView);
						container.addView(imageView);
						break;
					case Text:
						TextView textView=new TextView(context);
						textView.setText(scrollItem.getData());
						textView.setTextSize(item.getTextSize());
						textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
						textView.setTextColor(UIUtils.getColor(item.getColor()));
						container.addView(textView);
						break;
					case Bg:
						ImageUtils.loadImageView(scrollItem.getData(), container);
						break;
					}
				}
				// The container is attached only after all of its children are built.
				bodyView.addView(container);
				return container;
		}
	}
}
