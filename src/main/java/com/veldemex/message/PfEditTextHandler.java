/*
 * Routes edit-text control messages to the current LinePlay activity. Handler picks an operation
 * from msg.what, takes the target edit box index from msg.arg1 and unpacks the operands from
 * msg.obj. The two nested classes carry the payloads for the display and accessory-view cases,
 * while the other cases use payload types from PfHandler.
 */
package com.veldemex.message;

import android.os.Message;

import jp.quatenex.lineplay.android.LinePlay;

public class PfEditTextHandler {
	
	/**
	 * Each case pairs one PfMessageDefine code with one activity call. The sender must put a
	 * msg.obj of the class that case casts to, or the cast throws ClassCastException.
	 */
	static void Handler(Message msg) {
		LinePlay activity = (LinePlay)LinePlay.getJavaActivity();
		
		// With no current activity the message is dropped, not queued, so settings sent at that
		// moment are lost.
		if (activity == null) {
			return;
		}
		
		switch (msg.what) 
		{
		case PfMessageDefine.HANDLER_EDIT_INIT:
			activity.initEditText(msg.arg1);
			break;
		case PfMessageDefine.HANDLER_EDIT_DISPLAY:
		{
			// The display call receives the type, the box at (x, y) sized width by height, and the
			// touch point (touchX, touchY), all in that order from one payload.
			MessageTypeDisplayEditText value = (MessageTypeDisplayEditText)msg.obj;
			activity.displayEditText(msg.arg1, value.type, value.x, value.y, value.width, value.height, value.touchX, value.touchY);			
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_REMOVE:
			activity.removeEditText(msg.arg1);
			break;
		case PfMessageDefine.HANDLER_EDIT_SET_PLACEHOLDER:
		{
			// Placeholder, text and typeface share the string payload, and only value.str is read.
			PfHandler.MessageTypeStr value = (PfHandler.MessageTypeStr)msg.obj;
			activity.setPlaceholder(msg.arg1, value.str);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_TEXT:
		{
			PfHandler.MessageTypeStr value = (PfHandler.MessageTypeStr)msg.obj;
			activity.setText(msg.arg1, value.str);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_TYPEFACE:
		{
			PfHandler.MessageTypeStr value = (PfHandler.MessageTypeStr)msg.obj;
			activity.setTypeface(msg.arg1, value.str);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_FONTSIZE:
		{
			// Integer settings read nValue from the payload, so a null msg.obj here throws
			// NullPointerException.
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setFontSize(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_MOVE_POS:
		{
			PfHandler.MessageTypePos value = (PfHandler.MessageTypePos)msg.obj;
			activity.movePosition(msg.arg1, value.x, value.y);			
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_LIMITCOUNT:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setLimitCount(msg.arg1, value.nValue);			
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_MAXLINES:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setMaxLines(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_ALIGN_H:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setHorizontalAlign(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_PASSWORD:
		{
			PfHandler.MessageTypeBool value = (PfHandler.MessageTypeBool)msg.obj;
			activity.setIsPasswordText(msg.arg1, value.bValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_FOCUS:
		{
			PfHandler.MessageTypeBool value = (PfHandler.MessageTypeBool)msg.obj;
			activity.setIsFocusOn(msg.arg1, value.bValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_OBJ_ID:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			// Unlike the other cases, arg1 is not read here: the id comes from nValue and is
			// passed without naming a target box.
			activity.setEditTextObjectId(value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_BTN_TYPE:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setReturnButtonType(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_KEYBOARD_TYPE:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setKeyboardType(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_ALIGN_V:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setVerticalAlign(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_ACCVIEW:
		{
			// The accessory view needs a flag and a button label together, so both travel in one
			// MessageTypeHasAccView.
			MessageTypeHasAccView value = (MessageTypeHasAccView)msg.obj;
			activity.setAccView(msg.arg1, value.hasAccView, value.strBtn);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_TEXT_COLOR:
		{
			// Text color and placeholder color both pass the r, g and b channels as separate
			// arguments.
			PfHandler.MessageTypeColor3 value = (PfHandler.MessageTypeColor3)msg.obj;
			activity.setEditTextColor(msg.arg1, value.r, value.g, value.b);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_HOLDER_COLOR:
		{
			PfHandler.MessageTypeColor3 value = (PfHandler.MessageTypeColor3)msg.obj;
			activity.setEditTextHolderColor(msg.arg1, value.r, value.g, value.b);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_LIMITLINES:
		{
			PfHandler.MessageTypeInt value = (PfHandler.MessageTypeInt)msg.obj;
			activity.setLimitLines(msg.arg1, value.nValue);
			break;
		}
		case PfMessageDefine.HANDLER_EDIT_SET_CLIPPINGRECT:
		{
			// The clipping area takes the x, y, width and height of the rect payload in that
			// order.
			PfHandler.MessageTypeIntRect value = (PfHandler.MessageTypeIntRect)msg.obj;
			activity.setClippingAreaRect(msg.arg1, value.x, value.y, value.width, value.height);
			break;
		}
		// Unknown codes are ignored, so a message with a code that has no case here has no effect.
		default:
			break;
		}
	}
	
	
	/**
	 * Payload for HANDLER_EDIT_SET_ACCVIEW. Handler reads its public fields directly.
	 */
	public static class MessageTypeHasAccView {
		public boolean hasAccView;
		public String  strBtn;
		
		public MessageTypeHasAccView(boolean _hasAccView, String _strBtn) {
			hasAccView = _hasAccView;
			strBtn 	   = _strBtn;
		}
	}
	
	/**
	 * Payload for HANDLER_EDIT_DISPLAY. The sender fills the seven values in constructor order,
	 * and Handler passes them on in that same order.
	 */
	public static class MessageTypeDisplayEditText
	{
		public int   type;
		public int   x;
		public int   y;
		public int   width;
		public int   height;
		public int   touchX;
		public int   touchY;
		
		public MessageTypeDisplayEditText(int _type, int _x, int _y, int _width, int _height, int _touchX, int _touchY)
		{
			type	= _type;
			x 		= _x;
			y 		= _y;
			width 	= _width;
			height 	= _height;
			touchX  = _touchX;
			touchY  = _touchY;
		}
	}
}
