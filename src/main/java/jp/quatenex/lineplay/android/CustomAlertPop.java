/*
 * Shows a message in a full-screen translucent dialog with up to two text buttons and a close
 * icon, configured from a PopupType. onCreate inflates the layout, shows or hides each button
 * according to whether its label is empty, and wires the three click listeners. When the dialog
 * appears, the panel gets a bottom margin of one third of the screen height. dismiss releases the
 * views and listeners and resets the static b_SafeDialogDismiss to true.
 */
package jp.quatenex.lineplay.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomAlertPop extends Dialog {
	private RelativeLayout m_Layout;
	private TextView m_TitleView;
	private TextView m_ContentView;
	private TextView m_LButton;
	private TextView m_RButton;
	private ImageView m_XButton;
	private String m_Title;
	private String m_Content;
	private View.OnClickListener m_LClickListener;
	private View.OnClickListener m_RClickListener;
	private View.OnClickListener m_XClickListener;
	private Context context;
	/**
	 * Static and public; within this class it is only ever set to true, in dismiss.
	 */
	public static boolean b_SafeDialogDismiss = true;
	/**
	 * The one-argument constructor keeps this default and leaves the content and all listeners
	 * null.
	 */
	private PopupType m_Type = new PopupType();

	public CustomAlertPop(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
	}

	public CustomAlertPop(Context context, PopupType type, View.OnClickListener lclickListener , View.OnClickListener rclickListener, View.OnClickListener xclickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
		m_Title = type.mTitle;
		m_Content = type.mContents;
		m_LClickListener = lclickListener;
		m_RClickListener = rclickListener;
		m_XClickListener = xclickListener;
		m_Type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Assigning flags outright leaves only FLAG_DIM_BEHIND; a dimAmount of 0.8 darkens the
		// content behind heavily, on a scale where 0 is no dimming and 1 is black.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.custom_dialog);
		
		// Order matters: setLayout looks up the views that setContent and setClickListener then
		// use, so all three must follow setContentView in this order.
		setLayout();
		setContent(m_Content);
		setClickListener(m_LClickListener, m_RClickListener, m_XClickListener);
		setOnShowListener(new OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialog) {
				setBottomMargin();
		    }
		});
	}
	
	private void setBottomMargin(){
		try {		
			DisplayMetrics dm = new DisplayMetrics();
			LinePlay.mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels;
			// For example, a 1920-pixel-tall display gives a bottom margin of 640 pixels.
			int margin = height / 3;						
			m_Layout = (RelativeLayout)findViewById(R.id.layout_pop);
			// Assumes layout_pop's params are FrameLayout params; any failure here, such as a
			// ClassCastException, is caught and printed, and the layout keeps its inflated margin.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_Layout.getLayoutParams();
			lp.bottomMargin = margin;
			m_Layout.setLayoutParams(lp);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLayout() {
		m_ContentView = (TextView) findViewById(R.id.tv_content);
		m_LButton = (TextView) findViewById(R.id.bt_left);
		m_RButton = (TextView) findViewById(R.id.bt_right);
		m_XButton = (ImageView) findViewById(R.id.bt_x);
		m_Layout= (RelativeLayout) findViewById(R.id.layout_pop);

		// A null or empty label hides and disables the button, so a PopupType with only
		// mLeftString set gives a one-button popup.
		if( m_Type.mLeftString != null && !m_Type.mLeftString.equals("") )
		{
			m_LButton.setVisibility(View.VISIBLE);
			m_LButton.setEnabled(true);
			m_LButton.setText(m_Type.mLeftString);
		}
		else
		{
			m_LButton.setVisibility(View.GONE);
			m_LButton.setEnabled(false);
		}

		if( m_Type.mRightString != null && !m_Type.mRightString.equals("") )
		{
			m_RButton.setVisibility(View.VISIBLE);
			m_RButton.setEnabled(true);
			m_RButton.setText(m_Type.mRightString);
		}
		else
		{
			m_RButton.setVisibility(View.GONE);
			m_RButton.setEnabled(false);
		}

		// Consume touches so they don't fall through the popup
		m_Layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}
	
	@Override
	public void dismiss()
	{
		// The window is dismissed before clearLayout nulls the view fields.
		super.dismiss();
		
		clearLayout();
		System.gc();
		b_SafeDialogDismiss = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setContent(String content) {
		m_ContentView.setText(content);
	}

	private void setClickListener(View.OnClickListener lClickListener, View.OnClickListener rClickListener, View.OnClickListener xClickListener) {
		// Without a right label the right button gets no listener; the left and close listeners
		// are set in both branches.
		if( m_Type.mRightString != null && !m_Type.mRightString.equals(""))
		{
			m_LButton.setOnClickListener(lClickListener);
			m_RButton.setOnClickListener(rClickListener);
			m_XButton.setOnClickListener(xClickListener);
		}
		else
		{
			m_LButton.setOnClickListener(lClickListener);
			
			m_XButton.setOnClickListener(xClickListener);
		}
	}

	public void onBackPressed() {
		if( m_XClickListener != null )
		{
			// Back acts like the close button: its listener runs with m_XButton as the view before
			// the default back handling.
			m_XClickListener.onClick(m_XButton);
		}
		super.onBackPressed();
	}

	private void clearLayout()
	{
		// The children are detached here, before m_Layout itself is nulled further down.
		if( m_Layout != null )
		{
			m_Layout.removeAllViews();
		}
		
		if(m_TitleView != null)
		{
			m_TitleView = null;
		}
		
		if(m_ContentView != null)
		{
			m_ContentView = null;
		}
		
		if( m_LButton != null )
		{
			m_LButton.setOnClickListener(null);
			m_LButton = null;
		}
		
		if( m_RButton != null )
		{
			m_RButton.setOnClickListener(null);
			m_RButton = null;
		}
		
		if( m_XButton != null )
		{
			m_XButton.setOnClickListener(null);
			m_XButton = null;
		}
		
		if(m_Title != null)
		{
			m_Title = null;
		}
		
		if(m_Content != null)
		{
			m_Content = null;
		}
		
		if( m_Layout != null )
		{
			m_Layout = null;
		}
		
		if( m_LClickListener != null )
		{
			m_LClickListener = null;
		}
		
		if( m_RClickListener != null )
		{
			m_RClickListener = null;
		}
		
		if( m_XClickListener != null )
		{
			m_XClickListener = null;
		}
		
		// Removes the show listener so a later show does not run setBottomMargin.
		setOnShowListener(null);
	}

}
